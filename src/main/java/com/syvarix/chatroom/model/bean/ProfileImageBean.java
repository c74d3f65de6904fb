/*
 * Extends ImageBean with a media type and a status read from JSON, so one profile entry can stand
 * for either a picture or a video. Both extra fields travel through a Parcel after the parent's
 * own data.
 */
package com.syvarix.chatroom.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileImageBean extends ImageBean {

    /**
     * 是否是视频.
     *
     * @return true为视频，false为图片.
     */
    public boolean isVideo() {
        return type == VIDEO;
    }

    /**
     * Type code for a video. isVideo compares against it, so any other type value, including the
     * unset 0, counts as an image.
     */
    private static final int VIDEO = 2;

    @SerializedName("type")
    private int type;

    @SerializedName("status")
    private long status;

    public ProfileImageBean() {
    }

    public ProfileImageBean(String path) {
        super(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data is written first, and the Parcel constructor calls super(in) before
        // reading type and status, so both sides keep the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeLong(this.status);
    }

    protected ProfileImageBean(Parcel in) {
        super(in);
        this.type = in.readInt();
        this.status = in.readLong();
    }

    public static final Parcelable.Creator<ProfileImageBean> CREATOR = new Parcelable.Creator<ProfileImageBean>() {
        @Override
        public ProfileImageBean createFromParcel(Parcel source) {
            return new ProfileImageBean(source);
        }

        @Override
        public ProfileImageBean[] newArray(int size) {
            return new ProfileImageBean[size];
        }
    };
}
