/*
 * Holds an image's server id and its path, and can travel in a Parcel. ImageBean(path) leaves id
 * at 0, and the no-argument constructor leaves both fields unset.
 */
package com.syvarix.chatroom.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片资源: 服务器上的 id 与地址 (本地选中未上传时为文件路径).
 */
public class ImageBean implements Parcelable {

    private long id;
    private String path;

    public ImageBean() {
    }

    public ImageBean(String path) {
        this.path = path;
    }

    protected ImageBean(Parcel in) {
        // Reads in the order writeToParcel writes (id, then path); the two must change together.
        this.id = in.readLong();
        this.path = in.readString();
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

    /**
     * Rebuilds beans through the Parcel constructor.
     */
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
