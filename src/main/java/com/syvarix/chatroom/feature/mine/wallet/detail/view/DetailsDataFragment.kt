/*
 * Shows the details of one wallet transaction. The fragment's arguments carry an
 * AccountDetailListBean. initData reads that bean and asks DetailPresenter for the full record by
 * its id. The presenter answers through showDetailedDetailsSuccess, which uses the bean's
 * tradeType to choose one of three ViewStub layouts (gifts for 1–2, invited for 3, 4 and 7,
 * withdraw for 5–6) and fills it in. initData uses the presenter that onViewInflated creates, and
 * the callback reads the accountBean that initData stores, so these steps depend on running in
 * that order.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.britetix.androidlib.dialog.LoadingDialog
import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.feature.mine.wallet.detail.DetailContract
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.AccountDetailListBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailedDetailsBean
import com.syvarix.chatroom.feature.mine.wallet.detail.presenter.DetailPresenter
import com.syvarix.chatroom.feature.order.detail.view.OrderDetailActivity

class DetailsDataFragment : BaseFragment(), DetailContract.IDetailListView {

    companion object {
        /**
         * Navigator.wrapFragment packs accountBean into a new instance. initData expects to read
         * it back under the "DATA" argument key, so both places must use the same key.
         */
        fun newInstance(accountBean: AccountDetailListBean): DetailsDataFragment {
            return Navigator.wrapFragment(DetailsDataFragment::class.java, accountBean)
        }
    }

    /**
     * Set in initData and read again when the presenter calls back, because tradeType decides
     * which layout is shown. If the fragment has no arguments, the field is never set, and the
     * read of accountBean.id in initData throws.
     */
    private lateinit var accountBean: AccountDetailListBean

    /**
     * Passing attachToRoot false keeps the inflated view detached, as the fragment contract
     * requires, because the view that is returned is what gets added to the container.
     */
    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.details_data_fragment, container, false)
        return view
    }

    /**
     * Created in onViewInflated and first used in initData. Any code path that reaches initData
     * before onViewInflated would hit an uninitialized lateinit.
     */
    private lateinit var mPresenter : DetailContract.IDetailPresenter

    override fun onViewInflated(rootView: View) {
        // Only created here against the root view's context. Nothing in this class shows or
        // dismisses it.
        mLoadingDialog = LoadingDialog(rootView.context)
        this.mPresenter = DetailPresenter(this)
    }

    override fun initData() {
        arguments?.apply {
            // The cast to a non-null type throws if "DATA" is missing or holds null. A bad
            // argument therefore fails here rather than later.
            accountBean = getParcelable<AccountDetailListBean>("DATA") as AccountDetailListBean
        }
        // The result arrives asynchronously through showDetailedDetailsSuccess or
        // showDetuiledDetailsFailure.
        mPresenter.getDetailedDetailsObject(accountBean.id)
    }

    /**
     * The failure message is ignored. No stub is inflated, so the screen keeps only the base
     * layout.
     */
    override fun showDetuiledDetailsFailure(msg: String) {  }

    @SuppressLint("SetTextI18n")
    override fun showDetailedDetailsSuccess(detailed: DetailedDetailsBean) {

        // Only tradeType values 1 to 7 inflate a layout, and any other value leaves the screen
        // empty. For example, tradeType 6 goes to withdrawalVisible with the recharge title, and
        // the same layout is then relabelled for recharging.
        when(accountBean.tradeType) {

            1 -> giftsViewVisible(1, detailed)

            2 -> giftsViewVisible(2, detailed)

            3 -> getIgnitionVisible(3, detailed, ResourceUtils.getString(R.string.detail_invited_deals))

            4 -> getIgnitionVisible(4, detailed, ResourceUtils.getString(R.string.detail_invitation_deals))

            5 -> withdrawalVisible(5, detailed, ResourceUtils.getString(R.string.detail_withdrawal_deals))

            6 -> withdrawalVisible(6, detailed, ResourceUtils.getString(R.string.detail_recharge_deals))

            7 -> getIgnitionVisible(7, detailed, ResourceUtils.getString(R.string.detail_refund_deals))
        }

    }

    @SuppressLint("SetTextI18n")
    fun giftsViewVisible(type: Int, detailed: DetailedDetailsBean) {
        // Making the ViewStub visible inflates its layout in place of the stub. The findViewById
        // lookups below depend on this, because the gift views only exist after it.
        val viewStub : ViewStub = findViewById(R.id.layout_gifts_details)
        viewStub.visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.ll_gifts_party).setOnClickListener {
            // The activity is null once the fragment is detached. A click that arrives then throws
            // instead of trying to open the profile.
            val activity = activity ?: throw NullPointerException()
            ProfileActivity.startActivity(activity,detailed.memberId)
        }

        // headImg goes through toString(), so a null value reaches the loader as the text "null".
        ImageLoadUtils.getInstance().loadCircle(findViewById(R.id.iv_gifts_party_header), detailed.headImg.toString())
        findViewById<TextView>(R.id.tv_gifts_commodity_text).text = detailed.productName
        findViewById<TextView>(R.id.tv_gifts_name).text = detailed.productName
        ImageLoadUtils.getInstance().load(findViewById(R.id.iv_gifts),detailed.productImg)
        // The currency value is followed by the localized unit text, so a productCurrency of 10
        // shows as "10" plus that unit string.
        findViewById<TextView>(R.id.tv_gifts_commodity_money_text).text = detailed.productCurrency.toString() + ResourceUtils.getString(R.string.detail_money)
        findViewById<TextView>(R.id.tv_gifts_party_id).text = detailed.nickName
        findViewById<TextView>(R.id.tv_take_percentage_text).text = detailed.platformServerCost
        findViewById<TextView>(R.id.tv_gifts_profit_text).text = detailed.realityIncome
        findViewById<TextView>(R.id.tv_gifts_transaction_type_text).text = detailed.tradeTypeName
        findViewById<TextView>(R.id.tv_gifts_transaction_time_text).text = detailed.tradeTime
        findViewById<TextView>(R.id.tv_gifts_transaction_order_text).text = detailed.tradeNo
        findViewById<TextView>(R.id.tv_gifts_current_states_text).text = detailed.status

        // Type 1 shows the platform cut and profit rows and labels the other party as the sender.
        // Type 2 hides those four rows and labels the other party as the receiver. Each branch
        // sets visibility explicitly rather than relying on the layout's defaults.
        when(type) {

            1 -> {
                findViewById<TextView>(R.id.tv_gifts_take_percentage_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_take_percentage_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_gifts_gifts_profit_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_gifts_profit_text).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_gifts_party_title).text = ResourceUtils.getString(R.string.detail_send_gifts_name)
                val titleBarView = findViewById<TitleBarView>(R.id.title_bar_gifts)
                titleBarView.titleTv.text = ResourceUtils.getString(R.string.detail_get_gifts_deals)
            }

            2 -> {
                findViewById<TextView>(R.id.tv_gifts_take_percentage_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_take_percentage_text).visibility = View.GONE
                findViewById<TextView>(R.id.tv_gifts_gifts_profit_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_gifts_profit_text).visibility = View.GONE

                findViewById<TextView>(R.id.tv_gifts_party_title).text = ResourceUtils.getString(R.string.detail_rece_gifts_name)
                val titleBarView = findViewById<TitleBarView>(R.id.title_bar_gifts)
                titleBarView.titleTv.text = ResourceUtils.getString(R.string.detail_tobe_gifts_deals)
            }

        }

    }

    /**
     * Shared by getIgnitionVisible to show a row that may have been hidden. The id must belong to
     * a view that has already been inflated.
     */
    private fun setViewVisible(id: Int) {
        findViewById<View>(id).visibility = View.VISIBLE
    }

    /**
     * The counterpart of setViewVisible. GONE removes the row from the layout entirely, so it
     * leaves no blank space.
     */
    private fun setInVition(id: Int) {
        findViewById<View>(id).visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun getIgnitionVisible(type: Int, detailed: DetailedDetailsBean, titleBar: String) {
        // Inflates the invited-layout stub. Trade types 3, 4 and 7 all share this layout and
        // differ only in the title passed in and in the rows toggled below.
        val viewStub : ViewStub = findViewById(R.id.layout_invited_details)
        viewStub.visibility = View.VISIBLE

        val titleBarView = findViewById<TitleBarView>(R.id.title_bar_invited)
        titleBarView.titleTv.text = titleBar

        // Unlike the gift layout, headImg is passed to the loader without conversion.
        ImageLoadUtils.getInstance().loadCircle(findViewById(R.id.iv_inviting_party_header), detailed.headImg)
        findViewById<TextView>(R.id.tv_inviting_party_id).text = detailed.tradeAccount
        findViewById<TextView>(R.id.tv_inviting_transaction_type_text).text = detailed.tradeTypeName
        findViewById<TextView>(R.id.tv_inviting_transaction_time_text).text = detailed.tradeTime
        findViewById<TextView>(R.id.tv_inviting_transaction_order_text).text = detailed.tradeNo
        findViewById<TextView>(R.id.tv_inviting_current_states_text).text = detailed.status
        findViewById<TextView>(R.id.tv_inviting_commodity_text).text = detailed.productName
        findViewById<TextView>(R.id.tv_inviting_commodity_money_text).text = detailed.productCurrency.toString()
        findViewById<TextView>(R.id.tv_inviting_actual_income_text).text = detailed.refundPrice.toString() + ResourceUtils.getString(R.string.detail_money)
        findViewById<TextView>(R.id.tv_inviting_platform_service_fee_text).text = detailed.payAccount

        findViewById<LinearLayout>(R.id.ll_inviting_party).setOnClickListener {

            //跳转到用户信息页
            val activity = activity ?: throw NullPointerException()
            ProfileActivity.startActivity(activity,detailed.memberId)
        }

        findViewById<LinearLayout>(R.id.ll_order_details).setOnClickListener {
            //跳转到订单详情页
            val activity = activity ?: throw NullPointerException()
            // orderId is converted to Long because that is the form
            // OrderDetailActivity.startActivity takes here.
            OrderDetailActivity.startActivity(activity, detailed.orderId.toLong())
        }

        // Types 3 and 7 both show the income and fee rows but give them different titles (service
        // fee and profit for 3, arrival account and refund amount for 7). Type 4 hides all four
        // rows.
        when(type) {

            3 -> {
                setViewVisible(R.id.tv_inviting_actual_income_text)
                setViewVisible(R.id.tv_inviting_actual_income_title)
                setViewVisible(R.id.tv_inviting_platform_service_fee_title)
                setViewVisible(R.id.tv_inviting_platform_service_fee_text)

                findViewById<TextView>(R.id.tv_inviting_platform_service_fee_title).text = ResourceUtils.getString(R.string.detail_inviting_platform_service_fee_title)
                findViewById<TextView>(R.id.tv_inviting_actual_income_title).text = ResourceUtils.getString(R.string.detail_gifts_profit_title)

            }

            4 -> {
                setInVition(R.id.tv_inviting_platform_service_fee_title)
                setInVition(R.id.tv_inviting_platform_service_fee_text)
                setInVition(R.id.tv_inviting_actual_income_title)
                setInVition(R.id.tv_inviting_actual_income_text)
            }

            7 -> {
                setViewVisible(R.id.tv_inviting_actual_income_text)
                setViewVisible(R.id.tv_inviting_actual_income_title)
                setViewVisible(R.id.tv_inviting_platform_service_fee_title)
                setViewVisible(R.id.tv_inviting_platform_service_fee_text)

                findViewById<TextView>(R.id.tv_inviting_platform_service_fee_title).text = ResourceUtils.getString(R.string.detail_arrival_account_title)
                findViewById<TextView>(R.id.tv_inviting_actual_income_title).text = ResourceUtils.getString(R.string.detail_round_money)

            }

        }

    }

    /**
     * Serves both withdrawals (5) and recharges (6) with one layout. The shared rows are filled
     * first, and the four titles are swapped afterwards according to type.
     */
    private fun withdrawalVisible(type: Int, detailed: DetailedDetailsBean, titleBar: String) {
        val viewStub : ViewStub = findViewById(R.id.layout_withdraw_details)
        viewStub.visibility = View.VISIBLE

        // The trade amount is joined with the localized unit text, in the same way as the gift
        // amount.
        findViewById<TextView>(R.id.tv_monetary_money).text = detailed.tradeCurrency + ResourceUtils.getString(R.string.detail_money)
        findViewById<TextView>(R.id.tv_detail_transaction_type_text).text = detailed.tradeTypeName
        findViewById<TextView>(R.id.tv_transaction_time_text).text = detailed.tradeTime
        findViewById<TextView>(R.id.tv_transaction_order_text).text = detailed.tradeNo
        findViewById<TextView>(R.id.tv_current_states_text).text = detailed.status

        val titleBarView = findViewById<TitleBarView>(R.id.title_bar_withdraw)
        titleBarView.titleTv.text = titleBar

        findViewById<TextView>(R.id.tv_withdraw_money).text = detailed.tradePrice
        // Both the arrival-account row and the account row show the same payAccount value. Only
        // their titles differ by type.
        findViewById<TextView>(R.id.tv_detail_arrival_account_text).text = detailed.payAccount
        findViewById<TextView>(R.id.tv_withdrawal_account_text).text = detailed.payAccount
        findViewById<TextView>(R.id.tv_detail_cash_withdrawal_method_text).text = detailed.payTypeName

        // Only the labels change between the two types; every value was already set above. For
        // example, type 6 renames the method row to the recharge apply mode.
        when(type) {

            5 -> {
                findViewById<TextView>(R.id.tv_withdraw_text).text = ResourceUtils.getString(R.string.detail_withdraw_money_text)
                findViewById<TextView>(R.id.tv_withdrawal_account_title).text = ResourceUtils.getString(R.string.detail_withdrawal_account_title)
                findViewById<TextView>(R.id.tv_cash_withdrawal_method).text = ResourceUtils.getString(R.string.detail_cash_withdrawal_method_title)
                findViewById<TextView>(R.id.tv_detail_arrival_account_title).text = ResourceUtils.getString(R.string.detail_arrival_account_title)
            }

            6 -> {
                findViewById<TextView>(R.id.tv_withdraw_text).text = ResourceUtils.getString(R.string.detail_recharge_title)
                findViewById<TextView>(R.id.tv_withdrawal_account_title).text = ResourceUtils.getString(R.string.detail_recharge_account_title)
                findViewById<TextView>(R.id.tv_cash_withdrawal_method).text = ResourceUtils.getString(R.string.detail_recharge_apply_mode)
                findViewById<TextView>(R.id.tv_detail_arrival_account_title).text = ResourceUtils.getString(R.string.detail_recharge_pay_account)
            }

        }

    }

    /**
     * Part of IDetailListView but left empty, because this fragment only requests the detailed
     * record.
     */
    override fun showDetailSuccess(detail: AccountDetailBean) {

    }

    /**
     * Left empty for the same reason as showDetailSuccess.
     */
    override fun showDetailFailure(msg: String) {  }

}
