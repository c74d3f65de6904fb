/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): the P2P session screen: the messages with the account
 * given as argument ACCOUNT (read when shown and when new ones arrive), an input box and a send button
 * (views R.id.messageListView, editTextMessage, buttonSendMessage of its layout). */
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Offers only a text box and send button, without the kit's input panel of emoji, voice recording
 * and more actions.
 */
public class MessageFragment extends Fragment {
    public static final String ACCOUNT = "account";

    protected View rootView;
    private String sessionId;
    private BaseMultiItemFetchLoadAdapter adapter;
    private RecyclerView listView;
    private EditText input;

    /**
     * Any arrival for this session reloads the whole history, while the kit appends incoming
     * messages to the shown list.
     */
    private final Observer<List<IMMessage>> incoming = messages -> {
        for (IMMessage m : messages) {
            if (m.getSessionId().equals(sessionId)) {
                loadMessages();
                return;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionId = getArguments().getString(ACCOUNT);
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        listView = rootView.findViewById(R.id.messageListView);
        if (customization != null && customization.backgroundColor != 0) {
            listView.setBackgroundColor(customization.backgroundColor);
        }
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseMultiItemFetchLoadAdapter();
        listView.setAdapter(adapter);
        input = rootView.findViewById(R.id.editTextMessage);
        rootView.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> send(customization));
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        loadMessages();
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        super.onDestroyView();
    }

    private void loadMessages() {
        NIMClient.getService(MsgService.class).queryMessageHistory(sessionId, SessionTypeEnum.P2P)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result == null || listView == null) return;
                        adapter.setMessages(result);
                        listView.scrollToPosition(result.size() - 1);
                    }
                });
    }

    private void send(SessionCustomization customization) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text);
        if (customization != null && !customization.isAllowSendMessage(message)) return;
        input.setText("");
        adapter.addMessage(message);
        listView.scrollToPosition(adapter.getItemCount() - 1);
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // A failed send is only reported by a toast here, not by the failed status
                        // the kit marks on the message itself.
                        if (code != CODE_SUCCESS && getContext() != null) {
                            ToastHelper.showToast(getContext(), "消息发送失败");
                        }
                    }
                });
    }
}
