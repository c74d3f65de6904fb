package com.syvarix.chatroom.helper.nim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvarix.chatroom.feature.im.view.ChatSettingActivity;

/**
 * P2P session customization that changes the background colour and adds the chat settings button; the three overrides just
 * delegate to SessionCustomization, so behaviour matches the default.
 */
public class CustomP2PSessionUI extends SessionCustomization {

  public CustomP2PSessionUI() {
    backgroundColor = Color.parseColor("#eeeeee");
    buttons.add((context, sessionId) -> ChatSettingActivity.Companion.startActivity(context, sessionId));
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    super.onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public boolean isAllowSendMessage(IMMessage message) {
    return super.isAllowSendMessage(message);
  }

  @Override
  public MsgAttachment createStickerAttachment(String category, String item) {
    return super.createStickerAttachment(category, item);
  }
}
