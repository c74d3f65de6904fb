/*
 * A RelativeLayout login field built through an anonymous AbstractCustomView. Its initView binds
 * the child views and wires listeners. Its initProperties reads styled attributes to set the
 * label, hint, length limit, input type, text sizes and whether the verification-code button
 * shows. initProperties uses the views bound in initView, so it depends on initView having run
 * first. Typing toggles the clear button. Password mode shows a checkbox that switches visibility
 * and passes each edit through StringUtils.stringFilter. Chainable public methods read and set the
 * text, add listeners and start the code countdown.
 */
package com.britetix.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.androidlib.R;
import com.britetix.androidlib.abstracts.AbstractCustomView;
import com.britetix.androidlib.listener.OnDebounceClickListener;
import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.StringUtils;
import com.britetix.androidlib.util.ViewHelper;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 登录输入框自定义View
 */

public class LoginInputView extends RelativeLayout {
    private MaterialEditText mInputEt;// 输入框
    private ImageView mClearIv;// 清空按钮
    private CheckBox mEncodeCb;// 是否明文

    private TextView mInputNameTv;// 输入特征Tv
    private CodeTextView mGetVerifyCode;// 获取验证码
    private static final int INPUT_TEXT = 0;// input
    private static final int INPUT_PHONE = 1;// 输入手机号
    private static final int INPUT_NUMBER = 2;// 只能是数字
    private static final int INPUT_PASSWORD = 3;// 密码输入
    /**
     * Must be set before setName runs, because setName decides from it whether to append the red
     * asterisk; initProperties reads it first for that reason.
     */
    private boolean isMustInputContent;// 是否一定要输入内容

    public LoginInputView(Context context) {
        this(context, null);
    }

    public LoginInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor, inflation is skipped, so every child field stays null.
        if (isInEditMode()) {
            return;
        }

        new AbstractCustomView(context, attrs, this) {
            @Override
            public int getLayoutId() {
                return R.layout.custom_login_input_view;
            }

            @Override
            public int[] getAttrsId() {
                return R.styleable.LoginInputView;
            }

            @Override
            public void initView(Context context) {
                mInputEt = findViewById(R.id.et_input);
                mClearIv = findViewById(R.id.iv_clear);
                mEncodeCb = findViewById(R.id.cb_encode);
                mInputNameTv = findViewById(R.id.tv_input_name);
                mGetVerifyCode = findViewById(R.id.tv_get_code);
                // Clearing the text fires afterTextChanged, which then hides this clear button.
                mClearIv.setOnClickListener(v -> mInputEt.setText(""));
                mInputEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The button shows only while there is text, so deleting the last
                        // character hides it again.
                        int visibility = View.GONE;
                        if (StringUtils.isNotEmpty(mInputEt.getText().toString())) {
                            visibility = View.VISIBLE;
                        }

                        mClearIv.setVisibility(visibility);
                    }
                });
                mEncodeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The checkbox state is passed straight to ViewHelper.visiblePassword, so
                        // checking and unchecking switches the field's display mode.
                        ViewHelper.visiblePassword(mInputEt, isChecked);
                    }
                });
            }

            @Override
            public void initProperties(Context context, TypedArray typedArray) {
                String name = typedArray.getString(R.styleable.LoginInputView_input_name);
                String hint = typedArray.getString(R.styleable.LoginInputView_input_hint);
                // Defaults to 30 characters; applied as a LengthFilter below, which replaces any
                // filters already on the field.
                int inputLength = typedArray.getInt(R.styleable.LoginInputView_input_length, 30);
                // The default of -1 matches no case in the switch, so the field keeps the input
                // type from the inflated layout.
                int inputType = typedArray.getInt(R.styleable.LoginInputView_inputType, -1);
                int hintColor = typedArray.getColor(R.styleable.LoginInputView_input_hint_color
                        , ResourceUtils.getColor(R.color.color_999999));
                boolean mVisible = typedArray.getBoolean(R.styleable.LoginInputView_verify_code_visibility, false);
                isMustInputContent = typedArray.getBoolean(R.styleable.LoginInputView_is_show_must, false);
                // Sizes are read in pixels and later applied with COMPLEX_UNIT_PX, so the density
                // is not applied a second time.
                float mInputNameSize = typedArray.getDimensionPixelSize(R.styleable.LoginInputView_input_name_size
                        , ResourceUtils.getDimen(R.dimen.sp_14));
                float mInputEtSize = typedArray.getDimensionPixelSize(R.styleable.LoginInputView_input_et_size
                        , ResourceUtils.getDimen(R.dimen.sp_15));
                // Read as a float and cast to int when set as the margin, dropping any fraction.
                float mNameMarginEnd = typedArray.getDimension(R.styleable.LoginInputView_input_name_margin_end
                        , ResourceUtils.getDimen(R.dimen.dp_20));

                if (mVisible) {
                    mGetVerifyCode.setVisibility(View.VISIBLE);
                } else {
                    mGetVerifyCode.setVisibility(View.GONE);
                }

                if (name != null) {
                    setName(name, mInputNameSize, mNameMarginEnd);
                }

                // The hint also becomes the MaterialEditText floating label shown once text is
                // entered.
                if (hint != null) {
                    mInputEt.setHint(hint);
                    mInputEt.setFloatingLabelText(hint);
                }

                mInputEt.setHintTextColor(hintColor);
                mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});

                // 默认为原始字符输入
                switch (inputType) {
                    case INPUT_TEXT:// 文本输入
                        mInputEt.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case INPUT_PHONE:// 手机号输入
                        mInputEt.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                    case INPUT_NUMBER:// 仅数字输入
                        mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case INPUT_PASSWORD:// 密码输入
                        // Only password mode shows the visibility checkbox.
                        mEncodeCb.setVisibility(View.VISIBLE);

                        mInputEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mInputEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                // The filter runs only while the field is enabled.
                                if (mInputEt.isEnabled()) {
                                    String string = s.toString();
                                    // The pattern covers characters from U+4E00 to U+9FA5, the CJK
                                    // ideograph block.
                                    String newString = StringUtils.stringFilter(string, "[\\u4e00-\\u9fa5]");
                                    // setText fires this watcher again. On that second pass the
                                    // filtered text equals its input, so the equality check ends
                                    // the recursion.
                                    if (!string.equals(newString)) {
                                        mInputEt.setText(newString);
                                        // Moves the caret to the end, since setText would
                                        // otherwise leave it out of place.
                                        mInputEt.setSelection(newString.length());
                                    }
                                }
                            }
                        });
                        // Password input starts hidden.
                        ViewHelper.visiblePassword(mInputEt, false);
                        break;
                }
                mInputEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInputEtSize);
            }
        };

    }

    /**
     * 设置Name特征
     *
     * @param name
     * @param nameSize
     * @param marginEnd
     */
    private void setName(String name, float nameSize, float marginEnd) {
        // Example: name "手机号" with the required flag becomes "手机号*". The red and superscript spans
        // cover only the index range 3 to 4, which is the asterisk.
        StringBuilder nameBuilder = new StringBuilder(name);
        SpannableString spannableString;
        // 需要一定要填写
        if (isMustInputContent) {
            nameBuilder.append("*");
            spannableString = new SpannableString(nameBuilder);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                    nameBuilder.length() - 1,
                    nameBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new SuperscriptSpan(),
                    nameBuilder.length() - 1,
                    nameBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(nameBuilder);
        }

        mInputNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        mInputNameTv.setText(spannableString);

        // The cast requires the label's layout params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInputNameTv.getLayoutParams();
        layoutParams.setMarginEnd((int) marginEnd);

        // The params are set back so the new margin end takes effect in layout.
        mInputNameTv.setLayoutParams(layoutParams);
    }

    /**
     * 获取输入内容
     *
     * @return
     */
    public String getInputContent() {
        // Returns the current text, or an empty string when the field is empty.
        return mInputEt.getText().toString();
    }

    /**
     * 添加输入监听
     *
     * @param watcher
     * @return
     */
    public LoginInputView addTextChangedListener(TextWatcher watcher) {
        // The watcher is added alongside the internal clear-button and password watchers; it does
        // not replace them.
        mInputEt.addTextChangedListener(watcher);
        return this;
    }

    /**
     * 获取验证码的监听器
     *
     * @param onClickListener
     * @return
     */
    public LoginInputView setGetVerifyCodeListener(@NonNull OnDebounceClickListener onClickListener) {
        mGetVerifyCode.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 设置输入框内容
     *
     * @return
     */
    public LoginInputView setInputContent(@NonNull String content) {
        // A null content is ignored and the text is left unchanged.
        if (content != null) {
            mInputEt.setText(content);
            // The caret is placed after the new text.
            mInputEt.setSelection(mInputEt.getText().length());
        }

        return this;
    }

    /**
     * 点击获取验证码之后就可以开始计时了
     *
     * @return
     */
    public LoginInputView startCountDown() {
        // Uses CodeTextView's configured interval, disabling the button until the countdown ends.
        mGetVerifyCode.start();
        return this;
    }

    /**
     * 获取输入框
     *
     * @return
     */
    public MaterialEditText getInputEt() {
        // Gives direct access for settings not exposed here. Changes made through it bypass this
        // view's own setup.
        return mInputEt;
    }
}
