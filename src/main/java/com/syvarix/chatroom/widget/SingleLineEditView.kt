/*
 * Wraps an inflated layout with an input field, a counter and a clear control, and keeps the input
 * within a character limit. A TextWatcher on the field snapshots the text before each edit and
 * rolls back any edit that pushes the length past mMaxLength. After every change it writes the
 * length and the limit into the counter string.
 */
package com.syvarix.chatroom.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.syvarix.chatroom.R

/**
 * Description: 昵称输入框(自定义)
 */
class SingleLineEditView : ConstraintLayout, TextWatcher {
    private lateinit var mNickNameInput: EditText
    private lateinit var mNickNameInputCount: TextView
    /**
     * The limit is counted in String.length units (UTF-16 chars), so a two-unit emoji counts as 2.
     */
    private var mMaxLength = 10
    /**
     * onTextChanged puts this snapshot back when an edit overflows.
     */
    private var beforeStr = ""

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
        inflate(context, R.layout.custom_single_line_edit_view, this)

        mNickNameInputCount = findViewById(R.id.tv_count)
        mNickNameInput = findViewById(R.id.et_input)

        findViewById<View>(R.id.iv_clear).setOnClickListener {//清空输入框点击事件
            mNickNameInput.setText("")
            mNickNameInputCount.text = ResourceUtils.getStringWithArgs(R.string.text_count, 0, mMaxLength)
        }

        mNickNameInput.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        // Runs after every change, including rollbacks and clearing, so the counter shows the
        // length that was kept.
        val text = ResourceUtils.getStringWithArgs(R.string.text_count, mNickNameInput.text.length, mMaxLength)
        setCountText(text)
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        s?.let { beforeStr = it.toString() }
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (mNickNameInput.text.toString().length > mMaxLength) {//输入超过最大长度时恢复为修改前的内容
            // With limit 10 and 10 chars typed, pasting 3 more gives 13, so the 10-char snapshot
            // comes back. This setText re-enters the watcher, and the nested pass sees a length
            // within the limit.
            mNickNameInput.setText(beforeStr)
            // Moves the caret to the end of the restored text.
            mNickNameInput.setSelection(mNickNameInput.text.toString().length)
        }
    }

    /**
     * 设置输入内容
     */
    fun setText(text: String) {
        mNickNameInput.setText(text)


    }

    /**
     * 获取当前输入值
     */
    fun getText() = mNickNameInput.text.toString()


    fun setCountText(text: String) {
        mNickNameInputCount.text = text
    }


    /**
     * 设置hint
     */
    fun setHint(text: String) {
        mNickNameInput.hint = text
    }

    /**
     * 配置最大长度
     */
    fun setMaxLength(length: Int) {
        // Existing text is not trimmed and the counter is not redrawn; the new limit applies from
        // the next edit.
        mMaxLength = length
    }

    fun showInputMethod() {
        SoftKeyBoardUtil.showInputMethodForQuery(mNickNameInput)
    }
    fun getEditText() = mNickNameInput
}
