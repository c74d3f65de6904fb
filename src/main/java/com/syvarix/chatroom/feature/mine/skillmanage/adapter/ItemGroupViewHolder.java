/*
 * Shows one group row of the skill manage list: a title, an icon loaded through loadCorner from
 * the group's image, a divider, a switch, and an arrow that drives expansion. Only arrow clicks
 * reach the base GroupViewHolder onClick, which expands or collapses the group. expand and
 * collapse are overridden to rotate the arrow to match. The adapter reads mSwitchButton directly
 * to sync it with the group state and to listen for clicks.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.britetix.androidlib.widget.MySwitchButton;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.syvarix.chatroom.R;

public class ItemGroupViewHolder extends GroupViewHolder {

    private TextView itemNameTv;
    private ImageView expandViewIv;
    private View mDivider;
    public MySwitchButton mSwitchButton;
    private ImageView iconIv;
    private boolean isExpanded = false;

    public ItemGroupViewHolder(View itemView) {
        super(itemView);
        itemNameTv = (TextView) itemView.findViewById(R.id.tv_name);
        expandViewIv = (ImageView) itemView.findViewById(R.id.expand_view);
        iconIv = (ImageView) itemView.findViewById(R.id.iv_icon);
        mDivider = itemView.findViewById(R.id.divider);
        mSwitchButton = (MySwitchButton) itemView.findViewById(R.id.btn_switch);
        // Removes the row's own click listener so tapping the row does not toggle the group; the
        // arrow gets this holder as its listener instead.
        itemView.setOnClickListener(null);
        expandViewIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void setGenreTitle(ExpandableGroup group) {
        // Groups of any other type leave the title and icon as the recycled view last had them.
        if (group instanceof MultiCheckBean) {
            itemNameTv.setText(group.getTitle());
            ImageLoadUtils.getInstance().loadCorner(iconIv, ((MultiCheckBean) group).getIconResId());
        }
    }

    @Override
    public void expand() {
        super.expand();
        animateExpand();
    }

    @Override
    public void collapse() {
        super.collapse();
        animateCollapse();
    }

    private void animateExpand() {
        // Turns the arrow from 360 to 180 degrees about its centre over 300 ms; fillAfter keeps it
        // at 180 once the animation ends.
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        expandViewIv.setAnimation(rotate);
    }

    private void animateCollapse() {
        // The reverse turn, from 180 back to 360 (the same as 0), returns the arrow to its
        // starting direction.
        RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        expandViewIv.setAnimation(rotate);
    }

    /**
     * The adapter passes false for the first position, so no divider appears above the top group.
     */
    public void showDivider(boolean b) {
        mDivider.setVisibility(b ? View.VISIBLE : View.GONE);

    }
}
