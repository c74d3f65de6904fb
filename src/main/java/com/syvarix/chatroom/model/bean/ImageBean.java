package com.syvarix.chatroom.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 图片/视频资源: 服务端的资源 id 与地址(本地路径或上传后的 url).
 * 空的 ImageBean 在相册列表里充当"添加"格子.
 */
public class ImageBean implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("path")
    private String path;

    public ImageBean() {
    }

    public ImageBean(String path) {
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.path);
    }

    protected ImageBean(Parcel in) {
        this.id = in.readLong();
        this.path = in.readString();
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
