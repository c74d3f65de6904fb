/*
 * Binds skill groups and their priced child entries to an expandable RecyclerView, inflating one
 * layout for groups and another for children. A group switch click goes straight to the group
 * listener. A child switch click first checks the price typed in that row. If the price is empty,
 * a confirm dialog appears and then focuses the input. If it is under 10, a toast appears. Only a
 * price of 10 or more is stored and forwarded. Listeners are set again on every bind, so recycled
 * holders act on their current beans.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.androidlib.util.SoftKeyBoardUtil;
import com.britetix.androidlib.util.StringUtils;
import com.britetix.androidlib.util.toast.ToastHelper;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.dialog.ConfirmDialog;
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageBean;

import java.util.List;

public class SkillManageAdapter extends ExpandableRecyclerViewAdapter<ItemGroupViewHolder, ItemChildViewHolder> {
    private Context mContext;
    private OnGroupItemClickListener mOnGroupItemClickListener;
    private OnChildItemClickListener mOnChildItemClickListener;

    public SkillManageAdapter(Context context, List<MultiCheckBean> groups,
                              OnGroupItemClickListener onGroupItemClickListener,
                              OnChildItemClickListener onChildItemClickListener) {
        super(groups);
        this.mContext = context;
        mOnChildItemClickListener = onChildItemClickListener;
        mOnGroupItemClickListener = onGroupItemClickListener;
    }

    @Override
    public ItemGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_skill_manage_group, parent, false);
        return new ItemGroupViewHolder(view);
    }

    @Override
    public ItemChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_skill_manage_child, parent, false);
        return new ItemChildViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ItemChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast holds because the constructor only accepts a List<MultiCheckBean> as groups.
        MultiCheckBean checkBean = (MultiCheckBean) group;
        SkillManageBean data = (SkillManageBean) checkBean.getItems().get(childIndex);
        // onBindData runs before setText so that the text watcher writes the shown price into this
        // bean, not into the one the holder showed before.
        holder.onBindData(data);
        // A price of 0 shows as an empty field; for example, 0 becomes "" and 50 becomes "50".
        if (data.getSkillTypePrice() > 0) {
            holder.mInputEt.setText(String.valueOf(data.getSkillTypePrice()));
        } else {
            holder.mInputEt.setText("");
        }
        holder.mSwitchButton.setOnClickListener(v -> {
            if (StringUtils.isEmpty(holder.mInputEt.getText().toString())) {
                new ConfirmDialog.Builder(mContext)
                        .setTitle(data.getTitle() + "价格未填写")
                        .setText("请填写10币~10000币之间的价格，设置好价格才能开启技能。")
                        .setOnConfirmClick(v1 -> {
                            // The keyboard request is posted to run 100 ms after the confirm
                            // click, not inside it.
                            v1.postDelayed(() -> {
                                SoftKeyBoardUtil.showInputMethodForQuery(holder.mInputEt);
                            }, 100);
                        })
                        .show();
                // Returns without calling the child listener, so nothing is reported while the
                // price is blank.
                return;
            } else {
                long price = Long.parseLong(holder.mInputEt.getText().toString());
                // For example, "5" stops here with a toast, while "10" passes and is stored; the
                // 10000 upper bound is already applied by the child's text watcher.
                if (price < 10) {
                    ToastHelper.showToast("最少不能低于10币");
                    SoftKeyBoardUtil.showInputMethodForQuery(holder.mInputEt);
                    return;
                } else {
                    data.setSkillTypePrice(price);
                }
            }
            // Reached only once a price of 10 or more is stored; the listener receives the switch
            // view, the group and the child bean.
            mOnChildItemClickListener.onChildItemClick(holder.mSwitchButton, checkBean, data);
        });
    }


    @Override
    public void onBindGroupViewHolder(ItemGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        MultiCheckBean checkBean = (MultiCheckBean) group;
        // The row at layout position 0 hides its divider.
        holder.showDivider(holder.getLayoutPosition() != 0);
        holder.setGenreTitle(group);
        // toggle flips rather than sets, so it is called only on a mismatch to make the switch
        // show the group's stored state.
        if (checkBean.isOpen() != holder.mSwitchButton.isChecked()) {
            holder.mSwitchButton.toggle(false, false);
        }
        // The listener is only told about the click; this code leaves checkBean's stored state
        // unchanged.
        holder.mSwitchButton.setOnClickListener(v -> {
            mOnGroupItemClickListener.onGroupItemClick(holder.mSwitchButton, checkBean);
        });
    }


}
