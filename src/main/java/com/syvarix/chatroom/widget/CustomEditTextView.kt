/*
 * A text input with a character counter and a clear button. An anonymous AbstractCustomView
 * supplies the layout, the styleable and the child views, and it reads the hint and the maximum
 * length from attributes. The maximum is applied in two places: as a LengthFilter on the EditText,
 * and as mMaxLength, which the counter shows beside the current length. Each edit reaches
 * afterTextChanged, which rewrites the counter. The clear button empties the field and resets the
 * counter to zero.
 */
package com.syvarix.chatroom.widget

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

/**
 * 自定义编辑器 （传入 提示文本：hint  最大长度：max_length）
 */
class CustomEditTextView : ConstraintLayout, TextWatcher {
    //输入框
    lateinit var mInputEt: EditText
    //输入框数量提示
    lateinit var mInputCountTv: TextView
    //输入框提示
    lateinit var mHintTv: TextView

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }


    /**
     * All three constructors route here, and attrs is null only from the code-only constructor.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        object : AbstractCustomView(context, attrs, this@CustomEditTextView) {
            override fun getAttrsId(): IntArray {
                //获取资源
                return R.styleable.CustomView
            }

            override fun initView(context: Context) {
                mInputCountTv = findViewById(R.id.tv_count)
                //输入框
                mInputEt = findViewById(R.id.et_input)
                //输入框提示
                mHintTv = findViewById(R.id.tv_hint)

                //清空输入框
                findViewById<View>(R.id.iv_clear).setOnClickListener {
                    mInputEt.setText("")
                    // Shows 0 of mMaxLength right away, for example 0 and 50 with the default
                    // maximum.
                    mInputCountTv.text = ResourceUtils.getStringWithArgs(R.string.text_count, 0, mMaxLength)
                }
                //输入框添加监听
                mInputEt.addTextChangedListener(this@CustomEditTextView)

            }

            override fun initProperties(context: Context, typedArray: TypedArray) {
                // 索引 8：提示文本，索引 10：最大长度
                val hint = typedArray.getString(8)
                // Falls back to 50 when the attribute is absent. mInputEt must already have been
                // set by the initView override, because it is a lateinit field and is read below.
                val maxLength = typedArray.getInt(10,
                        CustomEditTextView.Const.MAX_LENGTH)
                mInputEt.hint = hint
                mMaxLength = maxLength
                //进行设置长度输入
                mInputEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))

            }

            override fun getLayoutId(): Int {
                return R.layout.custom_edit_text_view
            }
        }
    }

    object Const {
        const val MAX_LENGTH: Int = 50
        const val KEY = "CustomEditTextView"
    }


    /**
     * Starts at 50 and is replaced by the attribute value in initProperties. It is used only for
     * the counter text, while the LengthFilter does the actual limiting.
     */
    var mMaxLength: Int = Const.MAX_LENGTH


    override fun afterTextChanged(s: Editable?) {
        // Uses the field's own length rather than s. For example, 12 characters with a maximum of
        // 50 give text_count formatted with 12 and 50.
        val tempText = ResourceUtils.getStringWithArgs(R.string.text_count, mInputEt.text.length, mMaxLength)
        setCountText(tempText)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * 设置默认显示的文本
     */
    fun setText(text: String) {
        mInputEt.setText(text)
    }

    /**
     * 获取输入的文本
     */
    fun getText(): String {
        return mInputEt.text.toString()
    }

    /**
     * 设置数量提示文本
     */
    fun setCountText(text: String) {
        mInputCountTv.text = text
    }

    /**
     * 显示键盘
     */
    fun showInputMethod() {
        // Waits 100 ms and makes the field focusable in touch mode before asking for the keyboard.
        mInputEt.postDelayed({
            mInputEt.isFocusable= true
            mInputEt.isFocusableInTouchMode=true
            SoftKeyBoardUtil.showInputMethodForQuery(mInputEt)
        }, 100)


    }
}
