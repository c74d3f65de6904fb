/*
 * Builds commonly used Glide RequestOptions, one without animation and one with rounded corners. A
 * placeholder of 0 leaves the placeholder unset.
 */
package com.britetix.androidlib.helper;

import android.support.annotation.DrawableRes;

import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide的常用RequestOptions；placeholder为0表示不设置占位图
 */
public final class OptionManager {

    private OptionManager() {
    }

    public static RequestOptions getNoAnimateOptions(@DrawableRes int placeholder) {
        RequestOptions options = new RequestOptions().dontAnimate();
        return placeholder == 0 ? options : options.placeholder(placeholder);
    }

    public static RequestOptions getRoundedOption(@DrawableRes int placeholder, int radiusPx) {
        // Rounded corners with the given radius and a margin of 0. Unlike the other option set,
        // these options do not disable animation.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radiusPx, 0));
        return placeholder == 0 ? options : options.placeholder(placeholder);
    }
}
