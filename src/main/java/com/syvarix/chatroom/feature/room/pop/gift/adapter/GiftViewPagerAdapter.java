/*
 * Pages a fixed list of prebuilt views for a ViewPager: each page is the view at its position,
 * added to the container when needed and removed when it leaves, and that view itself is the
 * page's key object.
 */
package com.syvarix.chatroom.feature.room.pop.gift.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Des:礼物列表的适配
 */
public class GiftViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public GiftViewPagerAdapter(List<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works here because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)//滑出屏幕外销毁
    {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)//滑入屏幕创建
    {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }
}
