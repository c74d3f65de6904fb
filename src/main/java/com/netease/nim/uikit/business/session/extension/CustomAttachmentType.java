/*
 * Integer codes stored under "msgType" that choose which attachment class the parser builds.
 */
package com.netease.nim.uikit.business.session.extension;

/**
 * 自定义消息附件类型
 */
public interface CustomAttachmentType {

    int ROOM_INVITED = 1;//房间被邀请

}
