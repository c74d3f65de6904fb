/*
 * Wraps a single-line EditText with a live character count and a clear button, configured from the
 * CustomView styleable attributes through an anonymous AbstractCustomView. Its initView override
 * looks up the count label and input and hooks this widget in as the TextWatcher; initProperties
 * then applies the hint and length limit. After setup, setMaxLength and setHint change the same
 * settings at runtime, and getEditText exposes the EditText itself.
 */
package com.syvarix.chatroom.feature.room.widget

import android.content.Context
import android.content.res.TypedArray
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.britetix.androidlib.abstracts.AbstractCustomView
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.syvarix.chatroom.R

class SingleLineInput : ConstraintLayout, TextWatcher {

    private lateinit var mNickNameInputCount: TextView
    private lateinit var mNickNameInput: EditText

    /**
     * Default when the XML gives no customEditMaxLength; property initializers run before the
     * constructor bodies call initView, so it is already 20 when initProperties reads it as the
     * fallback.
     */
    private var mMaxLength = 20

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        object : AbstractCustomView(context, attrs, this) {
            override fun getAttrsId(): IntArray {
                return R.styleable.CustomView
            }

            override fun initView(context: Context) {
                mNickNameInputCount = findViewById(R.id.tv_count)
                mNickNameInput = findViewById(R.id.et_input)

                // Clearing empties the input and resets the label to 0 against the current limit.
                findViewById<View>(R.id.iv_clear).setOnClickListener {
                    mNickNameInput.setText("")
                    mNickNameInputCount.text = ResourceUtils.getStringWithArgs(R.string.room_text_count, 0, mMaxLength)
                }

                mNickNameInput.addTextChangedListener(this@SingleLineInput)
            }

            override fun initProperties(context: Context, typedArray: TypedArray) {
                val hintText = typedArray.getString(R.styleable.CustomView_customEditHint)
                val maxLength = typedArray.getInt(R.styleable.CustomView_customEditMaxLength, mMaxLength)

                mMaxLength = maxLength
                mNickNameInput.hint = hintText
                // Text longer than maxLength is cut off on entry; with the default 20, a
                // 30-character paste keeps its first 20.
                mNickNameInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                mNickNameInputCount.text = ResourceUtils.getStringWithArgs(R.string.room_text_count, 0, mMaxLength)
            }

            override fun getLayoutId(): Int {
                return R.layout.custom_room_single_line_input
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every edit, including setText calls, ends here and rewrites the label as the current length
     * against mMaxLength, for example 7 and 20.
     */
    override fun afterTextChanged(s: Editable?) {
        val text = ResourceUtils.getStringWithArgs(
            R.string.room_text_count,
            mNickNameInput.text.length, mMaxLength
        )
        setCountText(text)
    }

    /**
     * 设置文本
     * @param text 待设置文本
     */
    fun setText(text: String) {
        mNickNameInput.setText(text)
    }

    /**
     * 设置文本数
     * @param text 待设置文本数
     */
    fun setCountText(text: String) {
        mNickNameInputCount.text = text
    }

    /**
     * 获取输入文本
     * @return String 输入文本
     */
    public fun getText(): String {
        return mNickNameInput.text.toString()
    }

    /**
     * 获取输入文本控件
     */
    fun getEditText() = mNickNameInput

    /**
     * 设置文本框Hint
     */
    fun setHint(text: String) {
        mNickNameInput.hint = text
    }

    /**
     * 设置文本框最大长度
     */
    fun setMaxLength(length: Int) {
        this.mMaxLength = length
        mNickNameInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mMaxLength))
    }

    /**
     * Asks for the keyboard at once, without the delay and focus changes that MultiLineInput uses.
     */
    fun showInputMethod() {
        SoftKeyBoardUtil.showInputMethodForQuery(mNickNameInput)
    }
}
