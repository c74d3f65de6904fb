/*
 * Hands a URL string to a Fresco SimpleDraweeView, which loads and shows it.
 */
package com.britetix.androidlib.util;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FrescoUtils {

    private FrescoUtils() {
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }
}
