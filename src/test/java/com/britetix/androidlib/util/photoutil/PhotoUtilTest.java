/*
 * Robolectric tests of how PhotoUtil handles a gallery pick result. A fragment attached to a real
 * activity receives the result, and the decode callback copies the view id, bitmap and file path
 * into fields that the tests then check. The success case feeds an 80×40 PNG through a content URI
 * registered with the shadow content resolver. The failure case sends a cancelled result and then
 * an OK result with no data.
 */
package com.britetix.androidlib.util.photoutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.britetix.androidlib.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo picked from the gallery is copied, cropped square and reported with the view id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoUtilTest {

    /**
     * The fragment can only be used for results once setUp has committed it into an activity.
     */
    private final Fragment fragment = new Fragment();
    private int viewId;
    private Bitmap bitmap;
    private String path;

    @Before
    public void setUp() {
        // Utils gets the Robolectric application before any PhotoUtil is built.
        Utils.initApplication(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so it is added before the test body runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
    }

    /**
     * Builds the util with cropping on or off. The callback stores what it is given, and setViewId
     * must accept 42 so that 42 is the id the callback should report.
     */
    private IPhotoUtil photoUtil(boolean cut) {
        IPhotoUtil util = new PhotoUtil().setCut(cut).setOnActivityResult(fragment)
                .setOnDecodePhotoResult((id, requestCode, bmp, filePath, size, duration) -> {
                    viewId = id;
                    bitmap = bmp;
                    path = filePath;
                });
        assertTrue(util.setViewId(42));
        return util;
    }

    @Test
    public void pickedPhotoIsCroppedSquareAndSaved() {
        // An 80×40 source has a shorter side of 40, so the square crop must come out 40×40.
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the PNG bytes under the URI means that opening this URI through the resolver
        // yields the encoded image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        photoUtil(true).onResult(PhotoUtil.REQUEST_PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(42, viewId);
        assertEquals(40, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        // The crop is written to a file at the reported path; a nonzero length shows it was saved.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void cancelledOrEmptyResults() {
        IPhotoUtil util = photoUtil(false);
        // A cancelled result must not reach the callback, so viewId keeps its default of 0.
        util.onResult(PhotoUtil.REQUEST_PICK_PHOTO, Activity.RESULT_CANCELED, null);
        assertEquals(0, viewId);
        // An OK result whose Intent has no data still calls back with id 42, but with a null path.
        util.onResult(PhotoUtil.REQUEST_PICK_PHOTO, Activity.RESULT_OK, new Intent());
        assertEquals(42, viewId);
        assertNull(path);
    }
}
