/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): the message list of a session. Text messages are bubbles of
 * text; a message whose attachment has a view holder registered with NimUIKit is shown by that holder. */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every message of the session in one in-memory list, with none of the kit adapter's
 * fetch-more and load-more paging.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<Class<? extends MsgViewHolderThumbBase>> holderTypes = new ArrayList<>();

    public void setMessages(List<IMMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void addMessage(IMMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public List<IMMessage> getMessages() {
        return messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /** 0 for text, else 1 + the index of the holder class shown for the attachment. */
    @Override
    public int getItemViewType(int position) {
        MsgAttachment attachment = messages.get(position).getAttachment();
        Class<? extends MsgViewHolderThumbBase> holder =
                attachment == null ? null : NimUIKit.getViewHolders().get(attachment.getClass());
        if (holder == null) return 0;
        if (!holderTypes.contains(holder)) holderTypes.add(holder);
        return holderTypes.indexOf(holder) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text = new TextView(parent.getContext());
            int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            row.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }
        try {
            MsgViewHolderThumbBase holder = holderTypes.get(viewType - 1)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Holder(holder.createView(parent), holder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMMessage message = messages.get(position);
        if (holder instanceof Holder) {
            ((Holder) holder).msgHolder.bind(message);
            return;
        }
        // Text rows here are a bare padded bubble, without the avatar, nickname, time and send
        // status the kit shows with a message.
        boolean received = !message.getFromAccount().equals(NimUIKit.getAccount());
        TextView text = (TextView) ((ViewGroup) holder.itemView).getChildAt(0);
        ((FrameLayout.LayoutParams) text.getLayoutParams()).gravity = received ? Gravity.START : Gravity.END;
        text.setBackgroundResource(received ? NimUIKitImpl.getOptions().messageLeftBackground
                : NimUIKitImpl.getOptions().messageRightBackground);
        text.setText(message.getContent());
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderThumbBase msgHolder;

        Holder(View view, MsgViewHolderThumbBase msgHolder) {
            super(view);
            this.msgHolder = msgHolder;
        }
    }
}
