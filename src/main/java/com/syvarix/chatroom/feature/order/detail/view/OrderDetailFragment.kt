package com.syvarix.chatroom.feature.order.detail.view

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.TimeUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.im.IMHelper
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.BaseOrderBean
import com.syvarix.chatroom.feature.mine.ordermanage.widget.OrderStatusButton
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.order.detail.OrderDetailContract
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean
import com.syvarix.chatroom.feature.order.detail.presenter.OrderDetailPresenter
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.feature.order.widget.RatingView
import com.syvarix.chatroom.feature.order.widget.orderstatus.OrderStatusView
import com.syvarix.chatroom.feature.web.WebUrls
import com.syvarix.chatroom.helper.alipay.AliPayHelper
import com.syvarix.chatroom.model.bean.MemberBean
import com.syvarix.chatroom.widget.ProfilePhotoView
import com.syvarix.chatroom.widget.custominputview.OrderItemVIew

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单详情
 */
class OrderDetailFragment : BaseFragment(), OrderDetailContract.IView, View.OnClickListener, AliPayHelper.AliPayCallback {

    /**
     * Created in onViewInflated; every presenter call in this class assumes onViewInflated has
     * already run.
     */
    private lateinit var mPresenter: OrderDetailContract.IPresenter

    /**
     * The fragment itself is the Alipay callback, so onSuccess refreshes the order after an Alipay
     * payment.
     */
    private val mAlipayHelper = AliPayHelper(this)

    /**
     * Payment method sent with payOrder: 1 balance, 2 Alipay, 3 WeChat, matching the radio group
     * below. It stays 1 until the user picks another option.
     */
    private var mPaymentType: Int = 1

    private var mOrderId: Long = 0

    private var mOrderDetailBean: OrderDetailBean? = null

    private lateinit var mItemSkill: OrderItemVIew

    private lateinit var mItemSubSkill: OrderItemVIew

    private lateinit var mItemRemarkSkill: OrderItemVIew

    private lateinit var mItemOrderCountSkill: OrderItemVIew

    private lateinit var mItemTotalPriceSkill: OrderItemVIew

    private lateinit var mItemOrderSinglePriceSkill: OrderItemVIew

    private lateinit var mItemSeverStartedTimeSkill: OrderItemVIew

    private lateinit var mItemSeverTotalTimeSkill: OrderItemVIew

    private lateinit var mItemPayWaySkill: OrderItemVIew

    private lateinit var mItemPayTimeSkill: OrderItemVIew

    private lateinit var mNickName: TextView

    private lateinit var mSexWithAgeTv: TextView

    private lateinit var mProfilePhotoView: ProfilePhotoView

    private lateinit var mAnchorIntroduction: TextView

    private lateinit var mOrderStatusButton: OrderStatusButton

    private lateinit var mRefuseOrderTv: TextView

    private var mPaymentLayout: View? = null

    private lateinit var mRadioGroup: RadioGroup

    private var mEvaluateLayout: View? = null

    private lateinit var mRatingTv: TextView

    private lateinit var mRatingView: RatingView

    private lateinit var mEvaluationTv: TextView


    private lateinit var mOrderStatusView: OrderStatusView

    private lateinit var mOrderStatusTipTv: TextView

    private var mAnchorLayout: View? = null

    private var mUserLayout: View? = null

    private var mCountDownTimer: CountDownTimer? = null

    private lateinit var mOrderOperatorLayout: ViewGroup

    companion object {

        /**
         * The "LONG" key must match the one read in initData.
         */
        fun newInstance(orderId: Long): OrderDetailFragment {
            val orderDetailFragment = OrderDetailFragment()
            val bundle = Bundle()
            bundle.putLong("LONG", orderId)
            orderDetailFragment.arguments = bundle
            return orderDetailFragment
        }
    }

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_detail_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {
        mPresenter = OrderDetailPresenter(this)
        mLoadingDialog = LoadingDialog(activity)
        mItemSkill = findViewById(R.id.item_skill)
        mItemSubSkill = findViewById(R.id.item_sub_skill)
        mItemRemarkSkill = findViewById(R.id.item_remark)
        mItemOrderCountSkill = findViewById(R.id.item_order_count)
        mItemTotalPriceSkill = findViewById(R.id.item_total_price)
        mItemOrderSinglePriceSkill = findViewById(R.id.item_order_single_price)
        mItemSeverStartedTimeSkill = findViewById(R.id.item_started_time)
        mItemSeverTotalTimeSkill = findViewById(R.id.item_serve_total_time)
        mItemPayWaySkill = findViewById(R.id.item_pay_way)
        mItemPayTimeSkill = findViewById(R.id.item_pay_time)

        mNickName = findViewById(R.id.tv_nick_name)
        mSexWithAgeTv = findViewById(R.id.tv_sex_with_age)
        mProfilePhotoView = findViewById(R.id.profile_photo_view)

        mAnchorIntroduction = findViewById(R.id.tv_anchor_introduction)

        mOrderStatusButton = findViewById(R.id.btn_order_operator)
        mRefuseOrderTv = findViewById(R.id.tv_refuse)
        mOrderOperatorLayout = findViewById(R.id.ll_bottom_operations)

        findViewById<View>(R.id.tv_chat).setOnClickListener(this)
        findViewById<View>(R.id.cl_anchor_info).setOnClickListener(this)

    }

    override fun initData() {
        val bundle = arguments
        // Without arguments mOrderId stays 0, and every presenter call then uses 0.
        bundle?.let { mOrderId = it.getLong("LONG") }
    }


    /**
     * Refetches on every show, so the screen reflects changes made while it was hidden.
     */
    override fun onShow(isResume: Boolean) {
        updateOrder()
    }

    override fun onClick(v: View?) {
        // These handlers dereference mOrderDetailBean with !!, so clicks are ignored until showData
        // has run at least once.
        if (mOrderDetailBean == null) return
        v?.let {
            when (it.id) {
                R.id.tv_order_now -> {
                    mPresenter.payOrder(mOrderDetailBean!!.orderNo, mPaymentType)
                }

                R.id.tv_chat -> {
                    IMHelper.startP2PSession(it.context, mOrderDetailBean!!.memberInfo.userName)
                }

                R.id.cl_anchor_info -> {
                    ProfileActivity.startActivity(it.context, mOrderDetailBean!!.memberInfo.id)
                }
            }
        }

    }

    /**
     * The returned balance is saved locally before branching on the payment type.
     */
    override fun paySuccess(result: PaymentInfoBean) {
        ToastHelper.showToast(result.msg)
        val userInfo = UserInfo.getUserInfo()
        userInfo.balance = result.balance
        userInfo.save()
        when (result.paymentType) {
            2 -> {
                // Alipay payment finishes asynchronously, and the order is reloaded in onSuccess.
                mAlipayHelper.startPayTask(activity!!, result.alipayParamsStr)
            }
            1 -> {
                // A balance payment is already settled here, so the order can be reloaded at once.
                updateOrder()
            }
        }

    }

    override fun showData(orderDetailBean: OrderDetailBean) {
        // No event is posted on the first load, only when a later load reports a different status.
        val typeChanged = mOrderDetailBean != null && mOrderDetailBean!!.status != orderDetailBean.status
        // Assigned before posting, so when this fragment receives its own event, onEvent sees
        // equal statuses and does not fetch again.
        mOrderDetailBean = orderDetailBean
        if (typeChanged) {
            EventBusManager.postEvent("BASE_ORDER_UPDATED", BaseOrderBean(orderDetailBean))
        }

        val memberInfo = orderDetailBean.memberInfo
        // The anchor or user branch must run before updateOrderStatus, because mOrderStatusView
        // and mOrderStatusTipTv are only assigned there.
        setOtherInfo(memberInfo)

        if (orderDetailBean.isAnchor) {
            setAnchorInfo(orderDetailBean)
        } else {
            setUserInfo(orderDetailBean)
        }

        mOrderStatusView.updateOrderStatus(orderDetailBean.status)

        setOrderStatusTip(orderDetailBean.isAnchor,
            orderDetailBean.status,
            orderDetailBean.statusComment,
            orderDetailBean.statusShortComment,
            orderDetailBean.deadlineTime)

        setOrderCommonInfo(orderDetailBean)

    }


    private fun setAnchorInfo(orderDetailBean: OrderDetailBean) {
        // The status views are looked up once, after their layout is made visible. Later calls
        // reuse the stored references.
        if (mAnchorLayout == null) {
            mAnchorLayout = findViewById(R.id.vs_layout_order_anchor)
            mAnchorLayout!!.visibility = View.VISIBLE
            mOrderStatusView = findViewById(R.id.order_status_view)
            mOrderStatusTipTv = findViewById(R.id.tv_order_status_tip)
        }

        findViewById<View>(R.id.vs_layout_order_anchor).visibility = View.VISIBLE

        // The anchor sees income under "收益", with a help icon that opens an explanation page. The
        // user branch shows the paid amount instead.
        mItemTotalPriceSkill.setName("收益")
        mItemTotalPriceSkill.getNameTv().compoundDrawablePadding = ResourceUtils.getDimen(R.dimen.dp_5)
        mItemTotalPriceSkill.getNameTv().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_order_question, 0)
        mItemTotalPriceSkill.setContent(ResourceUtils.getStringWithArgs(R.string.order_real_price_with_unit,
            orderDetailBean.income, orderDetailBean.incomeMoney))

        mItemTotalPriceSkill.setOnClickListener {
            Navigator.startWebViewActivity(it.context, WebUrls.getExplanationUrl(3))
        }


    }

    private fun setUserInfo(orderDetailBean: OrderDetailBean) {
        if (mUserLayout == null) {
            mUserLayout = findViewById(R.id.vs_layout_order_user)
            mUserLayout!!.visibility = View.VISIBLE
            mOrderStatusView = findViewById(R.id.order_status_view)
            mOrderStatusTipTv = findViewById(R.id.tv_order_status_tip)
        }




        // Payment controls exist only while status is 1. Listeners are reattached on each refresh,
        // so repeated loads stay consistent.
        if (orderDetailBean.status == 1) {
            mPaymentLayout = findViewById(R.id.vs_layout_payment)
            mPaymentLayout!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_now).setOnClickListener(this)
            mRadioGroup = findViewById(R.id.rg_pay_way)
            mRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_balance -> {
                        mPaymentType = 1
                    }

                    R.id.rb_alipay -> {
                        mPaymentType = 2
                    }

                    R.id.rb_wechat -> {
                        mPaymentType = 3

                    }
                }
            }
        } else {
            // Hides the payment layout once the order has left status 1, if it was ever shown.
            mPaymentLayout?.visibility = View.GONE
        }

        mItemTotalPriceSkill.setContent(ResourceUtils.getStringWithArgs(R.string.order_real_price_with_unit,
            orderDetailBean.payment, orderDetailBean.paymentMoney))

    }

    private fun setOtherInfo(memberBean: MemberBean) {
        mProfilePhotoView.loadPhoto(memberBean.headImg, memberBean.headFrameImg)

        if (memberBean.isMale) {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_100)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
        } else {
            mSexWithAgeTv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_100)
            mSexWithAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
        }

        mNickName.text = memberBean.nickName
        mSexWithAgeTv.text = "${memberBean.age}"

        mAnchorIntroduction.text = ResourceUtils.getStringWithArgs(R.string.order_anchor_introduction_with_unit,
            memberBean.skillCount, memberBean.orderFinishCount)

    }

    private fun setOrderCommonInfo(orderDetailBean: OrderDetailBean) {
        mItemSkill.setContent(orderDetailBean.skillTitle)
        mItemSubSkill.setContent(orderDetailBean.orderTypeTitle)
        // The remark row is only shown when the remark is not empty.
        if (StringUtils.isNotEmpty(orderDetailBean.remark)) {
            mItemRemarkSkill.setContent(orderDetailBean.remark)
            mItemRemarkSkill.visibility = View.VISIBLE
        }

        mItemOrderCountSkill.setContent("${orderDetailBean.orderCount}")
        mItemSeverStartedTimeSkill.setContent(orderDetailBean.serveTimeStr)
        // Each order unit counts as half an hour. For example, orderCount 3 shows 1.5.
        mItemSeverTotalTimeSkill.setContent(ResourceUtils.getStringWithArgs(R.string.time_with_argument, 0.5 * orderDetailBean.orderCount))
        // Per-unit price is the total divided by the count. For example, price 30 with orderCount
        // 3 gives 10.
        mItemOrderSinglePriceSkill.setContent(ResourceUtils.getStringWithArgs(R.string.order_single_price_with_unit,
            orderDetailBean.price / orderDetailBean.orderCount))

        // Payment method and payment time are shown for every status except 1 and 3.
        if (orderDetailBean.status != 1 && orderDetailBean.status != 3) {
            mItemPayWaySkill.visibility = View.VISIBLE
            mItemPayTimeSkill.visibility = View.VISIBLE
            mItemPayTimeSkill.setContent(orderDetailBean.paymentTimeStr)
            mItemPayWaySkill.setContent(orderDetailBean.paymentType)

        }

        if (orderDetailBean.status == 11) {
            // The evaluation views are looked up once. The rating view is made non-touchable
            // because it only displays the score.
            if (mEvaluateLayout == null) {
                mEvaluateLayout = findViewById(R.id.vs_layout_evaluation)
                mEvaluateLayout!!.visibility = View.VISIBLE
                mRatingTv = findViewById(R.id.tv_rating)
                mRatingView = findViewById(R.id.rating_view)
                mEvaluationTv = findViewById(R.id.tv_evaluation)

                mRatingView.setTouchable(false)
            }
            mRatingView.setStarMark(orderDetailBean.appraiseScore)
            mRatingTv.text = ResourceUtils.getStringWithArgs(R.string.order_evaluation_with_unit, orderDetailBean.appraiseScore)

            // The comment line is hidden when the evaluation has no text, so a previous comment is
            // not left showing.
            if (StringUtils.isNotEmpty(orderDetailBean.appraiseComment)) {
                mEvaluationTv.visibility = View.VISIBLE
                mEvaluationTv.text = ResourceUtils.getStringWithArgs(R.string.order_evaluated_with_unit, orderDetailBean.appraiseComment)
            } else {
                mEvaluationTv.visibility = View.GONE
            }

        }
    }


    private fun setOrderStatusTip(isAnchor: Boolean, status: Int, orderStatusTip: String,
                                  orderStatusText: String, deadlineTime: Long) {
        // Cancelled first so that a countdown from an earlier load cannot overwrite the new tip or
        // trigger an extra reload.
        mCountDownTimer?.cancel()
        // Static tip text. A running countdown replaces it every tick with the remaining time plus
        // this text.
        mOrderStatusTipTv.text = orderStatusTip

        // An icon of 0 means no drawable on the tip. The anchor side uses 0 in most states.
        var icon = R.drawable.icon_order_finished
        var operatorVisibility = View.GONE
        when (status) {
            1 -> {
                // Status 1 (waiting for payment) is actionable only for the user. The button pays
                // with the currently selected payment type.
                icon = if (isAnchor) {
                    0
                } else {
                    operatorVisibility = View.VISIBLE
                    setCountDownTimer(deadlineTime, "支付", orderStatusTip)

                    mOrderStatusButton.setOnClickListener {
                        mPresenter.payOrder(mOrderDetailBean!!.orderNo, mPaymentType)
                    }
                    R.drawable.icon_order_waitting_pay
                }
                mOrderOperatorLayout.visibility = operatorVisibility
            }


            2 -> {
                // In status 2 the anchor can accept or refuse. Both calls use mOrderId, while
                // payment uses orderNo.
                icon = if (isAnchor) {
                    operatorVisibility = View.VISIBLE
                    setCountDownTimer(deadlineTime, "接单", orderStatusTip)

                    mRefuseOrderTv.visibility = View.VISIBLE
                    mRefuseOrderTv.setOnClickListener {
                        mPresenter.refuseOrder(mOrderId)
                    }
                    mOrderStatusButton.setOnClickListener {
                        mPresenter.acceptOrder(mOrderId)
                    }
                    0
                } else {
                    R.drawable.icon_order_waiting
                }
                mOrderOperatorLayout.visibility = operatorVisibility
            }


            3, 4, 5, 7, 14 -> {
                icon = if (isAnchor) {
                    0
                } else {
                    R.drawable.icon_order_refund_failed

                }
                mOrderOperatorLayout.visibility = View.GONE
                mOrderStatusTipTv.setTextColor(ResourceUtils.getColor(R.color.color_E61717))

            }


            6, 13 -> {
                icon = if (isAnchor) {
                    0
                } else {
                    R.drawable.icon_refund_order_success

                }
                mOrderOperatorLayout.visibility = View.GONE
                mOrderStatusTipTv.setTextColor(ResourceUtils.getColor(R.color.color_E61717))
            }

            // In status 8 the anchor starts the order. The refuse action offered in status 2 is
            // hidden here.
            8 -> {
                icon = if (isAnchor) {
                    operatorVisibility = View.VISIBLE
                    setCountDownTimer(deadlineTime, "开始", orderStatusTip)

                    mRefuseOrderTv.visibility = View.GONE
                    mOrderStatusButton.setOnClickListener {
                        mPresenter.startOrder(mOrderId)
                    }
                    0
                } else {
                    R.drawable.icon_order_waiting
                }

                mOrderOperatorLayout.visibility = operatorVisibility
            }


            // In status 9 the anchor finishes the order.
            9 -> {
                icon = if (isAnchor) {
                    operatorVisibility = View.VISIBLE
                    setCountDownTimer(deadlineTime, "结束", orderStatusTip)

                    mOrderStatusButton.setOnClickListener {
                        mPresenter.finishOrder(mOrderId)
                    }
                    0
                } else {
                    R.drawable.icon_order_progressing
                }

                mOrderOperatorLayout.visibility = operatorVisibility
            }

            // In status 10 the user can open the evaluation screen inside R.id.container.
            10 -> {
                icon = if (isAnchor) {
                    0
                } else {
                    operatorVisibility = View.VISIBLE
                    mOrderStatusButton.setOnClickListener {
                            SupportFragmentManager.Builder(activity!!)
                                .setFragment(OrderEvaluateFragment.newInstance(mOrderId))
                                .setContainerViewId(R.id.container)
                                .build()
                                .startFragment(true)
                    }
                    R.drawable.icon_order_finished
                }
                mOrderOperatorLayout.visibility = operatorVisibility
            }


            11 -> {
                icon = if (isAnchor) {
                    0
                } else {
                    R.drawable.icon_order_finished
                }
                mOrderOperatorLayout.visibility = View.GONE
            }

            else -> {
                icon = 0
            }
        }

        mOrderStatusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)

        // The button's look and text are refreshed only when one of the branches above left the
        // operator bar visible.
        if (mOrderOperatorLayout.visibility == View.VISIBLE) {
            mOrderStatusButton.updateStatus(isAnchor, status, orderStatusText)
        }
    }

    /**
     * countTime is used directly as the CountDownTimer duration, so it is remaining milliseconds,
     * not a timestamp. A value of 0 or less starts no timer and leaves the static tip.
     */
    private fun setCountDownTimer(countTime: Long, operatorTxt: String, appendText: String) {
        if (countTime > 0) {
            // Ticks once per second. When the time runs out the order is reloaded so the server's
            // new status is shown.
            mCountDownTimer = object : CountDownTimer(countTime, 1000) {
                override fun onFinish() {
                    updateOrder()
                }

                override fun onTick(millisUntilFinished: Long) {
                    mOrderStatusTipTv.text = ResourceUtils.getStringWithArgs(R.string.order_count_time_tip,
                        TimeUtils.getOrderRestTimeFormat(millisUntilFinished),
                        operatorTxt, appendText)
                }
            }

            mCountDownTimer?.start()
        }
    }

    override fun onSuccess(payResultInfo: String) {
        updateOrder()
    }

    override fun onFailed() {

    }

    override fun updateOrder() {
        mPresenter.getOrderInfo(mOrderId)
    }


    /**
     * Delivered on the main thread, so the reload and UI updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: Event) {
        when (event.name) {
            "BASE_ORDER_UPDATED" -> {
                (event.data as BaseOrderBean?)?.let {
                    // Only a status that differs from the one shown causes a reload. This stops
                    // this fragment's own posted event from looping.
                    if (mOrderDetailBean != null && it.status != mOrderDetailBean!!.status) {
                        updateOrder()
                    }
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so its ticks and its final reload do not run after the views are
        // gone.
        mCountDownTimer?.cancel()
    }


    override fun onCancel() {
    }
}
