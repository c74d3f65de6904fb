package com.syvarix.chatroom.feature.web.bean;

/**
 * The user an H5 page names in its action data (guard list: userId and userName).
 */
public class BaseUserInfoBean {

    private long userId;
    private String userName;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
