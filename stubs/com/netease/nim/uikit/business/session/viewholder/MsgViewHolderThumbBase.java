/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): view holder of a custom message shown as a bubble with a
 * thumbnail (the view R.id.message_item_thumb_thumbnail of its content layout), registered with
 * NimUIKit.registerMsgItemViewHolder. */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderThumbBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected MsgThumbImageView thumbnail;
    private View view;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void bindContentView();

    /** The thumbnail to show for a file at this local path. */
    protected abstract String thumbFromSourceFile(String path);

    protected void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
    }

    protected void onItemClick() {
    }

    /** Makes the row: the content layout in a bubble, placed left or right on binding. */
    public View createView(ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(parent.getContext());
        row.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(parent.getContext()).inflate(getContentResId(), contentContainer, true);
        view = row;
        inflateContentView();
        contentContainer.setOnClickListener(v -> onItemClick());
        return row;
    }

    public void bind(IMMessage msg) {
        message = msg;
        ((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).gravity =
                isReceivedMessage() ? Gravity.START : Gravity.END;
        bindContentView();
    }

    protected boolean isReceivedMessage() {
        return !message.getFromAccount().equals(NimUIKit.getAccount());
    }

    protected int getImageMaxEdge() {
        return view.getResources().getDisplayMetrics().widthPixels / 2;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }
}
