/*
 * Base for custom message attachments. Each subclass supplies a type code and converts its own
 * content to and from a JSONObject. toJson ignores the send flag and hands the type plus the
 * packData result to CustomAttachParser.packData. fromJson skips null data, so parseData never
 * receives null.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件基类：以 {msgType, content} 的形式收发
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
