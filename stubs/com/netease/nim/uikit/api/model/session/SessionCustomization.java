/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): how a session screen looks and behaves. */
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class SessionCustomization {
    /** Background colour of the message list (0: the layout's own). */
    public int backgroundColor;

    /** A button in the title bar of the session screen. */
    public interface OptionsButton {
        void onClick(Context context, String sessionId);
    }

    /** The title bar's buttons, in order. */
    public ArrayList<OptionsButton> buttons = new ArrayList<>();

    /** Results of activities started from the session screen. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    /** The attachment of a sticker message; this kit has no stickers. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
