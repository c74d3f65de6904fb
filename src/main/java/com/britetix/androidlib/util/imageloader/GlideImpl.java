/*
 * Loads images into views with Glide: the methods build a request from a URL, file, bitmap or
 * resource id, apply RequestOptions, and send the result into an ImageView, into a view's
 * background, or only into the cache. Two static option sets are shared by many calls: a circle
 * crop using the default user icon, and a rounded-corner set from OptionManager. For URLs ending
 * in .mp4, the plain and custom-view loads add center cropping. The plain loads also keep the
 * view's current picture on screen as the placeholder until the new image arrives.
 */
package com.britetix.androidlib.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.britetix.androidlib.R;
import com.britetix.androidlib.helper.OptionManager;
import com.britetix.androidlib.util.ApplicationUtils;
import com.britetix.androidlib.util.ResourceUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImpl implements IImageLoader {

    /**
     * Circle-cropped result that shows the default user icon both while loading and when the load
     * fails.
     */
    private static final RequestOptions sCircleCropTransform = RequestOptions.circleCropTransform()
            .error(R.drawable.icon_default_user)
            .placeholder(R.drawable.icon_default_user);

    /**
     * Rounded corners from OptionManager with a dp_5 radius; it sets an error image but no
     * placeholder.
     */
    private static final RequestOptions sCornerTransform = OptionManager.getRoundedOption(0, ResourceUtils.getDimen(R.dimen.dp_5))
            .error(R.drawable.icon_default_user);

    @Override
    public void loadCustomView(View view, String url) {

        RequestOptions options;
        // The suffix test is case-sensitive, so ".MP4" does not match; a null URL skips the test
        // and takes the else branch.
        if (url != null && url.endsWith(".mp4")) {
            options = OptionManager.getNoAnimateOptions(0).centerCrop();
        } else {
            options = OptionManager.getNoAnimateOptions(0);
        }


        // The result goes into the view's background rather than an image, so a SimpleTarget
        // receives the drawable instead of Glide targeting an ImageView.
        Glide.with(view)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }

    /**
     * The view's current image, as a placeholder. A bitmap Glide loaded goes back to Glide's pool
     * when the view's request is cleared, and may be recycled there: a copy of it is drawn instead.
     */
    private static Drawable currentImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Only a BitmapDrawable with a bitmap is copied; any other drawable, or null when the view
        // is empty, is returned as it is.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Passing false makes the copy immutable, and it is separate from the pooled bitmap
            // that the cleared request may recycle.
            return new BitmapDrawable(imageView.getResources(), bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
        return drawable;
    }

    @Override
    public void load(ImageView imageView, String url) {

        RequestOptions options;

        if (url != null && url.endsWith(".mp4")) {

            // DiskCacheStrategy.ALL keeps both the fetched data and the transformed result on
            // disk, so a repeat load of the same URL can skip the network.
            options = OptionManager.getNoAnimateOptions(0).placeholder(currentImage(imageView)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        } else {
            options = OptionManager.getNoAnimateOptions(0).placeholder(currentImage(imageView)).diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        Glide.with(imageView)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url, int defaultResId) {

        RequestOptions options;
        if (url != null && url.endsWith(".mp4")) {
            // On failure the view shows defaultResId, but while loading it still shows its current
            // image rather than the default.
            options = OptionManager.getNoAnimateOptions(0).error(defaultResId).placeholder(currentImage(imageView)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        } else {
            options = OptionManager.getNoAnimateOptions(0).error(defaultResId).placeholder(currentImage(imageView)).diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        Glide.with(imageView)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadCorner(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .apply(sCornerTransform)
                .into(imageView);
    }


    @Override
    public void loadCorner(ImageView imageView, String url, int defaultResId) {
        // The shared corner options are cloned so that this caller's placeholder and error go on a
        // copy, leaving sCornerTransform unchanged for the other loadCorner calls.
        Glide.with(imageView).load(url)
                .apply(sCornerTransform.clone()
                        .placeholder(defaultResId)
                        .error(defaultResId)).into(imageView);
    }

    @Override
    public void loadCircle(ImageView imageView, String url) {

        Glide.with(imageView)
                .load(url)
                .apply(sCircleCropTransform)
                .into(imageView);
    }

    @Override
    public void loadCorner(ImageView imageView, File file) {
        Glide.with(imageView)
                .load(file)
                .apply(sCornerTransform)
                .into(imageView);
    }

    @Override
    public void loadCorner(ImageView imageView, Bitmap bitmap) {
        Glide.with(imageView)
                .load(bitmap)
                .apply(sCornerTransform)
                .into(imageView);
    }

    @Override
    public void loadCircle(ImageView imageView, @Nullable Integer resId) {

    }

    @Override
    public void loadCorner(ImageView imageView, @Nullable Integer resId) {
        Glide.with(imageView).load(resId).apply(sCornerTransform).into(imageView);
    }

    @Override
    public void loadCorner(ImageView imageView, @Nullable Integer resId, RoundedCornersTransformation.CornerType cornerType) {
        // A new transformation is built on each call, with a dp_5 radius, zero margin, and only
        // the corners named by cornerType rounded.
        Glide.with(imageView).load(resId).apply(RequestOptions.bitmapTransform((new RoundedCornersTransformation(ResourceUtils.getDimen(R.dimen.dp_5), 0, cornerType)))).into(imageView);
    }

    @Override
    public void loadCircle(ImageView imageView, File imageFile) {
        Glide.with(imageView)
                .load(imageFile)
                .apply(sCircleCropTransform)
                .into(imageView);
    }

    @Override
    public void loadCircle(ImageView imageView, Bitmap bitmap) {
        Glide.with(imageView)
                .load(bitmap)
                .apply(sCircleCropTransform)
                .into(imageView);
    }

    @Override
    public void loadCircle(ImageView imageView, String url, int defaultResId) {

        // Unlike sCircleCropTransform, this uses the caller's resource for both placeholder and
        // error, turns off the fade-in, and caches all data on disk.
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .error(defaultResId)
                        .placeholder(defaultResId)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(imageView);
    }

    @Override
    public void preloadGift(String url) {
        // The application context keeps the preload independent of any Activity lifecycle, and
        // RESOURCE caches only the decoded result; preload() fetches it without showing it in a
        // view.
        Glide.with(ApplicationUtils.getApplication())
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .preload();
    }

}
