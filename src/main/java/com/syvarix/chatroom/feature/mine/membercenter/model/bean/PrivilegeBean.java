/*
 * Read-only holder of three strings; with no setters or constructor here, each getter returns null
 * until something outside sets its field.
 */
package com.syvarix.chatroom.feature.mine.membercenter.model.bean;

/**
 * 爵位的一项特权：名称、说明、图标。
 */
public class PrivilegeBean {

    private String name;
    private String description;
    private String img;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }
}
