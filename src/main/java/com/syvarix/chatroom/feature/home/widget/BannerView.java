/*
 * Home-page banner built on the library AbstractBannerView, filling in its hooks. initLayout
 * supplies the pager and the dot row, initDot and initDraweeView style each dot and image, and
 * showBanner loads a bean's image URL. handleOnBannerClick passes a tapped bean to the listener
 * set through setOnBannerClickLinstener.
 */
package com.syvarix.chatroom.feature.home.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.androidlib.features.banner.AbstractBannerView;
import com.britetix.androidlib.util.FrescoUtils;
import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.ScreenUtils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.home.model.bean.HomeBannerBean;

public class BannerView extends AbstractBannerView<HomeBannerBean> {

    /**
     * Gap between dots, equal to the 7 dp dot size.
     */
    private final int mDotMargin = ScreenUtils.dp2px(7);


    public BannerView(@NonNull Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void handleOnBannerClick(@NonNull HomeBannerBean banner) {
        // With no listener set, taps are ignored.
        if (mListener != null) {
            mListener.onBannerClick(banner);
        }
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.custom_layout_banner, this);
        // The height is half the screen width, giving a 2:1 banner; a 1080 px wide screen gives a
        // 540 px banner.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() / 2));
        // Inherited fields, filled from the inflated layout.
        mVpPager = findViewById(R.id.vp_content);
        mLlDots = findViewById(R.id.ll_dots);
    }

    @Override
    protected void initDot(View child, LinearLayout.LayoutParams params, boolean showLabel) {
        child.setBackgroundResource(R.drawable.banner_dot_selector);

        params.height = ScreenUtils.dp2px(7);
        params.width = ScreenUtils.dp2px(7);
        // A left margin is added only when no label is shown, which spaces the dots 7 dp apart.
        if (!showLabel) {
            params.leftMargin = mDotMargin;
        }
    }

    @Override
    protected void initDraweeView(SimpleDraweeView SimpleDraweeView, FrameLayout.LayoutParams params) {
        SimpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder and the failure image are the same default banner, stretched to fit,
        // while a loaded image is center-cropped to fill the 2:1 frame.
        SimpleDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(getContext().getResources())
                .setPlaceholderImage(ResourceUtils.getDrawable(R.drawable.icon_home_banner), ScalingUtils.ScaleType.FIT_XY)
                .setFailureImage(ResourceUtils.getDrawable(R.drawable.icon_home_banner), ScalingUtils.ScaleType.FIT_XY)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build());
    }

    @Override
    protected void showBanner(SimpleDraweeView SimpleDraweeView, HomeBannerBean banner) {
        // Loads through FrescoUtils into the drawee configured in initDraweeView.
        FrescoUtils.loadImage(SimpleDraweeView, banner.getImgUrl());
    }

    public void setOnBannerClickLinstener(OnBannerClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Declared after its setter, and null until setOnBannerClickLinstener is called.
     */
    private OnBannerClickListener mListener;

    /**
     * Callback for taps; the bean passed is non-null.
     */
    public interface OnBannerClickListener {
        void onBannerClick(@NonNull HomeBannerBean banner);
    }
}
