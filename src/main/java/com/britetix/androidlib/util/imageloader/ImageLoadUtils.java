/*
 * Lazily creates one shared GlideImpl as the IImageLoader. getInstance is synchronized, so
 * concurrent first calls still create only one.
 */
package com.britetix.androidlib.util.imageloader;

public final class ImageLoadUtils {

    private static IImageLoader sImageLoader;

    private ImageLoadUtils() {
    }

    /**
     * 图片加载实现，目前为Glide
     */
    public static synchronized IImageLoader getInstance() {
        if (sImageLoader == null) {
            sImageLoader = new GlideImpl();
        }
        return sImageLoader;
    }
}
