/*
 * Provides a quantity picker: an inflated layout with an input field between reduce and add
 * buttons, holding a long count bounded by a minimum and maximum. Clicks, typed text and
 * updateData all route through setText, which stores the count, writes the field and moves the
 * cursor to the end. The field's text watcher then clamps typed values, shows a tip toast and
 * notifies the registered NumberWatchers. While attached, the view listens on the event bus for
 * soft-keyboard changes to toggle the cursor and refill an emptied field.
 */
package com.syvarix.chatroom.feature.order.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britetix.androidlib.eventbus.Event;
import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.interfaces.ICustomViewInit;
import com.britetix.androidlib.util.StringUtils;
import com.britetix.androidlib.util.toast.ToastHelper;
import com.syvarix.chatroom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalculatorView extends ConstraintLayout implements ICustomViewInit<Long>, View.OnClickListener{
    private int mMinNum = 1;
    private int mMaxNum = 23;
    /**
     * The default text is composed once, at construction, from the initial minimum of 1, so
     * setMinNum leaves it unchanged; setOverMinTip replaces it.
     */
    private String mOverMinTip = "不能小于" + mMinNum + "单";
    private String mOverMaxTip;
    private long mNumber = mMinNum;
    private EditText mInputEt;
    private List<NumberWatcher> numberWatchers;

    public CalculatorView(Context context) {
        super(context);
        initViews(context, null);
    }

    public CalculatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CalculatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @Override
    public void initProperty(Context context, AttributeSet attrs) {
    }

    @Override
    public void initViews(Context context, @Nullable AttributeSet attrs) {
        // Registered for keyboard events in onAttachedToWindow and unregistered in onDetachedFromWindow.
        numberWatchers = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.custom_calculator_view, this);
        ImageView ivAdd = findViewById(R.id.iv_add);
        ImageView ivReduce = findViewById(R.id.iv_reduce);
        mInputEt = findViewById(R.id.et_input);
        // Runs before the text watcher is attached, so showing the initial count notifies no
        // watcher.
        setText(getCurrentNumber());
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (StringUtils.isNotEmpty(str)) {
                    // Out-of-range input is clamped. With max 23, typing "30" calls setText(23),
                    // which re-enters this method with "23"; that nested pass notifies watchers
                    // with 23, then the outer pass shows the toast and notifies them again.
                    mNumber = Long.parseLong(str);
                    if (mNumber > getMaxNum()) {
                        setText(getMaxNum());
                        ToastHelper.showToast(getOverMaxTip());
                    } else if (mNumber < getMinNum()) {
                        setText(getMinNum());
                        ToastHelper.showToast(getOverMinTip());
                    }
                } else {
                    // A cleared field counts as the minimum while staying blank until the keyboard
                    // hides or reduce is pressed.
                    mNumber = getMinNum();
                }
                // Watchers get the editable, its current text and the stored count, which may
                // already be clamped.
                for (NumberWatcher watcher : numberWatchers) {
                    watcher.onNumberChange(s, mInputEt.getText().toString(), mNumber);
                }
            }
        });
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    @Override
    public void updateData(Long data) {
        // Null is ignored; for example, 40 with max 23 displays 23, and 0 with min 1 displays 1.
        if (data != null) {
            if (data > getMaxNum()) {
                setText(getMaxNum());
            } else if (data < getMinNum()) {
                setText(getMinNum());
            } else {
                setText(data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if ("SOFT_KEYBOARD_CHANGED".equals(event.getName())) {
            // True shows the cursor; false means the keyboard closed, so the focused field is
            // blurred.
            boolean boo = event.getGenericData(Boolean.class).booleanValue();
            if (boo) {
                mInputEt.setCursorVisible(true);
            } else {
                if (mInputEt.isFocused()) {
                    mInputEt.clearFocus();
                    mInputEt.setCursorVisible(false);
                    // Puts the stored count back into a field left empty, e.g. the minimum after
                    // clearing.
                    if (StringUtils.isEmpty(mInputEt.getText().toString())) {
                        setText(mNumber);
                    }
                }
            }
            mInputEt.setSelection(mInputEt.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                onAddNumber();
                break;
            case R.id.iv_reduce:
                onReduceNumber();
                break;
            default:
                break;
        }
    }

    private void onAddNumber() {
        // At the maximum the count stays unchanged and only the tip toast is shown.
        if (mNumber == getMaxNum()) {
            ToastHelper.showToast(getOverMaxTip());
            return;
        }
        mNumber++;
        setText(mNumber);
    }

    private void onReduceNumber() {
        if (mNumber == getMinNum()) {
            // Rewriting the same count refills a blank field, since an empty field already holds
            // the minimum.
            setText(mNumber);
            ToastHelper.showToast(getOverMinTip());
            return;
        }
        mNumber--;
        setText(mNumber);
    }

    private void setText(long num) {
        this.mNumber = num;
        mInputEt.setText(String.valueOf(num));
        // Keeps the cursor after the last digit so further typing appends.
        mInputEt.setSelection(mInputEt.getText().toString().length());
    }

    public void addNumberWatcher(NumberWatcher numberWatcher) {
        numberWatchers.add(numberWatcher);
    }

    public int getMinNum() {
        return mMinNum;
    }

    public void setMinNum(int minNum) {
        mMinNum = minNum;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    public String getOverMinTip() {
        return mOverMinTip;
    }

    public void setOverMinTip(String overMinTip) {
        mOverMinTip = overMinTip;
    }

    public String getOverMaxTip() {
        // Without a custom tip, the text is rebuilt on each call, so it follows later setMaxNum
        // calls.
        if (StringUtils.isEmpty(mOverMaxTip)) {
            return "不能超过 " + getMaxNum() + "单";
        }
        return mOverMaxTip;
    }

    public void setOverMaxTip(String overMaxTip) {
        mOverMaxTip = overMaxTip;
    }

    public long getCurrentNumber() {
        return mNumber;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // Also drops focus from the inner field, which clearing the layout alone would not reach.
        mInputEt.clearFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.unRegister(this);
        // Watchers are discarded on detach, so callers must add them again after the view is
        // reattached.
        numberWatchers.clear();
    }

    public EditText getInputEt() {
        return mInputEt;
    }

    public interface NumberWatcher {
        /**
         * 监听输入的数值
         */
        void onNumberChange(Editable s, String s1, long number);
    }

}
