/*
 * Push payload of type, title, content and data, where type decides what data means. It crosses to
 * MainActivity in a Parcel, and only type and data have getters.
 */
package com.syvarix.chatroom.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线推送的内容：点击通知后带给 MainActivity
 */
public class PushMessageBean implements Parcelable {

    /**
     * 私信消息，data 为发送者的IM账号
     */
    public static final int TYPE_IM_MESSAGE = 1;
    /**
     * 订单消息，data 为订单id
     */
    public static final int TYPE_ORDER = 2;

    /**
     * Compared with TYPE_IM_MESSAGE and TYPE_ORDER; AllPushReceiver ignores any other value.
     */
    private int type;
    private String title;
    private String content;
    private String data;

    public PushMessageBean(int type, String title, String content, String data) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.data = data;
    }

    protected PushMessageBean(Parcel in) {
        // Reads in the order writeToParcel writes (type, title, content, data); changing one side
        // alone mixes up the fields.
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        data = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessageBean> CREATOR = new Creator<PushMessageBean>() {
        @Override
        public PushMessageBean createFromParcel(Parcel in) {
            return new PushMessageBean(in);
        }

        @Override
        public PushMessageBean[] newArray(int size) {
            return new PushMessageBean[size];
        }
    };
}
