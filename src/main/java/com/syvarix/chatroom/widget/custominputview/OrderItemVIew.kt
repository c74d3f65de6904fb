/*
 * Shows a name TextView and a content TextView inside a ConstraintLayout, styled from XML
 * attributes. The init block builds an anonymous AbstractCustomView that supplies the layout and
 * styleable ids and fills both views through its initView and initProperties callbacks.
 * initProperties uses both views, so it depends on initView having assigned them first. After
 * construction, setName and setContent change the texts.
 */
package com.syvarix.chatroom.widget.custominputview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.content.res.TypedArray
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import com.britetix.androidlib.abstracts.AbstractCustomView
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R

/**
 * JvmOverloads emits the one-, two- and three-argument constructors, including the (Context,
 * AttributeSet) form used when the view is inflated from XML.
 */
class OrderItemVIew @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IOrderItemVIew {
    /**
     * Assigned in initView; reading either view before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNameTv: TextView
    private lateinit var mContentTv: TextView

    init {
        object : AbstractCustomView(context, attrs, this) {

            override fun getLayoutId(): Int {
                return R.layout.custom_order_item_view
            }

            override fun getAttrsId(): IntArray {
                return R.styleable.CustomView
            }

            override fun initView(context: Context) {
                mNameTv = findViewById(R.id.tv_name)
                mContentTv = findViewById(R.id.tv_content)
            }

            override fun initProperties(context: Context, typedArray: TypedArray) {
                // indices into R.styleable.CustomView
                val name = typedArray.getString(21)
                val content = typedArray.getString(3)
                // A missing size falls back to the sp_13 dimension. The value is already in
                // pixels, so it is applied with COMPLEX_UNIT_PX below rather than being scaled
                // again as sp.
                val contentTextSize = typedArray.getDimensionPixelSize(6, ResourceUtils.getDimen(context, R.dimen.sp_13)).toFloat()
                val nameTextSize = typedArray.getDimensionPixelSize(17, ResourceUtils.getDimen(context, R.dimen.sp_13)).toFloat()
                val nameIsBold = typedArray.getBoolean(25, false)
                val contentIsBold = typedArray.getBoolean(5, false)
                val nameColor = typedArray.getColor(23, Color.BLACK)
                val contentColor = typedArray.getColor(4, Color.BLACK)
                // An absent attribute gives null, which is shown as empty text.
                if (name == null) {
                    mNameTv.text = ""
                } else {
                    mNameTv.text = name
                }
                if (content == null) {
                    mContentTv.text = ""
                } else {
                    mContentTv.text = content
                }

                mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize)
                mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
                mNameTv.setTextColor(nameColor)
                mContentTv.setTextColor(contentColor)
                // Bold is only ever turned on; a false flag keeps whatever typeface the layout
                // set.
                if (nameIsBold) {
                    mNameTv.typeface = Typeface.DEFAULT_BOLD
                }
                if (contentIsBold) {
                    mContentTv.typeface = Typeface.DEFAULT_BOLD
                }

            }

        }
    }

    /**
     * Null is ignored and the current text stays, whereas initProperties shows an empty string for
     * a missing value.
     */
    override fun setName(text: String?) {
        text?.let {
            mNameTv.text = it
        }
    }

    override fun setContent(text: String?) {
        text?.let {
            mContentTv.text = it
        }
    }

    fun getNameTv(): TextView {
        return mNameTv
    }
}
