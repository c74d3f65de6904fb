/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): its entry point: the logged-in account, the P2P session
 * customization, the message filters and the view holders of custom messages. */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class NimUIKit {
    /** Whether a message may not be revoked (true: the choice is not offered). */
    public interface MsgRevokeFilter {
        boolean shouldIgnore(IMMessage message);
    }

    /** Whether a message may not be forwarded (true: the choice is not offered). */
    public interface MsgForwardFilter {
        boolean shouldIgnore(IMMessage message);
    }

    private static Context context;
    private static String account;
    private static SessionCustomization p2pCustomization;
    private static MsgRevokeFilter revokeFilter;
    private static MsgForwardFilter forwardFilter;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderThumbBase>> viewHolders =
            new LinkedHashMap<>();

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void loginSuccess(String loggedInAccount) {
        account = loggedInAccount;
    }

    public static void logout() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        p2pCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return p2pCustomization;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        revokeFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return revokeFilter;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        forwardFilter = filter;
    }

    public static MsgForwardFilter getMsgForwardFilter() {
        return forwardFilter;
    }

    /** Messages whose attachment is of this class are shown by this view holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                 Class<? extends MsgViewHolderThumbBase> viewHolder) {
        viewHolders.put(attachment, viewHolder);
    }

    public static Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderThumbBase>> getViewHolders() {
        return viewHolders;
    }
}
