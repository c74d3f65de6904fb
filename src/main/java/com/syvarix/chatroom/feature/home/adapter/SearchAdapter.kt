/*
 * Shows search results as a mixed list of title headers, user cards and room cards. convert
 * dispatches on itemType and casts each item to the bean class for that type, so every entity must
 * report the type that matches its class. searchType only decides whether title rows show the
 * clear icon. Tapping a user card opens that user's profile screen, and tapping a room card opens
 * the chat room screen.
 */
package com.syvarix.chatroom.feature.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britetix.androidlib.util.ResourceUtils
import com.britetix.androidlib.util.StringUtils
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.model.bean.SearchRoomBean
import com.syvarix.chatroom.feature.home.model.bean.SearchTitleBean
import com.syvarix.chatroom.feature.home.model.bean.SearchUserBean
import com.syvarix.chatroom.feature.room.view.ChatRoomActivity
import com.syvarix.chatroom.feature.mine.profile.view.ProfileActivity
import com.syvarix.chatroom.widget.ProfilePhotoView

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class SearchAdapter(val searchType: Int, data: ArrayList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        // 1: title, 2: user, 3: room
        addItemType(1, R.layout.item_search_title)
        addItemType(2, R.layout.item_search_user)
        addItemType(3, R.layout.item_search_room)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper != null) {
            // A null item throws here. An itemType other than 1, 2 or 3 leaves the row unbound.
            when (item!!.itemType) {
                1 -> updateTitle(helper, item as SearchTitleBean)
                2 -> updateUserItem(helper, item as SearchUserBean)
                3 -> updateRoomItem(helper, item as SearchRoomBean)
            }
        }
    }

    private fun updateTitle(helper: BaseViewHolder, bean: SearchTitleBean) {
        helper.setText(R.id.tv_title, bean.title)
        // setVisible switches between VISIBLE and INVISIBLE, so the icon keeps its space. It is
        // shown only when searchType is -1.
        helper.setVisible(R.id.iv_search_clear, searchType == -1)
    }


    private fun updateUserItem(helper: BaseViewHolder, bean: SearchUserBean) {
        val mPhotoView = helper.getView<ProfilePhotoView>(R.id.profile_photo_view)
        mPhotoView.loadPhoto(bean.headImg, bean.headFrameImg)

        val amountTv = helper.getView<TextView>(R.id.tv_price)
        val dealTv = helper.getView<TextView>(R.id.tv_deal_count)

        // Visibility is set in every branch because rows are recycled. Anchors show their price,
        // and also a deal count when orderFinishCount is above 0. Users who are not anchors hide
        // both.
        if (bean.isAnchor) {
            amountTv.text = ResourceUtils.getStringWithArgs(R.string.skill_price_unit_time, bean.orderPrice)

            if (bean.orderFinishCount > 0) {
                dealTv.text = ResourceUtils.getStringWithArgs(R.string.skill_finish_order_count_with_unit, bean.orderFinishCount)
                dealTv.visibility = View.VISIBLE
            } else {
                dealTv.visibility = View.GONE
            }
            amountTv.visibility = View.VISIBLE
        } else {
            amountTv.visibility = View.GONE
            dealTv.visibility = View.GONE
        }

        val nameTv = helper.getView<TextView>(R.id.tv_user_name)
        // Names longer than 15 characters are cut. For example, a 20-character name shows its
        // first 15 characters followed by "...".
        if (StringUtils.isNotEmpty(bean.nickName)) {
            if (bean.nickName.length > 15) {
                nameTv.text = "${bean.nickName.subSequence(0, 15)}..."
            } else {
                nameTv.text = bean.nickName
            }
        }
        helper.setText(R.id.tv_user_id, ResourceUtils.getStringWithArgs(R.string.mine_id, bean.id))

        val sexIv = helper.getView<TextView>(R.id.tv_sex_with_age)
        // When isMale is false, the female background and icon are used. The age is shown as the
        // label text in both cases.
        if (bean.isMale) {
            sexIv.setBackgroundResource(R.drawable.sp_corner_male_bg_radius_3)
            sexIv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0)
        } else {
            sexIv.setBackgroundResource(R.drawable.sp_corner_female_bg_radius_3)
            sexIv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0)
        }
        sexIv.text = bean.age.toString()

        // The profile screen is opened with the same id that is shown in the id label.
        helper.itemView.setOnClickListener { view -> ProfileActivity.startActivity(view.context, bean.id) }
    }

    private fun updateRoomItem(helper: BaseViewHolder, bean: SearchRoomBean) {
        val photoIv = helper.getView<ImageView>(R.id.iv_room_photo)
        ImageLoadUtils.getInstance().loadCorner(photoIv, bean.roomImg, R.drawable.icon_default_pic_small)
        val roomPhotoLabelIv = helper.getView<ImageView>(R.id.iv_room_photo_label)
        // The live label is rounded only at its top-left corner.
        ImageLoadUtils.getInstance().loadCorner(roomPhotoLabelIv, R.drawable.icon_living_label, RoundedCornersTransformation.CornerType.TOP_LEFT)

        helper.setText(R.id.tv_room_name, bean.roomName)
        helper.setText(R.id.tv_room_id, ResourceUtils.getStringWithArgs(R.string.search_room_no, bean.roomNo))
        helper.setText(R.id.tv_room_user_count, ResourceUtils.getStringWithArgs(R.string.search_room_num, bean.roomNum))

        // The room is opened by roomOwner, not by the roomNo that is shown in the row.
        helper.itemView.setOnClickListener { view -> ChatRoomActivity.startActivity(view.context, bean.roomOwner) }
    }
}
