/*
 * Collects a star rating and a comment for one order and submits them. initData reads the order id
 * from the arguments written by newInstance. The title bar's right button runs evaluate, which
 * checks the rating, shows the loading dialog and calls the model. On success it posts the updated
 * order on the event bus as BASE_ORDER_UPDATED and goes back; on failure it only shows the server
 * message.
 */
package com.syvarix.chatroom.feature.order.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.net.response.Callback
import com.britetix.androidlib.net.response.ResponseFailure
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.ordermanage.model.OrderManageModel
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.BaseOrderBean
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean
import com.syvarix.chatroom.feature.order.widget.RatingView
import com.syvarix.chatroom.widget.CustomEditTextView

/**
 * 评价已完成的订单：选择星级并填写评价，提交后返回
 */
class OrderEvaluateFragment : BaseFragment() {

    private lateinit var mRatingView: RatingView
    private lateinit var mCommentInput: CustomEditTextView
    private var mOrderId = 0L

    companion object {
        /**
         * Used only to build the initial counter text, with a count of 0.
         */
        private const val COMMENT_MAX_LENGTH = 50

        fun newInstance(orderId: Long): OrderEvaluateFragment {
            val fragment = OrderEvaluateFragment()
            val bundle = Bundle()
            bundle.putLong("LONG", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_evaluate_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        // Assigns the inherited loading dialog field, which evaluate relies on later.
        mLoadingDialog = LoadingDialog(rootView.context)
        mRatingView = rootView.findViewById(R.id.rating_view)
        mCommentInput = rootView.findViewById(R.id.input_remark)
        mCommentInput.setCountText(ResourceUtils.getStringWithArgs(R.string.text_count, 0, COMMENT_MAX_LENGTH))
        // Starts at five stars, so submitting without touching the view sends 5.
        mRatingView.setStarMark(5)
        rootView.findViewById<TitleBarView>(R.id.title_bar).setOnRightClickListener { evaluate() }
    }

    override fun initData() {
        // The key 'LONG' matches the one newInstance writes; without arguments mOrderId stays 0.
        arguments?.let { mOrderId = it.getLong("LONG") }
    }

    private fun evaluate() {
        // In its default whole-number mode RatingView rounds up, so a mark below 1 only occurs
        // when a touch lands at or beyond the left edge and sets the mark to 0.
        if (mRatingView.starMark < 1) {
            ToastHelper.showToast(R.string.profile_order_evaluate_score_hint)
            return
        }
        mLoadingDialog.setLoadingTip(R.string.loading).show()
        // toInt truncates the float, which loses nothing for the whole-number marks RatingView
        // gives in its default mode.
        OrderManageModel.evaluateOrder(mOrderId, mRatingView.starMark.toInt(), mCommentInput.getText(), object : Callback<OrderDetailBean> {
            override fun onResponse(response: OrderDetailBean?) {
                mLoadingDialog.dismiss()
                ToastHelper.showToast(R.string.commit_success)
                // A null body skips the event but still closes the page.
                response?.let { EventBusManager.postEvent("BASE_ORDER_UPDATED", BaseOrderBean(it)) }
                activity?.onBackPressed()
            }

            override fun onFailure(response: ResponseFailure?) {
                mLoadingDialog.dismiss()
                ToastHelper.showToast(response!!.msg)
            }
        })
    }
}
