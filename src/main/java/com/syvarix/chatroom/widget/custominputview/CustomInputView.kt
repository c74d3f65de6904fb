/*
 * Builds a labelled input row out of a title TextView (with an optional red superscript star), a
 * content TextView, an EditText, a clear icon, a more-info text and icon, and a bottom divider. In
 * construction, an anonymous AbstractCustomView receives the layout and styleable ids. Its
 * initView binds the child views, and its initProperties reads the typed attributes to size,
 * colour, show or hide those views and to attach text watchers that rewrite the input. Afterwards,
 * callers reach the children through the getters or change them through setters that each return
 * this, so calls can be chained.
 */
package com.syvarix.chatroom.widget.custominputview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.SuperscriptSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.britetix.androidlib.abstracts.AbstractCustomView
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.syvarix.chatroom.R

/**
 * 自定义输入
 */
class CustomInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ICustomInputView {
    /**
     * All six views are lateinit and are assigned only in initView, so any getter or setter used
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mItemNameTv: TextView
    private lateinit var mItemContentTv: TextView
    private lateinit var mMoreInfoTv: TextView
    private lateinit var mInputEt: EditText
    private lateinit var mClearIv: ImageView
    private lateinit var mMoreInfoIv: ImageView
    /**
     * Set from the typed attributes and read only while building the title, where it decides
     * whether a coloured star is appended.
     */
    private var isMustInputContent = false

    /**
     * The anonymous object is not kept; it exists only for its callbacks. initProperties uses the
     * views that initView assigns, so initView must run first.
     */
    init {
        object : AbstractCustomView(context, attrs, this) {
            override fun getLayoutId(): Int {
                return R.layout.custom_input_view

            }

            override fun getAttrsId(): IntArray {
                return R.styleable.CustomView
            }

            override fun initView(context: Context) {
                mClearIv = findViewById(R.id.iv_clear)
                mInputEt = findViewById(R.id.et_input)
                mMoreInfoIv = findViewById(R.id.iv_more_info)
                mMoreInfoTv = findViewById(R.id.tv_more_info)
                mItemNameTv = findViewById(R.id.tv_item_name)
                mItemContentTv = findViewById(R.id.tv_item_content)
            }

            override fun initProperties(context: Context, typedArray: TypedArray) {
                // Attributes are read by position, so each index must match the order of the array
                // returned by getAttrsId; reordering that styleable silently shifts every value
                // below.
                val itemName = typedArray.getString(21)
                val starName = typedArray.getString(22)
                val itemContent = typedArray.getString(3)
                val hint = typedArray.getString(8)
                val moreInfoText = typedArray.getString(18)
                val isShowMoreInfoIcon = typedArray.getBoolean(16, false)
                val isShowInput = typedArray.getBoolean(7, false)
                val isShowClearIcon = typedArray.getBoolean(2, false)
                val isShowBottomLine = typedArray.getBoolean(1, true)
                // getDimensionPixelSize already yields pixels, which is why the sizes are applied
                // below with COMPLEX_UNIT_PX rather than as sp.
                val itemNameTextSize = typedArray.getDimensionPixelSize(27, ResourceUtils.getDimen(context, R.dimen.sp_14))
                val itemContentTextSize = typedArray.getDimensionPixelSize(6, ResourceUtils.getDimen(context, R.dimen.sp_13))
                val inputEtTextSize = typedArray.getDimensionPixelSize(11, ResourceUtils.getDimen(context, R.dimen.sp_13))
                val moreInfoTextSize = typedArray.getDimensionPixelSize(17, ResourceUtils.getDimen(context, R.dimen.sp_13))
                val isBoldStyle = typedArray.getBoolean(25, false)

                val titleTextColor = typedArray.getColor(23, Color.BLACK)
                val contentTextColor = typedArray.getColor(13, Color.BLACK)
                val itemContentTextColor = typedArray.getColor(4, Color.BLACK)
                val moreInfoTextColor = typedArray.getColor(15, Color.BLACK)
                val hintTextColor = typedArray.getColor(9, Color.BLACK)
                val inputType = typedArray.getInt(14, TYPE_INPUT_TEXT)
                // Defaults to 30 characters when the attribute is absent; it feeds the
                // LengthFilter installed further down.
                val maxLength = typedArray.getInt(10, 30)
                isMustInputContent = typedArray.getBoolean(0, false)
                // Read as a float and truncated by toInt when applied, so 12.7px becomes a 12px
                // end margin on the title.
                val marginEnd = typedArray.getDimension(26, ResourceUtils.getDimen(context, R.dimen.dp_50).toFloat())

                val leftIcon = typedArray.getDrawable(24)
                val drawableRight = typedArray.getDrawable(19)

                val isFilterSpace = typedArray.getBoolean(12, true)

                mInputEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputEtTextSize.toFloat())
                mItemNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNameTextSize.toFloat())
                mMoreInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreInfoTextSize.toFloat())
                mItemContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemContentTextSize.toFloat())

                mItemNameTv.setTextColor(titleTextColor)
                mInputEt.setTextColor(contentTextColor)
                mInputEt.setHintTextColor(hintTextColor)
                mItemContentTv.setTextColor(itemContentTextColor)
                mMoreInfoTv.setTextColor(moreInfoTextColor)

                if (isBoldStyle) {
                    mItemNameTv.typeface = Typeface.DEFAULT_BOLD
                }

                if (leftIcon != null) {
                    mItemNameTv.compoundDrawablePadding = ResourceUtils.getDimen(context, R.dimen.dp_10)
                    mItemNameTv.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null)
                }

                // A null or empty attribute both leave the content text as an empty string.
                if (!TextUtils.isEmpty(itemContent))
                    mItemContentTv.text = itemContent
                else
                    mItemContentTv.text = ""

                if (!TextUtils.isEmpty(moreInfoText))
                    mMoreInfoTv.text = moreInfoText
                else
                    mMoreInfoTv.text = ""

                if (!TextUtils.isEmpty(hint))
                    mInputEt.hint = hint
                else
                    mInputEt.setText("")

                // Showing the input hides the content text; when the input is not shown, the
                // content text stays and the EditText is set to GONE further down.
                if (isShowInput) {
                    mItemContentTv.visibility = View.GONE
                }
                // Only the three companion values are handled; any other integer leaves the
                // EditText's input type as the layout declared it.
                when (inputType) {
                    TYPE_INPUT_TEXT -> {
                        mInputEt.inputType = InputType.TYPE_CLASS_TEXT
                    }
                    TYPE_INPUT_NUMBER -> {
                        mInputEt.inputType = InputType.TYPE_CLASS_NUMBER
                    }
                    TYPE_INPUT_ENGLISH_AND_NUMBER -> {
                        mInputEt.inputType = InputType.TYPE_CLASS_TEXT
                        // This watcher is added in addition to the space filter below, so with
                        // both active each edit passes through two afterTextChanged rewrites.
                        addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            }

                            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                            }

                            override fun afterTextChanged(s: Editable) {
                                // Filtering is skipped while the EditText is disabled, so text set
                                // programmatically on a disabled field is kept as given.
                                if (mInputEt.isEnabled) {
                                    val str = s.toString()
                                    var newStr: String
                                    newStr = StringUtils.stringFilter(str, "[^a-zA-Z0-9]")
                                    // setText inside afterTextChanged fires the watchers again;
                                    // the equality check ends that loop, because the second pass
                                    // finds nothing left to change.
                                    if (str != newStr) {
                                        mInputEt.setText(newStr)
                                        // Moves the cursor to the end after the rewrite, for
                                        // example "ab#c" becomes "abc" with the selection at 3.
                                        mInputEt.setSelection(newStr.length)
                                    }
                                }
                            }
                        })
                    }
                }

                // On by default. Unlike the alphanumeric watcher, it does not check isEnabled, so
                // "a b c" becomes "abc" even when typed or pasted into a disabled field.
                if (isFilterSpace) {
                    addTextChangedListener(object : TextWatcher {
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                        override fun afterTextChanged(s: Editable) {
                            val str = s.toString()
                            val newStr = str.replace(" ".toRegex(), "")
                            if (str != newStr) {
                                mInputEt.setText(newStr)
                                mInputEt.setSelection(newStr.length)
                            }
                        }

                    })
                }

                // Assigning filters replaces any filters the layout set. LengthFilter also trims
                // text passed to setText, not only typed text.
                mInputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))

                //设置左边文字并改变红星位置
                val name = itemName ?: ""
                // len is the index where the star will sit, measured before anything is appended.
                val len = name.length
                val result = StringBuilder(name)
                if (isMustInputContent) {//如果是必输项则后面追加*号
                    result.append("*")
                }
                // starName follows the star, or follows the name directly when the field is not
                // required, in which case it gets no span.
                if (starName != null) {
                    result.append(starName)
                }
                val spannableString = SpannableString(result)
                if (isMustInputContent) {
                    // Both spans cover only the star; for the name "Phone" and starName "(opt)"
                    // the text is "Phone*(opt)" and the spans run from 5 to 6.
                    spannableString.setSpan(ForegroundColorSpan(Color.RED), len, len + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(SuperscriptSpan(), len, len + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                mItemNameTv.text = spannableString

                // The cast requires the title's parent in custom_input_view to be a
                // RelativeLayout; any other parent throws ClassCastException here.
                val params: RelativeLayout.LayoutParams = mItemNameTv.layoutParams as RelativeLayout.LayoutParams
                params.marginEnd = marginEnd.toInt()
                mItemNameTv.layoutParams = params

                setClearIvVisibility(if (isShowClearIcon) {
                    View.VISIBLE
                } else {
                    View.GONE
                })

                setInputEtVisibility(if (isShowInput) {
                    View.VISIBLE
                } else {
                    View.GONE
                })

                setMoreInfoIvVisibility(if (isShowMoreInfoIcon) {
                    View.VISIBLE
                } else {
                    View.GONE
                })

                setShowBottomLineVisibility(if (isShowBottomLine) {
                    View.VISIBLE
                } else {
                    View.GONE
                })

                // The drawable from the attributes goes only into the end slot; when it is null,
                // this clears the more-info drawables and padding.
                setItemMoreInfoTvDrawable(null, null, drawableRight, null)
            }

        }
    }

    /**
     * inputType attribute values are compared against these integers in initProperties, and
     * TYPE_INPUT_TEXT is the default when the attribute is missing.
     */
    companion object {
        var TYPE_INPUT_TEXT = 1
        var TYPE_INPUT_NUMBER = 2
        var TYPE_INPUT_ENGLISH_AND_NUMBER = 3
    }

    override fun getItemNameTv(): TextView {
        return mItemNameTv
    }

    override fun getItemContentTv(): TextView {
        return mItemContentTv
    }

    override fun getItemMoreInfoTv(): TextView {
        return mMoreInfoTv
    }

    override fun getItemInputEt(): EditText {
        return mInputEt
    }

    /**
     * 获取输入框输入的字符串
     *
     * @return
     */
    override fun getInputString(): String {
        // Returns the text after any watcher rewrites and length trimming, so spaces are already
        // gone when the space filter is on.
        return mInputEt.text.toString()
    }

    /**
     * 设置更多信息的显示图标
     *
     * @param start  start
     * @param top    top
     * @param end    end
     * @param bottom bottom
     * @return Builder
     */
    override fun setItemMoreInfoTvDrawable(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?): ICustomInputView {
        // Only the end drawable is used; when it is present, a dp_5 gap separates it from the
        // text, and when it is null, all four slots are cleared and the padding is reset to 0.
        if (end != null) {
            mMoreInfoTv.compoundDrawablePadding = ResourceUtils.getDimen(context, R.dimen.dp_5)
            mMoreInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, end, null)
        } else {
            mMoreInfoTv.compoundDrawablePadding = 0
            mMoreInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        return this@CustomInputView
    }

    /**
     * 设置更多信息显示的文本内容
     *
     * @param text text
     * @return Builder
     */
    override fun setItemMoreInfoTvText(text: CharSequence): ICustomInputView {
        mMoreInfoTv.text = text
        return this@CustomInputView
    }

    /**
     * 设置默认的输入框内容
     *
     * @param text text
     * @return Builder
     */
    override fun setItemInputEtText(text: CharSequence): ICustomInputView {
        mInputEt.setText(text)
        // Uses the EditText's own length rather than the argument's, so the selection stays in
        // range after trimming; with maxLength 30, a 40-character text is stored as 30 and the
        // cursor goes to 30.
        mInputEt.setSelection(mInputEt.text.length)
        return this@CustomInputView
    }

    /**
     * 设置清除图标是否显示
     *
     * @param visibility visibility
     * @return Builder
     */
    override fun setClearIvVisibility(visibility: Int): ICustomInputView {
        mClearIv.visibility = visibility
        return this@CustomInputView
    }

    /**
     * 清除图标的点击事件监听
     *
     * @param l onClickListener
     * @return Builder
     */
    override fun setClearIvOnClickListener(l: View.OnClickListener): ICustomInputView {
        mClearIv.setOnClickListener(l)
        return this@CustomInputView
    }

    /**
     * 设置更多信息文本的点击事件
     *
     * @param l onClickListener
     * @return Builder
     */
    override fun setMoreInfoTextOnClickListener(l: View.OnClickListener): ICustomInputView {
        mMoreInfoTv.setOnClickListener(l)
        return this@CustomInputView
    }

    /**
     * 设置输入框是否显示
     *
     * @param visibility visibility
     * @return Builder
     */
    override fun setInputEtVisibility(visibility: Int): ICustomInputView {
        mInputEt.visibility = visibility
        return this@CustomInputView
    }

    /**
     * 设置点击更多信息后面的图标是否显示
     *
     * @param visibility visibility
     * @return Builder
     */
    override fun setMoreInfoIvVisibility(visibility: Int): ICustomInputView {
        // Only the GONE case changes layout: the more-info text is then pinned to the parent's end
        // with zero end margin, taking the icon's place.
        mMoreInfoIv.visibility = visibility
        if (visibility == View.GONE) {
            val params: RelativeLayout.LayoutParams = mMoreInfoTv.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.marginEnd = 0
            mMoreInfoTv.layoutParams = params
        }
        return this@CustomInputView
    }

    /**
     * 设置更多信息是否显示
     *
     * @param visibility visibility
     * @return Builder
     */
    override fun setMoreInfoTextVisibility(visibility: Int): ICustomInputView {
        mMoreInfoTv.visibility = visibility
        return this@CustomInputView
    }

    /**
     * 设置Title的文本内容
     *
     * @param text text
     * @return Builder
     */
    override fun setItemNameText(text: CharSequence): ICustomInputView {
        // Replaces the spannable title built in initProperties, so the red star and any starName
        // are lost unless the caller's text includes them.
        mItemNameTv.text = text
        return this@CustomInputView
    }

    /**
     * 设置item的内容文本
     *
     * @param text text
     * @return Builder
     */
    override fun setItemContentText(text: CharSequence): ICustomInputView {
        mItemContentTv.text = text
        return this@CustomInputView
    }

    /**
     * 设置文本的颜色
     *
     * @param resId color resource id
     * @return Builder
     */
    override fun setItemNameTextColor(resId: Int): ICustomInputView {
        // The argument is passed through ResourceUtils.getColor, so callers give a colour resource
        // id rather than an ARGB value.
        mItemNameTv.setTextColor(ResourceUtils.getColor(resId))
        return this@CustomInputView
    }

    /**
     * 设置底线是否显示
     *
     * @param visibility visibility
     * @return Builder
     */
    override fun setShowBottomLineVisibility(visibility: Int): ICustomInputView {
        // Looks up the divider by id on each call instead of caching it in a field.
        findViewById<View>(R.id.divider_line).visibility = visibility
        return this@CustomInputView
    }

    /**
     * 设置输入框输入的文本类型
     *
     * @param type inputType
     * @return Builder
     */
    override fun setInputType(type: Int): ICustomInputView {
        // Sets the raw InputType flags; watchers added in initProperties stay attached, so
        // alphanumeric and space filtering continue after the type changes.
        mInputEt.inputType = type
        return this@CustomInputView
    }

    /**
     * 设置输入框文字输入监听事件
     *
     * @param watcher watcher
     * @return Builder
     */
    override fun addTextChangedListener(watcher: TextWatcher): ICustomInputView {
        // Watchers accumulate on the EditText in the order they are added, after any that
        // initProperties installed; none are ever removed here.
        mInputEt.addTextChangedListener(watcher)
        return this@CustomInputView
    }
}
