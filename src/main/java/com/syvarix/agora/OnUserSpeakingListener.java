package com.syvarix.agora;

/**
 * Called once per entry of each volume indication, from the RTC event handler.
 */
public interface OnUserSpeakingListener {

    /**
     * 用户说话
     *
     * @param uid    用户对应的uid
     * @param volume 说话音量
     */
    void onUserSpeaking(long uid, int volume);
}
