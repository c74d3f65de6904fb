/*
 * Binds each OrderBean to a row of the order management list. convert wires a tap on the row
 * content to open that order's detail screen. It refreshes the status view and status button from
 * status and isAnchor, then fills the photos and text fields from the bean. The status and delete
 * buttons are registered as child-click targets, so their taps reach the adapter's child-click
 * listener with the row position instead of being handled here. Whether the row may swipe depends
 * on status and isAnchor.
 */
package com.syvarix.chatroom.feature.mine.ordermanage.adapter

import android.support.constraint.ConstraintLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.ordermanage.model.bean.OrderBean
import com.syvarix.chatroom.feature.mine.ordermanage.widget.OrderStatusButton
import com.syvarix.chatroom.feature.order.detail.view.OrderDetailActivity
import com.syvarix.chatroom.feature.order.widget.orderstatus.OrderStatusView
import com.syvarix.chatroom.widget.ProfilePhotoView
import com.syvarix.chatroom.widget.SwipeItemLayout

class OrderListAdapter(data: MutableList<OrderBean>?) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order_manage_list, data) {

    override fun getItemId(position: Int): Long {
        // Ids come from the order id; a position with no item gives 0.
        return getItem(position)?.id ?: 0
    }

    override fun convert(helper: BaseViewHolder?, item: OrderBean?) {
        // A null bean or holder leaves the row as it was.
        item ?: return
        helper ?: return
        // This listener captures the current item and is set again on every bind, so a recycled
        // row opens the order it now shows.
        helper.getView<ConstraintLayout>(R.id.cl_content_view).setOnClickListener {
            OrderDetailActivity.startActivity(mContext, item.id)
        }
        val orderStatusView = helper.getView<OrderStatusView>(R.id.order_status_view)
        val statusButton = helper.getView<OrderStatusButton>(R.id.tv_order_status)
        orderStatusView.updateOrderStatus(item.status)
        statusButton.updateStatus(item.isAnchor, item.status, item.statusShortComment)
        helper.addOnClickListener(R.id.tv_order_status)
        helper.getView<ProfilePhotoView>(R.id.iv_profile_photo).loadPhoto(item.headImg, item.headFrameImg)
        ImageLoadUtils.getInstance().loadCircle(helper.getView<ImageView>(R.id.iv_skill_photo), item.skillImg)
        helper.setText(R.id.tv_skill_name, item.skillTitle)
        helper.setText(R.id.tv_sub_skill_name, item.orderTypeTitle)
        helper.setText(R.id.tv_update_time, item.updateTimeStr)
        helper.setText(R.id.tv_serve_time, item.serveTimeStr)
        // For example, an orderCount of 3 is shown as 1.5.
        helper.setText(R.id.tv_total_serve_time, ResourceUtils.getStringWithArgs(R.string.order_time_with_unit, item.orderCount * 0.5)) // 时间单位为半小时
        helper.setText(R.id.tv_order_count, ResourceUtils.getStringWithArgs(R.string.order_count_with_unit, item.orderCount))
        // The remark view is visible only when the remark is non-empty; the text below is set
        // either way.
        helper.setGone(R.id.tv_remark, StringUtils.isNotEmpty(item.remark))
        helper.setText(R.id.tv_remark, ResourceUtils.getStringWithArgs(R.string.order_remark_with_unit, item.remark))
        helper.setText(R.id.tv_order_price, ResourceUtils.getStringWithArgs(R.string.money_with_argument, item.price))
        val layoutSwipeItem = helper.getView<SwipeItemLayout>(R.id.layout_swipe_item)
        // Swipe is turned off first because rows are recycled, so a row cannot keep the swipe
        // state of an earlier order.
        layoutSwipeItem.setSwipeAble(false)
        // Swipe is allowed for status 4 or 5 for everyone, for 10 only when isAnchor is true, and
        // for 3, 6 or 13 only when it is false. For example, status 6 with isAnchor true stays
        // locked.
        when (item.status) {
            4, 5 -> layoutSwipeItem.setSwipeAble(true)
            10 -> {
                if (item.isAnchor)
                    layoutSwipeItem.setSwipeAble(true)
            }
            6, 13 -> {
                if (!item.isAnchor)
                    layoutSwipeItem.setSwipeAble(true)
            }
            3 -> if (!item.isAnchor)
                layoutSwipeItem.setSwipeAble(true)
            else -> layoutSwipeItem.setSwipeAble(false)
        }

        // Taps on the delete button reach the child-click listener with this row's position, the
        // same way as the status button.
        helper.addOnClickListener(R.id.btn_delete)
    }
}
