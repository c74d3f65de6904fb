package com.syvarix.chatroom.feature.mine.profile.adapter

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britetix.androidlib.listener.OnDebounceClickListener
import com.syvarix.chatroom.R
import com.syvarix.chatroom.model.bean.ImageBean
import com.syvarix.chatroom.widget.UploadImageView

/**
 * Binds album images into UploadImageView cells. An item with no path shows an empty cell. A tap
 * records the view by id, collects the paths of all items that have one and passes the position,
 * paths and view to the item listener. A delete tap passes an empty list instead.
 * notifyDataChanged appends one empty slot while the album holds fewer than three items.
 */
class ProfileAlbumAdapter(data: List<ImageBean>?) :
    BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_profile_album, data) {
    private var onDeleteClickListener: OnItemClickListener? = null
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Keyed by view id. An entry is added only when its id is absent, so the first view tapped for
     * an id stays mapped, and getView reads it back.
     */
    private val mClickViewMap = ArrayMap<Int, UploadImageView>(3)

    override fun convert(helper: BaseViewHolder?, item: ImageBean?) {
        val imageView = helper!!.getView<UploadImageView>(R.id.image_view)

        // Items with an empty path are cleared, so they show as an empty slot.
        if (item != null && !TextUtils.isEmpty(item.path)) {
            imageView.updateData(item, true)
        } else {
            imageView.clear()
        }

        imageView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                var isExist = false

                for ((key) in mClickViewMap) {
                    if (key == imageView.id) {
                        isExist = true

                        break
                    }
                }

                if (!isExist) {
                    mClickViewMap[imageView.id] = imageView
                }

                val listener = onItemClickListener


                // Skips null and pathless items. Example: [a, b, empty] gives [a, b], while the
                // reported position can still be 2.
                val photoList = ArrayList<String>()

                for (imageBean in data) {
                    if (imageBean == null || TextUtils.isEmpty(imageBean.path)) {
                        continue
                    }

                    photoList.add(imageBean.path)
                }


                // adapterPosition is read at tap time, so it reflects the row's current place.
                listener?.onItemClick(helper.adapterPosition, photoList, imageView)
            }
        })

        imageView.setOnDeleteClickListener(object :OnDebounceClickListener(){
            override fun handleClickEvent(v: View?) {
                onDeleteClickListener?.onItemClick(helper.adapterPosition, ArrayList(), imageView)
            }
        })
    }

    fun getView(resId: Int): UploadImageView {
        // Throws if no cell with this id has been tapped yet.
        return mClickViewMap[resId]!!
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener): ProfileAlbumAdapter {
        this.onItemClickListener = itemClickListener

        return this
    }

    fun setDeleteClickListener(onDeleteClickListener: OnItemClickListener): ProfileAlbumAdapter {
        this.onDeleteClickListener = onDeleteClickListener

        return this
    }

    fun notifyDataChanged() {
        // Adds at most one empty ImageBean, and only when every existing item has a path. Example:
        // [a, b] becomes [a, b, empty], while [a, empty] is left unchanged. It does not notify the
        // adapter itself.
        if (data.size < 3) {
            for (imageBean in data) {
                if (imageBean == null || TextUtils.isEmpty(imageBean.path)) {
                    return
                }
            }

            data.add(ImageBean())
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: ArrayList<String>, view: UploadImageView)
    }

}
