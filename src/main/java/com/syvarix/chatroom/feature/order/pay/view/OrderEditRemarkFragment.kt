/*
 * Lets the user edit an order remark. The previous remark arrives in the arguments under Const.KEY
 * and is shown in a counted input. Tapping the title bar's right action hides the keyboard, posts
 * the edited text as a "REMARK_UPDATED" event and leaves the screen. initData reads the views
 * bound in onViewInflated, so it must run after it.
 */
package com.syvarix.chatroom.feature.order.pay.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.SoftKeyBoardUtil
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.widget.CustomEditTextView

class OrderEditRemarkFragment : BaseFragment() {

    private lateinit var mTitleBarView: TitleBarView
    private lateinit var mRemarkInput: CustomEditTextView

    /**
     * KEY is the argument key for the incoming remark. REMARK_MAX_LENGTH feeds only the counter
     * text.
     */
    object Const {
        const val REMARK_MAX_LENGTH = 50
        const val KEY = "OrderEditRemarkFragment"
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.order_edit_remark_fragment, container, false)!!
        return view
    }

    override fun onViewInflated(rootView: View) {
        // Assigns the loading dialog field inherited from BaseFragment.
        mLoadingDialog = LoadingDialog(rootView.context)
        mTitleBarView = rootView.findViewById(R.id.title_bar) as TitleBarView
        mRemarkInput = rootView!!.findViewById(R.id.input_remark) as CustomEditTextView
        mRemarkInput.showInputMethod()
    }

    /**
     * With no arguments nothing is set up: no counter text, no remark and no right-click handler.
     */
    override fun initData() {
        val arguments: Bundle? = arguments
        if (arguments != null) {
            // The counter is formatted with 0 as the count and 50 as the limit, whatever remark is
            // set afterwards.
            var countContent = ResourceUtils.getStringWithArgs(R.string.text_count,0, Const.REMARK_MAX_LENGTH)
            mRemarkInput.setCountText(countContent)
            // The caller must store a String under KEY; a missing or non-String value fails this
            // cast.
            val remark: String = arguments.get(Const.KEY) as String
            mRemarkInput.setText(remark)
            mRemarkInput.visibility = View.VISIBLE
            mTitleBarView.setOnRightClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SoftKeyBoardUtil.hideInputMethod(mRemarkInput)
                    // The event is posted before onBackPressed, so subscribers get the text while
                    // this fragment is still attached.
                    EventBusManager.postEvent("REMARK_UPDATED", mRemarkInput.getText())
                    activity!!.onBackPressed()
                }
            })
        }
    }

    companion object {
        fun newInstance(): OrderEditRemarkFragment {
            return OrderEditRemarkFragment()
        }
    }
}
