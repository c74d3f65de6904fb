/*
 * Shows a popup that drops from the top and lists trade-type filters with their icons, then turns
 * a picked item into a title event. initData builds seven entries with ids 0 to 6, all starting
 * with status 0. It shows them in a vertical RecyclerView through MyDetailAdapter. showPopupWindow
 * registers the popup on the event bus, and from then on each DETAIL_EVENT_ITEM event is reposted
 * as DETAIL_EVENT_TITLE. unRegister is the only shown call that removes that registration, so
 * callers need to call it when the popup is done.
 */
package com.syvarix.chatroom.feature.mine.wallet.detail.pop

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.britetix.androidlib.eventbus.Event
import com.britetix.androidlib.eventbus.EventBusManager
import com.britetix.androidlib.util.ResourceUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.wallet.detail.adapter.MyDetailAdapter
import com.syvarix.chatroom.feature.mine.wallet.detail.model.bean.DetailPopBean
import com.syvarix.chatroom.feature.mine.wallet.detail.model.event.DetailEventData
import com.syvarix.chatroom.popup.BaseTopPopup
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailPopup(context: Context) : BaseTopPopup(context) {
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Entries are added in display order, so each id here equals its position in the list.
     */
    private lateinit var mList : ArrayList<DetailPopBean>
    private lateinit var mAdapter : MyDetailAdapter

    override fun setContentView(): Int = R.layout.popup_layout_details
    override fun initData(rootView: View?) {
        // rootView is forced non-null, so a null root throws NullPointerException before anything
        // is built.
        mRecyclerView = rootView!!.findViewById(R.id.rv_details_r)
        mList = arrayListOf()
        // Every entry starts at status 0, so nothing appears selected when the popup is first
        // built.
        mList.add(DetailPopBean(
            ResourceUtils.getString(R.string.detail_all_deals),
            ResourceUtils.getDrawable(R.drawable.icon_all_detail),0,0))
        mList.add(DetailPopBean(
            ResourceUtils.getString(R.string.detail_get_gifts_deals),
            ResourceUtils.getDrawable(R.drawable.icon_rece_gifts_detail),1,0))
        mList.add(DetailPopBean(
            ResourceUtils.getString(R.string.detail_tobe_gifts_deals),
            ResourceUtils.getDrawable(R.drawable.icon_send_gifts_detail),2,0))
        mList.add(DetailPopBean(
            ResourceUtils.getString(R.string.detail_invited_deals),
            ResourceUtils.getDrawable(R.drawable.icon_be_invited_detail),3,0))
        mList.add(DetailPopBean(
            ResourceUtils.getString(R.string.detail_invitation_deals),
            ResourceUtils.getDrawable(R.drawable.icon_invitation_detail),4,0))
        mList.add(DetailPopBean(
            ResourceUtils.getString(R.string.detail_withdrawal_deals),
            ResourceUtils.getDrawable(R.drawable.icon_withdraw_detail),5,0))
        mList.add(DetailPopBean(
            ResourceUtils.getString(R.string.detail_recharge_deals),
            ResourceUtils.getDrawable(R.drawable.icon_recharge_detail),6,0))
        // The refund entry is built but not shown in the list
        DetailPopBean(
            ResourceUtils.getString(R.string.detail_refund_deals),
            ResourceUtils.getDrawable(R.drawable.icon_refund_order_success),7,0)

        // LinearLayoutManager stacks rows vertically by default.
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = MyDetailAdapter(mList)
        mRecyclerView.adapter = mAdapter
    }

    override fun showPopupWindow(anchorView: View?) {
        super.showPopupWindow(anchorView)
        // Registration only happens here, after the window is shown, so item events posted before
        // the popup is shown never reach it.
        EventBusManager.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event?) {
        // A null event, or any event with another name, matches no branch and is ignored.
        when (event?.name) {
            DetailEventData.DETAIL_EVENT_ITEM -> {
                // The item's data is passed on unchanged as the payload of the title event.
                EventBusManager.postEvent(DetailEventData.DETAIL_EVENT_TITLE,event.data)
            }
        }
    }

    /**
     * This undoes the registration made in showPopupWindow, and the popup then stops relaying item
     * events.
     */
    fun unRegister() {
        EventBusManager.unRegister(this)
    }
}
