/*
 * Shows one guide image, chosen by a drawable resource id passed in the arguments bundle. When the
 * last-page flag is set, tapping the image clears the guide setting in AppSetting, opens
 * LoginActivity and finishes the host activity. newInstance writes the "INT" and "BOOLEAN" keys
 * that initData reads, so both sides must use the same keys.
 */
package com.syvarix.chatroom.feature.main.view.guide

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ImageUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.view.LoginActivity
import com.syvarix.chatroom.helper.AppSetting

/**
 * 文件描述：引导页中单页图片的Fragment，最后一页点击后进入登录页
 */
class PageFragment : BaseFragment() {
    private lateinit var mPageIv: ImageView

    companion object {
        /**
         * Overload for every page except the last; it passes false for the flag.
         */
        fun newInstance(resId: Int): PageFragment {
            return newInstance(resId, false)
        }

        fun newInstance(resId: Int, isLastPage: Boolean): PageFragment {
            val mPageFragment = PageFragment()
            val mBundle = Bundle()
            mBundle.putInt("INT", resId)
            mBundle.putBoolean("BOOLEAN", isLastPage)
            // Arguments are stored in a Bundle rather than constructor parameters, so the
            // framework can restore them when it recreates the fragment.
            mPageFragment.arguments = mBundle
            return mPageFragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.page_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPageIv = findViewById(R.id.iv_guide) as ImageView
    }

    override fun initData() {
        val mArguments = arguments
        // If no arguments were set, no image is loaded and no click handler is attached.
        mArguments?.apply {
            // context!! throws if the fragment is not attached when initData runs.
            val mBitmap = ImageUtils.readBigBitMap(context!!,mArguments.getInt("INT"))
            mPageIv.setImageBitmap(mBitmap)

            if(mArguments.getBoolean("BOOLEAN")){
                mPageIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The setting is cleared before navigation starts.
                        AppSetting.setShowGuidePages(false)
                        startActivity(Intent(activity, LoginActivity::class.java))
                        // Finishing the host activity means pressing back from login does not
                        // return to the guide.
                        activity!!.finish()
                    }
                })
            }
        }
    }
}
