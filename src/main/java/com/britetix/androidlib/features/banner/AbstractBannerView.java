/*
 * Carousel view that shows one image page per data item, with a matching row of indicator dots. A
 * single runnable advances the pager every 4 seconds and reschedules itself while there are at
 * least two items. setData and attaching to a window restart that timer, and detaching stops it.
 * Subclasses create the layout and style each dot and image, bind an item to its image, and handle
 * clicks on it.
 */
package com.britetix.androidlib.features.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张SimpleDraweeView，下方一排指示点，每4秒自动翻页。
 * 子类在initLayout中加载布局并给mVpPager、mLlDots赋值。
 */
public abstract class AbstractBannerView<T> extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page changes, and before the first one after setData
     * or attach.
     */
    private static final long INTERVAL = 4000;

    protected ViewPager mVpPager;
    protected LinearLayout mLlDots;
    /**
     * Private copy of the items; the adapter and the auto-scroll runnable both read it.
     */
    private final List<T> mData = new ArrayList<>();

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 items the runnable stops rescheduling; only setData or a new attach
            // starts it again.
            if (mData.size() > 1) {
                // Wraps from the last page back to the first. For example, with 3 items a pager on
                // page 2 goes to (2 + 1) % 3 = 0.
                mVpPager.setCurrentItem((mVpPager.getCurrentItem() + 1) % mData.size());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public AbstractBannerView(@NonNull Context context) {
        this(context, null);
    }

    public AbstractBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initLayout runs from inside this constructor, before any subclass field initializers,
        // and it must assign mVpPager and mLlDots because the next line uses mVpPager.
        initLayout();
        mVpPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks only the dot whose index equals the selected page, so the dot count must
                // match the page count, which setData guarantees.
                for (int i = 0; i < mLlDots.getChildCount(); i++) {
                    mLlDots.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    /**
     * 设置轮播数据，重建页面和指示点并开始自动翻页
     */
    public void setData(List<T> data) {
        // Clears any pending scroll first so repeated setData calls never stack several runnables
        // and speed up paging.
        removeCallbacks(mAutoScroll);
        mData.clear();
        // data must not be null; it is copied, so later changes to the caller's list do not affect
        // the pager.
        mData.addAll(data);
        mLlDots.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The params are handed to initDot before addView, so the subclass can set the dot
            // size and margins.
            initDot(dot, params, i == 0);
            dot.setSelected(i == 0);
            mLlDots.addView(dot, params);
        }
        mVpPager.setAdapter(new BannerAdapter());
        // Scheduled even for 0 or 1 items; the runnable then checks the size and does not repost.
        postDelayed(mAutoScroll, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps exactly one pending runnable if setData already scheduled one.
        removeCallbacks(mAutoScroll);
        postDelayed(mAutoScroll, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops paging while off screen so the runnable does not keep running for a detached view.
        removeCallbacks(mAutoScroll);
    }

    protected abstract void handleOnBannerClick(@NonNull T banner);

    protected abstract void initLayout();

    /**
     * @param showLabel 是否为第一个指示点
     */
    protected abstract void initDot(View child, LinearLayout.LayoutParams params, boolean showLabel);

    protected abstract void initDraweeView(SimpleDraweeView draweeView, FrameLayout.LayoutParams params);

    protected abstract void showBanner(SimpleDraweeView draweeView, T banner);

    /**
     * Builds a fresh SimpleDraweeView for each page and uses that view itself as the page key.
     */
    private final class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            T banner = mData.get(position);
            SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            initDraweeView(draweeView, params);
            draweeView.setLayoutParams(params);
            showBanner(draweeView, banner);
            // The listener captures the item for this position, so clicks report the item the page
            // was built from.
            draweeView.setOnClickListener(v -> handleOnBannerClick(banner));
            container.addView(draweeView);
            return draweeView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added, since the key object is that view.
            container.removeView((View) object);
        }
    }
}
