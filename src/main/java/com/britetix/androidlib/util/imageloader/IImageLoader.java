/*
 * Declares the image-loading operations the library uses: plain, rounded-corner and circular loads
 * into an ImageView from URLs, files, bitmaps or resource ids, a load into a view's background,
 * and a preload that fills the cache.
 */
package com.britetix.androidlib.util.imageloader;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public interface IImageLoader {

    /**
     * Shows the image as the view's background, so it works for views that are not ImageViews.
     */
    void loadCustomView(View view, String imageUrl);

    void load(ImageView imageView, String url);

    void load(ImageView imageView, String url, int defaultResId);

     void loadCorner(ImageView imageView, String url);

     void loadCorner(ImageView imageView, String url, int defaultResId);

     void loadCircle(ImageView imageView, String imageUrl);

    /**
     * The resource id may be null and may name either a drawable or a raw resource.
     */
    void loadCircle(ImageView imageView, @DrawableRes @Nullable @RawRes Integer resId);

     void loadCorner(ImageView imageView, File file);

     void loadCorner(ImageView imageView, Bitmap bitmap);

     void loadCorner(ImageView imageView, @DrawableRes @Nullable @RawRes Integer resId);

    void loadCorner(ImageView imageView, @DrawableRes @Nullable @RawRes Integer resId, RoundedCornersTransformation.CornerType cornerType);

    void loadCircle(ImageView imageView, File imageFile);

    void loadCircle(ImageView imageView, Bitmap bitmap);

    void loadCircle(ImageView imageView, String imageUrl, int defaultResId);

    /**
     * Fetches the image ahead of time without a target view, so that later loads of the same URL
     * can come from the cache.
     */
    void preloadGift(String giftUrl);

}
