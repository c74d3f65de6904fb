/*
 * Replaces the inherited message screen's view with the app's own im_message_fragment layout,
 * keeping the inflated root in the inherited rootView field that it returns.
 */
package com.syvarix.chatroom.feature.im.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.syvarix.chatroom.R;

/**
 * 聊天界面
 */

public class P2PMessageFragment extends MessageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_message_fragment, container, false);
        return rootView;
    }
}
