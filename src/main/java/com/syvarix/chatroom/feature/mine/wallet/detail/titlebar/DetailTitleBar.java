/*
 * Custom title bar that inflates its own layout into this LinearLayout, sizes a header view to the
 * status bar height, and shows a title with a left icon that goes back. Each constructor calls
 * initViews, which finds the child views and only then calls initProperty to apply XML attributes.
 * A title click always calls switchStatus(true) before passing the click on, which sets the arrow
 * at the end of the title.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetix.androidlib.util.SoftKeyBoardUtil;
import com.britetix.androidlib.util.SystemUtil;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.widget.DrawableCenterTextView;

/** 自定义标题栏 */
public class DetailTitleBar extends LinearLayout implements
        ICustomDetailViewInit {

    /**
     * Both child views stay null when the view is built in the layout editor, because initViews
     * returns before inflating.
     */
    private DrawableCenterTextView mTitleTv;
    private ImageView mLeftIconIv;
    private boolean isOpen = false ;

    /**
     * With no attribute set, initProperty does nothing, so this constructor never sets the title
     * or the back handler on the left icon.
     */
    public DetailTitleBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public DetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public DetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @Override
    public void initViews(Context context, @Nullable AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.detail_title_bar, this);
        mTitleTv = findViewById(R.id.tv_title);
        mLeftIconIv = findViewById(R.id.iv_left_icon);

        // The params object is changed in place while still inside the constructor, before the
        // view is first laid out.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //适配状态栏
            View headerView = findViewById(R.id.header_view);
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            layoutParams.height = SystemUtil.Companion.getStatusBarHeight(context);
        }
        initProperty(context, attrs);
    }

    @Override
    public void initProperty(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.TitleBarView);
            // 标题文字属性
            String text = ta.getString(16);
            if (!TextUtils.isEmpty(text)) {
                mTitleTv.setText(text);
            } else {
                mTitleTv.setText("");
            }
            mLeftIconIv.setOnClickListener(v -> {
                // Only an Activity context can go back, and the keyboard is hidden before going
                // back. With any other context the click does nothing.
                if(context instanceof Activity){
                    SoftKeyBoardUtil.hideInputMethod(context, mTitleTv);
                    ((Activity) context).onBackPressed();
                }
            });
            ta.recycle();
        }
    }

    @Override
    public void updateData(Object o) {

    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setOnTitleClickListener(@Nullable View.OnClickListener listener) {
        mTitleTv.setOnClickListener(v -> {
            switchStatus(true);
            if (listener != null) {
                listener.onClick(mTitleTv);
            }
        });
    }

    /**
     * Passing true shows the up arrow and false the down arrow at the end of the text, while the
     * stored flag is set to the opposite of the argument.
     */
    public void switchStatus(boolean isOpen) {
        this.isOpen = !isOpen;
        int res = isOpen ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down;
        mTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, res, 0);
    }
}
