/*
 * Sets up the NIM UI kit: it installs the custom P2P session customization through IMHelper, then
 * registers a revoke filter and a forward filter. Both filters apply the same test to the message
 * type.
 */
package com.syvarix.chatroom.helper.nim;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.syvarix.chatroom.feature.im.IMHelper;

public class NimHelper {

  /**
   * 初始化NIM UI模块
   */
  public static void initNimUi() {
    IMHelper.setCommonP2PSessionCustomization(new CustomP2PSessionUI());

    registerMsgRevokeFilter();
    registerMsgForwardFilter();
  }

  /**
   * 消息撤回过滤器
   */
  private static void registerMsgRevokeFilter() {
    NimUIKit.setMsgRevokeFilter(message -> {
      // True only for tip or undef messages; every other type yields false.
      if (message.getMsgType() == MsgTypeEnum.tip
          || message.getMsgType() == MsgTypeEnum.undef) {
        return true;
      }
      return false;
    });
  }

  /**
   * 消息转发过滤器
   */
  private static void registerMsgForwardFilter() {
    NimUIKit.setMsgForwardFilter(message -> {
      // Same test as the revoke filter: tip and undef give true.
      if (message.getMsgType() == MsgTypeEnum.tip
          || message.getMsgType() == MsgTypeEnum.undef) {
        return true;
      }
      return false;
    });
  }
}
