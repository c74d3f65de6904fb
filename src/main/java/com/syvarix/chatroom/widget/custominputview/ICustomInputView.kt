/*
 * Declares a composite input row made of a name label, a content text, an editable field, a clear
 * icon, a "more info" text and icon, and a bottom line. Callers set text, visibility, colour,
 * drawables, input type and click listeners through setters that each return ICustomInputView, so
 * calls can be chained. Getters hand back the inner views for anything the setters do not cover,
 * and getInputString returns the entered text as a non-null String.
 */
package com.syvarix.chatroom.widget.custominputview

import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * 自定义滑动输入框
 */
interface ICustomInputView {

    fun setMoreInfoTextOnClickListener(l: View.OnClickListener): ICustomInputView

    fun addTextChangedListener(watcher: TextWatcher): ICustomInputView

    fun setClearIvVisibility(visibility: Int): ICustomInputView

    fun setInputEtVisibility(visibility: Int): ICustomInputView

    fun setMoreInfoIvVisibility(visibility: Int): ICustomInputView

    fun setMoreInfoTextVisibility(visibility: Int): ICustomInputView

    fun setShowBottomLineVisibility(visibility: Int): ICustomInputView

    fun setItemInputEtText(text: CharSequence): ICustomInputView

    fun setItemContentText(text: CharSequence): ICustomInputView

    fun setItemNameText(text: CharSequence): ICustomInputView

    fun setItemNameTextColor(resId: Int): ICustomInputView

    fun setItemMoreInfoTvText(text: CharSequence): ICustomInputView

    fun setItemMoreInfoTvDrawable(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?): ICustomInputView

    /**
     * @see android.text.InputType
     */
    fun setInputType(type: Int): ICustomInputView

    fun setClearIvOnClickListener(l: View.OnClickListener): ICustomInputView

    fun getInputString(): String

    fun getItemNameTv(): TextView

    fun getItemContentTv(): TextView

    fun getItemInputEt(): EditText

    fun getItemMoreInfoTv(): TextView
}
