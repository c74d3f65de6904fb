/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): its options. */
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.R;

public class NimUIKitImpl {
    public static class UIKitOptions {
        /** Backgrounds of the bubbles of received and of sent messages. */
        public int messageLeftBackground = R.drawable.nim_message_left_bg;
        public int messageRightBackground = R.drawable.nim_message_right_bg;
    }

    private static final UIKitOptions options = new UIKitOptions();

    public static UIKitOptions getOptions() {
        return options;
    }
}
