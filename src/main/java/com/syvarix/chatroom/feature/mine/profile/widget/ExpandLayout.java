/*
 * Builds a titled section whose head row is always visible and whose extra rows sit in an animated
 * collapsible area. Clicking the switch view reads the collapsible area's current state, toggles
 * it, and passes the new state to the switch so its label and arrow match. Callers fill the head
 * and hidden rows through the add methods and set the title with a count.
 */
package com.syvarix.chatroom.feature.mine.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvarix.chatroom.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ExpandLayout extends LinearLayout {
    private TextView mTitle;
    private LinearLayout mHeadContainer;
    private ExpandSwitchView mExpandSwitch;
    private LinearLayout mExpandLLayout;
    private LinearLayout mExpandContainer;
    private ExpandableLayout mExpandableAnimator;

    public ExpandLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates the layout into this view, so the child lookups below find their views inside
        // it.
        LayoutInflater.from(context).inflate(R.layout.custom_expand_layout, this);
        mTitle = findViewById(R.id.tv_title);
        mHeadContainer = findViewById(R.id.ll_head);
        mExpandSwitch = findViewById(R.id.switch_view);
        mExpandLLayout = findViewById(R.id.ll_expand);
        mExpandContainer = findViewById(R.id.expand_widget_container);
        mExpandableAnimator = findViewById(R.id.expand_layout_widget);

        // The expandable layout's own state is the single source of truth. The switch is only told
        // the result, so the two cannot drift apart through this click.
        mExpandSwitch.setOnClickListener(v -> {
            if (mExpandableAnimator.isExpanded()) {
                mExpandableAnimator.collapse();
                mExpandSwitch.onChanged(false);
            } else {
                mExpandableAnimator.expand();
                mExpandSwitch.onChanged(true);
            }
        });
    }

    public void addHeadItem(View view) {
        mHeadContainer.addView(view);
    }

    public void addExpandItem(View view) {
        // The switch is made visible only when there is something to reveal, on the first hidden
        // row added.
        mExpandSwitch.setVisibility(VISIBLE);
        mExpandContainer.addView(view);
    }

    public void setTotalItemCount(String key, int count) {
        // Uses a full-width colon, e.g. ("Gifts", 4) gives "Gifts：(4)".
        mTitle.setText(key + "：" + "(" + count + ")");
    }
}
