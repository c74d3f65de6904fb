/*
 * Shows the noble rank tiers in a grid, the privileges of the selected tier, the user's current
 * rank details and an order or renew button, and places orders paid from the account balance or
 * through Alipay. initData asks the presenter for rank info, and onGetNobleRank caches the rank
 * and balance in UserInfo. It fills the tier list once, selects the first tier and, for nobles,
 * reveals the noble-info stub. Selecting a tier writes degreeId into mParam, and the order button
 * adds paymentType before calling orderNow. orderSuccess either refreshes or starts Alipay, whose
 * success and cancel callbacks refresh again.
 */
package com.syvarix.chatroom.feature.mine.membercenter.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ListUtils
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.ViewHelper
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.util.toast.ToastHelper
import com.syvarix.chatroom.R
import com.syvarix.chatroom.common.NobleRankCommon
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.membercenter.MemberCenterContract
import com.syvarix.chatroom.feature.mine.membercenter.adapter.NoblePrivilegeAdapter
import com.syvarix.chatroom.feature.mine.membercenter.adapter.NobleRankAdapter
import com.syvarix.chatroom.feature.mine.membercenter.dialog.PaymentDialog
import com.syvarix.chatroom.feature.mine.membercenter.dialog.ShareRankDialog
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleBean
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleRankBean
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.PrivilegeBean
import com.syvarix.chatroom.feature.mine.membercenter.presenter.NobleRankPresenter
import com.syvarix.chatroom.feature.order.pay.model.bean.PaymentInfoBean
import com.syvarix.chatroom.feature.room.view.music.widget.MusicBar
import com.syvarix.chatroom.helper.alipay.AliPayHelper
import com.syvarix.chatroom.utils.MapUtils

/**
 * Implements the view contract, the payment-choice listener and the Alipay callback, so presenter
 * results, dialog choices and payment outcomes all arrive in this class.
 */
class NobleRankFragment :
        BaseFragment(),
        MemberCenterContract.IView, PaymentDialog.OnPaymentClickedListener, AliPayHelper.AliPayCallback {

    private lateinit var mNobleRankIv: ImageView
    private lateinit var mShareTv: TextView
    private lateinit var mAreaRankTv: TextView
    private lateinit var mDiscountTv: TextView
    private lateinit var mExpiredDateTv: TextView

    /**
     * The lateinit views from the seek bar to the expiry text live inside this stub and are bound
     * only after a noble response inflates it, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNobleInfoVs: ViewStub
    private lateinit var mSeekBar: MusicBar

    private lateinit var mNobleRankGv: GridView
    private lateinit var mPrivilegeGv: GridView

    private lateinit var mPrivilegedTitleTv: TextView

    private lateinit var mPaymentCl: View
    private lateinit var mOrderNowTv: TextView
    private lateinit var mPaymentTv: TextView

    private lateinit var mPaymentDialog: PaymentDialog

    private lateinit var mNobleRankAdapter: NobleRankAdapter
    private lateinit var mNoblePrivilegeAdapter: NoblePrivilegeAdapter

    /**
     * Filled only from the first non-empty degreeList; the rank adapter holds this same list, so
     * changes need notifyDataSetChanged.
     */
    private val mNobleRankData = ArrayList<NobleBean>()
    private val mPrivilegeData = ArrayList<PrivilegeBean>()

    /**
     * Shared request body reused across orders: degreeId comes from the last tier selection, and
     * paymentType is written at click time.
     */
    private val mParam = MapUtils.getEmptyMap()

    private lateinit var mPresenter: MemberCenterContract.ANobleRankPresenter

    // 1: account balance, 2: Alipay
    private var mPaymentType = 1

    /**
     * Registers this fragment as the callback, so Alipay results reach onSuccess, onFailed and
     * onCancel.
     */
    private val mAlipayHelper = AliPayHelper(this)

    /**
     * Read once at construction; onGetNobleRank updates and saves this same object, and
     * updateOrderBtn compares tiers against its rank level.
     */
    private val mUserInfo = UserInfo.getUserInfo()

    companion object {
        fun newInstance(): NobleRankFragment {
            return NobleRankFragment()
        }
    }

    /**
     * Null until a noble response arrives, and rebuilt from each noble response; a share tap does
     * nothing while it is null.
     */
    private var mShareDialog: ShareRankDialog? = null

    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.noble_rank_fragment, container, false)

    override fun onViewInflated(rootView: View) {
        setSwipeBackEnable(false)

        // Created here, so initData's call to the presenter depends on this method having run
        // first.
        mPresenter = NobleRankPresenter(this)

        mLoadingDialog = LoadingDialog(rootView.context)
        mPaymentDialog = PaymentDialog(rootView.context, this)

        mPaymentCl = findViewById(R.id.cl_payment)

        mOrderNowTv = findViewById(R.id.tv_order_now)

        mPaymentTv = findViewById(R.id.tv_payment)

        mNobleRankGv = rootView.findViewById(R.id.gv_rank)
        mPrivilegeGv = rootView.findViewById(R.id.gv_privilege)
        mPrivilegedTitleTv = rootView.findViewById(R.id.tv_privilege_tip)


        // context!! throws if the fragment is not attached.
        mNobleRankAdapter = NobleRankAdapter(context!!, mNobleRankData)
        mNoblePrivilegeAdapter = NoblePrivilegeAdapter(context!!, mPrivilegeData)

        mNobleRankGv.adapter = mNobleRankAdapter
        mPrivilegeGv.adapter = mNoblePrivilegeAdapter

        mNobleRankGv.setOnItemClickListener { _, _, position, _ ->
            onRankItemClicked(position)
        }

        mNobleInfoVs = findViewById(R.id.vs_layout_noble_info)

        mNobleRankGv.setSelector(R.color.transparent)
        mPrivilegeGv.setSelector(R.color.transparent)

        mPaymentTv.setOnClickListener {
            mPaymentDialog.show()
        }

        // The latest dialog choice is written at click time; if no tier was ever loaded, the
        // request has no degreeId.
        mOrderNowTv.setOnClickListener {
            mParam["paymentType"] = mPaymentType
            mPresenter.orderNow(mParam)
        }
    }

    override fun initData() {
        mPresenter.getNobleRankInfo()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onGetNobleRank(data: NobleRankBean) {

        // Saved before updateOrderBtn runs below, so the button compares against the freshly
        // returned level.
        mUserInfo.nobleRank = data.nobleRank
        mUserInfo.balance = data.myInfoBean.balance
        mUserInfo.save()

        // Refreshes after a payment keep the existing list and the user's current selection; only
        // the first load defaults to tier 0.
        if (ListUtils.isNotEmpty(data.degreeList) && mNobleRankData.isEmpty()) {
            mNobleRankData.addAll(data.degreeList)

            // 初始化默认选中
            onRankItemClicked(0)
        }

        mNobleRankAdapter.notifyDataSetChanged()
        mNoblePrivilegeAdapter.notifyDataSetChanged()

        if (NobleRankCommon.isNoble(data.nobleRank.level)) {

            // After the first inflation the stub's own visibility stays VISIBLE, so this binding
            // block runs once.
            if (mNobleInfoVs.visibility == View.GONE) {
                mNobleInfoVs.visibility = View.VISIBLE

                mSeekBar = findViewById(R.id.seek_bar)
                mSeekBar.setTouchable(false)

                mShareTv = findViewById(R.id.tv_share_rank)
                mAreaRankTv = findViewById(R.id.tv_area_rank)
                mNobleRankIv = findViewById(R.id.iv_nobel_label)

                mDiscountTv = findViewById(R.id.tv_rank_discount)
                mExpiredDateTv = findViewById(R.id.tv_rank_expire)

                findViewById<View>(R.id.tv_tip).visibility = View.GONE

                mShareTv.setOnClickListener {
                    mShareDialog?.show()
                }
            }

            // For example, expireDays 30 and leftDays 12 fill 12/30 of the bar; touch is disabled,
            // so the bar is display-only.
            mSeekBar.setMax(data.nobleRank.expireDays)
            mSeekBar.setProgress(data.nobleRank.leftDays)

            ImageLoadUtils.getInstance().load(mNobleRankIv, data.nobleRank.medalImg)

            mDiscountTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_discount, data.renewDiscount)
            mExpiredDateTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_rank_expired_date, data.nobleRank.leftDays)

            val stringWithArgs = ResourceUtils.getStringWithArgs(R.string.member_center_rank_area, data.areaName, data.areaRank, data.degreeName)
            // Removes every space from the formatted area-rank text.
            mAreaRankTv.text = stringWithArgs.replace(" ", "")

            // Bolds and colours the discount number, assuming it sits just before the last
            // character. For a 10-character text ending in "8.5" plus one character, start is 10 -
            // 3 - 1 = 6 and the exclusive end is 9, covering "8.5".
            ViewHelper.setSpan(ViewHelper.Builder()
                .setTextView(mDiscountTv)
                .setBold(true)
                .setStart(mDiscountTv.text.length - data.renewDiscount.length - 1)
                // 排除折
                .setEnd(mDiscountTv.text.length - 1)
                .setTextColor(R.color.color_F25749)
            )
            // Indexes the response's degreeList with the adapter's position, which assumes this
            // list has the same order as the first list loaded into mNobleRankData. A missing or
            // shorter list leaves the order button as it is.
            data.degreeList?.getOrNull(mNobleRankAdapter.selectedPosition)?.let {
                updateOrderBtn(it.level, it.renewGold)
            }

            // Rebuilt with the latest response, so sharing shows current data.
            mShareDialog = ShareRankDialog(context!!, data)

        }
        else {
            // Non-nobles get only the tip; the stub stays uninflated.
            findViewById<View>(R.id.tv_tip).visibility = View.VISIBLE
        }
    }

    /**
     * The balance is saved for every payment type. Type 1 has already paid, so it toasts and
     * refreshes. Type 2 hands the server's Alipay parameters to the helper. Any other type only
     * saves the balance.
     */
    override fun orderSuccess(result: PaymentInfoBean) {
        val userInfo = UserInfo.getUserInfo()
        userInfo.balance = result.balance
        userInfo.save()

        when (result.paymentType) {

            1 -> {
                ToastHelper.showToast(result.msg)
                activity?.runOnUiThread {
                    mPresenter.getNobleRankInfo()
                }
            }

            2 -> {
                // activity!! throws if the fragment was detached before the response arrived.
                mAlipayHelper.startPayTask(activity!!, result.alipayParamsStr)
            }
        }
    }


    /**
     * Any value is stored for the next order, but only 1 and 2 change the label.
     */
    override fun onPaymentClicked(payment: Int) {
        mPaymentType = payment
        when (payment) {
            1 -> {
                mPaymentTv.text = ResourceUtils.getString(R.string.account_balance)
            }
            2 -> {
                mPaymentTv.text = ResourceUtils.getString(R.string.alipay)
            }
        }
    }


    /**
     * Precondition: position must be valid in mNobleRankData. The privilege grid, the title and
     * the button all follow the selected tier.
     */
    private fun onRankItemClicked(position: Int) {
        mParam.put("degreeId", mNobleRankData[position].id)
        mNobleRankAdapter.selectedPosition = position
        mNobleRankAdapter.notifyDataSetChanged()

        mPrivilegeData.clear()
        mPrivilegeData.addAll(mNobleRankData[position].priviledgeList)
        mNoblePrivilegeAdapter.notifyDataSetChanged()

        mPrivilegedTitleTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_rank_right, mNobleRankData[position].name)
        updateOrderBtn(mNobleRankData[position].level, mNobleRankData[position].renewGold)
    }

    /**
     * With a user level of 3, tier 2 hides the payment bar, tier 3 shows renew with renewGold, and
     * tier 4 shows buy.
     */
    private fun updateOrderBtn(orderLevel: Int, renewGold: Int) {
        when {
            orderLevel < mUserInfo.nobleRank.level -> {
                mPaymentCl.visibility = View.GONE
            }

            // 同级只显示续费按钮
            orderLevel == mUserInfo.nobleRank.level -> {
                mPaymentCl.visibility = View.VISIBLE
                mOrderNowTv.text = ResourceUtils.getStringWithArgs(R.string.member_center_renew_level, renewGold)
            }

            // 更高级显示购买按钮
            else -> {
                mPaymentCl.visibility = View.VISIBLE
                mOrderNowTv.text = ResourceUtils.getString(R.string.member_center_buy_rank)
            }
        }
    }


    /**
     * The refresh is posted to the UI thread without a success toast.
     */
    override fun onCancel() {
        // 取消状态需要回调一下（刷新爵位，不提示支付成功）
        activity?.runOnUiThread { mPresenter.getNobleRankInfo() }
    }

    /**
     * A failure only toasts; rank data is not refreshed.
     */
    override fun onFailed() {
        ToastHelper.showToast(R.string.pay_failed)
    }

    /**
     * The refresh picks up the new rank and balance after Alipay completes.
     */
    override fun onSuccess(payResultInfo: String) {
        ToastHelper.showToast(R.string.pay_success)
        activity?.runOnUiThread {
            mPresenter.getNobleRankInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the share dialog's registration; it is null-safe when the user was never a
        // noble.
        mShareDialog?.unRegister()
    }
}
