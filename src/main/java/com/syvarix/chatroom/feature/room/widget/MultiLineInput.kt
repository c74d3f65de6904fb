/*
 * Wraps a multi-line EditText with a live character count and a clear button, configured from the
 * CustomView styleable attributes. Each constructor hands the view to an anonymous
 * AbstractCustomView, whose overrides look up the child views, wire the listeners and then apply
 * the hint and length limit. The widget is its own TextWatcher, so every edit rewrites the count
 * label as the current length against mMaxLength. Callers read and write the text through setText
 * and getText, and can raise the soft keyboard with showInputMethod.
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

class MultiLineInput : ConstraintLayout, TextWatcher {

    private lateinit var mInputCountTv: TextView
    private lateinit var mInputEt: EditText
    private lateinit var mHintTv: TextView

    /**
     * Limit shown in the count label; initProperties replaces it with the XML value, whose default
     * is Const.MAX_LENGTH.
     */
    private var mMaxLength = 200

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
                mInputCountTv = findViewById(R.id.tv_count)
                mInputEt = findViewById(R.id.et_input)
                mHintTv = findViewById(R.id.tv_hint)

                findViewById<View>(R.id.iv_clear).setOnClickListener {
                    mInputEt.setText("")
                    mInputCountTv.text =
                        ResourceUtils.getStringWithArgs(R.string.room_text_count, 0, mMaxLength)
                }

                mInputEt.addTextChangedListener(this@MultiLineInput)
            }

            /**
             * Uses mInputEt and mInputCountTv, so it depends on the initView override above having
             * assigned them first.
             */
            override fun initProperties(context: Context, typedArray: TypedArray) {
                val hintText = typedArray.getString(R.styleable.CustomView_customEditHint)
                val maxLength =
                    typedArray.getInt(R.styleable.CustomView_customEditMaxLength, Const.MAX_LENGTH)

                mInputEt.hint = hintText
                mMaxLength = maxLength
                // LengthFilter cuts off typed or pasted text beyond maxLength, so a 250-character
                // paste with a limit of 200 keeps 200 characters.
                mInputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                mInputCountTv.text =
                    ResourceUtils.getStringWithArgs(R.string.room_text_count, 0, mMaxLength)
            }

            override fun getLayoutId(): Int {
                return R.layout.custom_multi_line_input
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Reads the length from the EditText rather than from s; typing 5 characters with a 200 limit
     * passes 5 and 200 to room_text_count.
     */
    override fun afterTextChanged(s: Editable?) {
        val text = ResourceUtils.getStringWithArgs(
            R.string.room_text_count,
            mInputEt.text.length, mMaxLength
        )
        setCountText(text)
    }

    /**
     * 设置文本
     * @param text 待设置文本
     */
    fun setText(text: String) {
        mInputEt.setText(text)
    }

    /**
     * 设置文本数
     * @param text 待设置文本数
     */
    fun setCountText(text: String) {
        mInputCountTv.text = text
    }

    /**
     * 获取输入文本
     * @return String 输入文本
     */
    public fun getText(): String {
        return mInputEt.text.toString()
    }

    /**
     * Runs 100 ms later on the EditText's message queue, making it focusable before asking for the
     * keyboard; the call itself returns at once.
     */
    fun showInputMethod() {
        mInputEt.postDelayed({
            mInputEt.isFocusable = true
            mInputEt.isFocusableInTouchMode = true
            SoftKeyBoardUtil.showInputMethodForQuery(mInputEt)
        }, 100)
    }

    object Const {
        const val MAX_LENGTH = 200
        const val KEY = "MultiLineInput"
    }
}
