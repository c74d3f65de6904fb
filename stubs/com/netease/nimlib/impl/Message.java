/* Stand-in for the NetEase IM SDK (com.netease.nimlib): a P2P or chat-room message, built to send or read from
 * the server's JSON ({from, to, type, content, attach, time}). */
package com.netease.nimlib.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class Message implements ChatRoomMessage {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;

    private Message(String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                    String content, MsgAttachment attachment, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    public static Message outgoing(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String content,
                                   MsgAttachment attachment) {
        return new Message(sessionId, type, Core.account, msgType, content, attachment, System.currentTimeMillis());
    }

    /** A message as the server sends it; a custom one gets its attachment from the registered parser. */
    static Message received(JsonObject m, SessionTypeEnum type) {
        String from = m.get("from").getAsString();
        String to = m.get("to").getAsString();
        MsgTypeEnum msgType = MsgTypeEnum.valueOf(m.get("type").getAsString());
        JsonElement attach = m.get("attach");
        MsgAttachmentParser parser = Core.parser;
        // Only a custom message gets an attachment, and only through the registered parser; image
        // and other built-in types come back with a null attachment here, while the SDK builds
        // their attachments itself.
        MsgAttachment attachment = msgType == MsgTypeEnum.custom && parser != null && attach != null
                && !attach.isJsonNull() ? parser.parse(attach.getAsString()) : null;
        String session = type == SessionTypeEnum.P2P && from.equals(Core.account) ? to : from;
        return new Message(type == SessionTypeEnum.ChatRoom ? to : session, type, from, msgType,
                m.get("content").getAsString(), attachment, m.get("time").getAsLong());
    }

    JsonObject toJson() {
        JsonObject m = new JsonObject();
        m.addProperty("from", fromAccount);
        m.addProperty("to", sessionId);
        m.addProperty("type", msgType.name());
        m.addProperty("content", content == null ? "" : content);
        if (attachment != null) m.addProperty("attach", attachment.toJson(true));
        return m;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }
}
