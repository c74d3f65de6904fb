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

/**
 * Home banner that shows one image per HomeBannerBean and passes clicks to an
 * OnBannerClickListener.
 */
public class BannerView extends AbstractBannerView<HomeBannerBean> {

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

    /**
     * Clicks that arrive before a listener is set are dropped.
     */
    @Override
    protected void handleOnBannerClick(@NonNull HomeBannerBean banner) {
        if (mListener != null) {
            mListener.onBannerClick(banner);
        }
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.custom_layout_banner, this);
        // Height is half the screen width, so the banner keeps a 2:1 shape. For example, a 1080 px
        // wide screen gives 540 px.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() / 2));
        mVpPager = findViewById(R.id.vp_content);
        mLlDots = findViewById(R.id.ll_dots);
    }

    @Override
    protected void initDot(View child, LinearLayout.LayoutParams params, boolean showLabel) {
        child.setBackgroundResource(R.drawable.banner_dot_selector);

        // Dots are 7dp squares. The left margin is added only when showLabel is false.
        params.height = ScreenUtils.dp2px(7);
        params.width = ScreenUtils.dp2px(7);
        if (!showLabel) {
            params.leftMargin = mDotMargin;
        }
    }

    @Override
    protected void initDraweeView(SimpleDraweeView SimpleDraweeView, FrameLayout.LayoutParams params) {
        SimpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Placeholder and failure images use the same drawable stretched with FIT_XY. The loaded
        // image is center-cropped.
        SimpleDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(getContext().getResources())
                .setPlaceholderImage(ResourceUtils.getDrawable(R.drawable.icon_home_banner), ScalingUtils.ScaleType.FIT_XY)
                .setFailureImage(ResourceUtils.getDrawable(R.drawable.icon_home_banner), ScalingUtils.ScaleType.FIT_XY)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build());
    }

    @Override
    protected void showBanner(SimpleDraweeView SimpleDraweeView, HomeBannerBean banner) {
        banner.setImgUrl("http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=%E9%A3%8E%E6%99%AF%E5%9B%BE%E7%89%87&step_word=&hs=0&pn=0&spn=0&di=54620816470&pi=0&rn=1&tn=baiduimagedetail&is=0%2C0&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=4018753490%2C1823694952&os=648589000%2C3985290824&simid=4158207962%2C658499248&adpicid=0&lpn=0&ln=24&fr=&fmq=1548382019110_R&fm=&ic=undefined&s=undefined&hd=undefined&latest=undefined&copyright=undefined&se=&sme=&tab=0&width=900&height=300&face=undefined&ist=&jit=&cg=&bdtype=0&oriquery=&objurl=http%3A%2F%2Fimg.hifangjia.com%3A8999%2Fimages%2Fori%2Fgroup1%2FM00%2F0C%2F2F%2FeBif6FdGomqAO2JiAADKYkfF8fU254.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3Bituwg23tw_z%26e3Bv54AzdH3Fzi57ktwgy57AzdH3Fp_dadm9_z%26e3Bip4s&gsm=0&rpstart=0&rpnum=0&islist=&querylist=&force=undefined");
        FrescoUtils.loadImage(SimpleDraweeView, banner.getImgUrl());
    }

    /**
     * This replaces any earlier listener. Passing null stops click forwarding.
     */
    public void setOnBannerClickLinstener(OnBannerClickListener listener) {
        this.mListener = listener;
    }

    private OnBannerClickListener mListener;

    public interface OnBannerClickListener {
        void onBannerClick(@NonNull HomeBannerBean banner);
    }
}
