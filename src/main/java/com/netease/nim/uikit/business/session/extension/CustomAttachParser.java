/*
 * Turns a custom message attachment's JSON string into a typed attachment object, and builds that
 * JSON from a type code and a data object. parse reads the integer under "msgType", picks an
 * attachment class for it and hands it the "content" object. packData writes the same two keys
 * that parse reads.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "msgType";
    private static final String KEY_DATA = "content";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // If "msgType" is missing, unboxing its null value throws, the catch swallows it, and
            // parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // Only ROOM_INVITED maps to a class; any other type code leaves attachment null.
            switch (type) {
                case CustomAttachmentType.ROOM_INVITED:
                    attachment = new RoomInvitedAttachment(type);
                    break;

                default:
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
         
        } catch (Exception e) {
           
        }

        // Null for bad JSON or an unknown type; if fromJson throws, the attachment already created
        // is still returned.
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data the "content" key is left out, so parse later reads null for it.
        if (data != null) {
            object.put(KEY_DATA, data);
        }

        return object.toJSONString();
    }
}
