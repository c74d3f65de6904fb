/*
 * Shows a user's avatar cropped to a circle, together with a level frame image, both loaded by URL
 * through ImageLoadUtils. The anonymous AbstractCustomView supplies the layout and finds the two
 * ImageViews, and no attributes are read. Either loadPhoto overload needs those views to be set
 * first, because they are lateinit fields.
 */
package com.syvarix.chatroom.widget

import android.content.Context
import android.content.res.TypedArray
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.ImageView

import com.britetix.androidlib.abstracts.AbstractCustomView
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R

/**
 * 用户头像控件
 * 里面包含等级头像框和头像
 */
class ProfilePhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var mProfilePhotoIv: ImageView
    lateinit var mProfileFramePhotoIv: ImageView

    init {
        object : AbstractCustomView(context, attrs,this@ProfilePhotoView) {
            override fun getAttrsId(): IntArray {
                return R.styleable.ProfilePhotoView
            }

            override fun initView(context: Context) {
                //获取头像
                mProfilePhotoIv = findViewById(R.id.iv_user_photo)
                //获取头像框
                mProfileFramePhotoIv = findViewById(R.id.iv_level_photo)
            }

            override fun getLayoutId(): Int {
                return R.layout.custom_profile_photo_view
            }

            /**
             * Left empty: the styleable is supplied, but no attribute is read from it.
             */
            override fun initProperties(context: Context, typedArray: TypedArray) {
            }
        }
    }

    fun loadPhoto(photoUrl: String?, levelUrl: String?) {
        ImageLoadUtils.getInstance().loadCircle(mProfilePhotoIv, photoUrl)
        // The frame load passes the transparent colour resource, so both overloads handle the
        // frame the same way.
        ImageLoadUtils.getInstance().load(mProfileFramePhotoIv, levelUrl, R.color.transparent)
    }

    fun loadPhoto(photoUrl: String?, levelUrl: String?, defaultPhoto: Int) {
        // Only the avatar takes the caller's default drawable.
        ImageLoadUtils.getInstance().loadCircle(mProfilePhotoIv, photoUrl, defaultPhoto)
        ImageLoadUtils.getInstance().load(mProfileFramePhotoIv, levelUrl, R.color.transparent)
    }
}
