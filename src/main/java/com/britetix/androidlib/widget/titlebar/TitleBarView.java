/*
 * Builds a title bar by inflating a fixed layout into itself and setting it up from XML
 * attributes. The constructor binds the child views and wires the left area to hide the soft
 * keyboard and call onBackPressed on the hosting activity, which it finds by unwrapping the
 * context. It then reads the styleable attributes; only the attributes that are present change the
 * layout's defaults. At run time, setters change the title and the right text, and getters expose
 * the title and switch views.
 */
package com.britetix.androidlib.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.SoftKeyBoardUtil;
import com.britetix.androidlib.widget.MySwitchButton;

/**
 * 标题栏：左侧返回（点击收起键盘并调用activity的onBackPressed），居中标题，
 * 右侧文字/图标/开关（点击交给setOnRightClickListener），可选底部分割线
 */
public class TitleBarView extends RelativeLayout {

    private final TextView mTitleTv;
    private final TextView mRightTv;
    private final ImageView mRightIv;
    private final MySwitchButton mSwitchButton;
    private final View mRightLayout;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_title_bar_view, this);
        mTitleTv = findViewById(R.id.tv_title_bar_title);
        mRightTv = findViewById(R.id.tv_title_bar_right);
        mRightIv = findViewById(R.id.iv_title_bar_right);
        mSwitchButton = findViewById(R.id.switch_title_bar_right);
        mRightLayout = findViewById(R.id.ll_title_bar_right);
        ImageView leftIv = findViewById(R.id.iv_title_bar_left);
        TextView leftTv = findViewById(R.id.tv_title_bar_left);
        findViewById(R.id.ll_title_bar_left).setOnClickListener(v -> {
            // getContext may be a ContextWrapper rather than the activity itself, so the chain is
            // walked. When no activity is found, the click does nothing.
            Activity activity = findActivity(getContext());
            if (activity != null) {
                SoftKeyBoardUtil.hideInputMethod(getContext(), this);
                activity.onBackPressed();
            }
        });
        // White is applied only when no background was set through the superclass constructor's
        // attributes; title_bar_bg below can still override it.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        // A bar created in code has no attributes, so it keeps the inflated layout's defaults plus
        // the white background.
        if (attrs == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        if (ta.hasValue(R.styleable.TitleBarView_title_bar_bg)) {
            setBackgroundColor(ta.getColor(R.styleable.TitleBarView_title_bar_bg, 0));
        }
        if (ta.hasValue(R.styleable.TitleBarView_left_icon)) {
            leftIv.setImageDrawable(ta.getDrawable(R.styleable.TitleBarView_left_icon));
        }
        // The left icon is shown unless the attribute says otherwise, while the right icon and the
        // switch below are hidden unless enabled.
        leftIv.setVisibility(ta.getBoolean(R.styleable.TitleBarView_left_icon_visible, true) ? VISIBLE : GONE);
        setText(leftTv, ta, R.styleable.TitleBarView_left_text, R.styleable.TitleBarView_left_text_color,
                R.styleable.TitleBarView_left_text_size);
        if (ta.hasValue(R.styleable.TitleBarView_right_icon)) {
            mRightIv.setImageDrawable(ta.getDrawable(R.styleable.TitleBarView_right_icon));
        }
        mRightIv.setVisibility(ta.getBoolean(R.styleable.TitleBarView_right_icon_visible, false) ? VISIBLE : GONE);
        setText(mRightTv, ta, R.styleable.TitleBarView_right_text, R.styleable.TitleBarView_right_text_color,
                R.styleable.TitleBarView_right_text_size);
        mSwitchButton.setVisibility(ta.getBoolean(R.styleable.TitleBarView_right_switch_visible, false) ? VISIBLE : GONE);
        setText(mTitleTv, ta, R.styleable.TitleBarView_title_text, R.styleable.TitleBarView_title_text_color,
                R.styleable.TitleBarView_title_text_size);
        if (ta.getBoolean(R.styleable.TitleBarView_title_text_bold, false)) {
            mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
        }
        findViewById(R.id.v_title_bar_line).setVisibility(
                ta.getBoolean(R.styleable.TitleBarView_bottom_line_visible, false) ? VISIBLE : GONE);
        // The TypedArray is recycled only after the last read, because it may not be read after
        // recycling.
        ta.recycle();
    }

    /**
     * Text, color and size are each applied only when present. Non-null text also makes the view
     * visible, so a label hidden in the layout appears once it is given text. Absent text leaves
     * the label's visibility as it is.
     */
    private static void setText(TextView tv, TypedArray ta, int textIndex, int colorIndex, int sizeIndex) {
        String text = ta.getString(textIndex);
        if (text != null) {
            tv.setText(text);
            tv.setVisibility(VISIBLE);
        }
        if (ta.hasValue(colorIndex)) {
            tv.setTextColor(ta.getColor(colorIndex, 0));
        }
        if (ta.hasValue(sizeIndex)) {
            // getDimensionPixelSize already converts dp or sp to pixels, so the size is applied in
            // PX to avoid scaling it twice. For example, 16sp at a scale of 2 becomes 32 pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(sizeIndex, 0));
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until it finds an Activity. It returns null once it reaches a
        // context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public String getTitle() {
        return mTitleTv.getText().toString();
    }

    public void setRightText(String text) {
        mRightTv.setText(text);
        // Also shows the right label, which is hidden unless a right_text attribute made it
        // visible.
        mRightTv.setVisibility(VISIBLE);
    }

    /**
     * 右侧区域（文字、图标）的点击
     */
    public void setOnRightClickListener(View.OnClickListener listener) {
        // The listener goes on the right container, so taps on either its text or its icon reach
        // it.
        mRightLayout.setOnClickListener(listener);
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public MySwitchButton getSwitchButton() {
        return mSwitchButton;
    }
}
