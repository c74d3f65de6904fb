/*
 * A toggle control made of a label and an arrow that shows an expanded or collapsed state. The
 * labels and the arrow direction come from styled attributes, and the attributes also pick the
 * initial state. onChanged swaps the label and plays the matching arrow rotation; the owner calls
 * it after toggling its content. The animations are not loaded in the layout editor, so there it
 * only changes the text.
 */
package com.syvarix.chatroom.feature.mine.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvarix.chatroom.R;

public class ExpandSwitchView extends ConstraintLayout {
    private TextView mTextTv;
    private ImageView mArrowIv;
    /**
     * Default labels (collapse all / expand all), used unless attributes or the setters replace
     * them.
     */
    private String mExpandedText = "收起全部";
    private String mClosedText = "展开全部";
    private Animation openAnimation;
    private Animation closeAnimation;

    public ExpandSwitchView(Context context) {
        super(context);
        initView(context, null);
    }

    public ExpandSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_expand_switch_view, this);
        mTextTv = findViewById(R.id.tv_text);
        mArrowIv = findViewById(R.id.iv_arrow);

        // Attributes of the ExpandSwitchView styleable, read by index
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandSwitchView, 0, 0);
        // Index 0 is the collapsed label and index 1 is the expanded label. Index 2 flips the
        // arrow direction and index 3 is the initial expanded state; both booleans default to
        // false.
        String closedText = typedArray.getString(0);
        String expandedText = typedArray.getString(1);
        boolean direction = typedArray.getBoolean(2, false);
        boolean isExpanded = typedArray.getBoolean(3, false);
        typedArray.recycle();

        // Animation loading is skipped in the layout editor. Both animations then stay null, and
        // onChanged checks for that.
        if (!isInEditMode()) {
            // With direction set, the arrow starts pointing up, so the open and close rotations
            // are swapped to turn it the opposite way.
            if (direction) {
                mArrowIv.setImageResource(R.drawable.icon_arrow_top);
                openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_close_anim);
                closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_open_anim);
            } else {
                openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_open_anim);
                closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_close_anim);
            }

            openAnimation.setInterpolator(new LinearInterpolator());
            // Fill-after keeps the arrow at its end rotation instead of snapping back when the
            // animation ends.
            openAnimation.setFillAfter(true);
            closeAnimation.setInterpolator(new LinearInterpolator());
            closeAnimation.setFillAfter(true);
        }

        // A missing attribute returns null, which keeps the default label.
        if (expandedText != null)
            mExpandedText = expandedText;
        if (closedText != null)
            mClosedText = closedText;

        // Applies the initial state, so a collapsed start shows the closed label and plays the
        // close rotation at once.
        onChanged(isExpanded);
    }

    /**
     * Only stores the text. The label shown changes on the next onChanged call.
     */
    public ExpandSwitchView setmExpandedText(String mExpandedText) {
        this.mExpandedText = mExpandedText;
        return this;
    }

    public ExpandSwitchView setmClosedText(String mClosedText) {
        this.mClosedText = mClosedText;
        return this;
    }

    public void onChanged(boolean isExpanded) {
        if (isExpanded) {
            mTextTv.setText(mExpandedText);
            if (openAnimation != null)
                mArrowIv.startAnimation(openAnimation);
        } else {
            mTextTv.setText(mClosedText);
            if (closeAnimation != null)
                mArrowIv.startAnimation(closeAnimation);
        }
    }
}
