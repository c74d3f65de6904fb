/*
 * Supplies a ViewPager with banner pages, one for each RoomListBannerBean. Each page inflates the
 * banner layout, loads the bean's image with rounded corners and a default drawable, and adds
 * itself to the container. The inflated view is the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.syvarix.chatroom.feature.roomlist.adapter

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.britetix.androidlib.util.imageloader.ImageLoadUtils
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.Navigator
import com.syvarix.chatroom.feature.roomlist.model.RoomListBannerType.WEB_URL
import com.syvarix.chatroom.feature.roomlist.model.bean.RoomListBannerBean

class RoomListBannerAdapter constructor(private val data: List<RoomListBannerBean>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = data[position]
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_room_list_banner, null);
        val ivBanner : ImageView = view.findViewById(R.id.iv_banner)
        ImageLoadUtils.getInstance().loadCorner(ivBanner, bean.imgUrl, R.drawable.icon_banner_default)
        view.setOnClickListener {
            // A tap acts only on type WEB_URL (3), opening a web view on bean.data; taps on every
            // other type are ignored.
            if (bean.type == WEB_URL) {
                Navigator.startWebViewActivity(view.context, bean.data)
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
