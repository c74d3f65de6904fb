/*
 * Decodes drawable resources with less memory and saves bitmaps as JPEG files.
 */
package com.britetix.androidlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 以RGB_565读取大图资源，内存减半
     */
    public static Bitmap readBigBitMap(Context context, @DrawableRes int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, so a 1080x1920 image takes about 4.1 MB
        // instead of 8.3 MB with ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // openRawResource gives the raw bytes, so decodeStream applies no density scaling, unlike
        // decodeResource.
        try (InputStream is = context.getResources().openRawResource(resId)) {
            // decodeStream returns null for data it cannot decode.
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 以JPEG保存到path，成功返回true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // A recycled bitmap cannot be compressed, so it is rejected before the file is opened.
        if (bitmap == null || bitmap.isRecycled()) return false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 of 100; FileOutputStream creates or truncates the file at path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Includes a path that cannot be opened, such as one whose parent directory is
            // missing.
            return false;
        }
    }
}
