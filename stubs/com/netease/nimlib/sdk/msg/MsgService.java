/* Stand-in for the NetEase IM SDK (com.netease.nimlib): P2P messages and recent contacts. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    AbortableFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** The messages of a P2P session, oldest first; the session counts as read afterwards. */
    AbortableFuture<List<IMMessage>> queryMessageHistory(String account, SessionTypeEnum type);

    AbortableFuture<List<RecentContact>> queryRecentContacts();

    void deleteRecentContact2(String account, SessionTypeEnum type);
}
