/*
 * Read-only holder of what a share shows (title, description text, link and thumbnail address); it
 * has getters only.
 */
package com.syvarix.chatroom.model.bean;

/**
 * 分享内容: 标题, 描述, 链接, 缩略图地址.
 */
public class ShareBean {
    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
