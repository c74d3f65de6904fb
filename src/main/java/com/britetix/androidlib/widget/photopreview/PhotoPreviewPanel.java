/*
 * Full-screen dialog that pages through images in a ViewPager. Each image loads through
 * ImageLoadUtils, and a "current/total" label counts from 1. setupPreviewPanel copies the
 * addresses from a PhotoPreviewInfo, installs a new adapter and jumps to the clamped start
 * position; showPanel then displays the dialog. The page-change listener keeps the label in step
 * with swipes, and a tap on any image dismisses the dialog.
 */
package com.britetix.androidlib.widget.photopreview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.imageloader.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全屏图片预览：左右滑动切换，顶部显示"当前/总数"，点击图片关闭
 */
public class PhotoPreviewPanel {

    private final Dialog mDialog;
    private final ViewPager mPager;
    private final TextView mIndexTv;
    /**
     * The panel's own copy of the addresses. The adapter reads it, and each setup replaces its
     * contents.
     */
    private final List<String> mPhotos = new ArrayList<>();

    public PhotoPreviewPanel(Context context) {
        mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lib_photo_preview_panel);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        mPager = mDialog.findViewById(R.id.vp_photo_preview);
        mIndexTv = mDialog.findViewById(R.id.tv_photo_preview_index);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    public PhotoPreviewPanel setupPreviewPanel(PhotoPreviewInfo info) {
        mPhotos.clear();
        mPhotos.addAll(info.getPhotos());
        // A new adapter each time, so the pager rebuilds its pages for the new list.
        mPager.setAdapter(new PhotoAdapter());
        // Clamps to the list: with 5 photos, 9 becomes 4 and -2 becomes 0; with no photos the
        // result is 0.
        int position = Math.max(0, Math.min(info.getPosition(), mPhotos.size() - 1));
        mPager.setCurrentItem(position, false);
        // The label is set directly because setCurrentItem may not fire onPageSelected when the
        // page does not change.
        showIndex(position);
        return this;
    }

    public void showPanel() {
        mDialog.show();
    }

    private void showIndex(int position) {
        // Counts from 1: position 2 of 5 reads "3/5".
        mIndexTv.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mPhotos.size()));
    }

    private final class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView, so a view matches a page only when it is
            // that same object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Creates a new ImageView for each page; pages the pager drops are removed through
            // destroyItem.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap on any image closes the preview.
            imageView.setOnClickListener(v -> mDialog.dismiss());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoadUtils.getInstance().load(imageView, mPhotos.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
