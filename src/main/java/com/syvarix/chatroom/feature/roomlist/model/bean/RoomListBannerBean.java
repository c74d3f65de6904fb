/*
 * Plain holder of a banner's integer type, data string and image URL, where each setter returns
 * this so calls chain, as in new RoomListBannerBean().setType(1).setImgUrl(url).
 */
package com.syvarix.chatroom.feature.roomlist.model.bean;

public class RoomListBannerBean {

    private int type;
    private String data;
    private String imgUrl;

    public int getType() {
        return type;
    }

    public RoomListBannerBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getData() {
        return data;
    }

    public RoomListBannerBean setData(String data) {
        this.data = data;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public RoomListBannerBean setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }
}
