/*
 * Lets a Fragment take or pick a photo or video through system intents and reports each accepted
 * result to an IDecodeResultListener. The caller sets the Fragment and listener, calls setViewId,
 * opens a dialog, and passes the Fragment's onActivityResult to onResult. Camera captures write
 * straight to a file created before launch; gallery picks are copied from their content Uri into a
 * new file. Photos are downsampled, rotated by their EXIF orientation, optionally cropped to a
 * center square, scaled to at most MAX_SIDE and saved as a new JPEG. Videos are reported with a
 * frame and duration read by MediaMetadataRetriever.
 */
package com.britetix.androidlib.util.photoutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.britetix.androidlib.util.FileUtils;
import com.britetix.androidlib.util.ImageUtils;
import com.britetix.androidlib.util.system.SystemHelper;
import com.britetix.androidlib.util.toast.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通过系统相机/相册取得图片或视频。图片缩放到长边不超过1280像素后存入压缩目录，
 * setCut(true)时裁成居中的正方形；结果交给IDecodeResultListener。
 */
public class PhotoUtil implements IPhotoUtil {

    /**
     * The four request codes are consecutive, so onResult can accept them with a single range
     * check.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x301;
    public static final int REQUEST_PICK_PHOTO = 0x302;
    public static final int REQUEST_TAKE_VIDEO = 0x303;
    public static final int REQUEST_PICK_VIDEO = 0x304;
    /**
     * Longest side, in pixels, of a saved photo. Decoding also samples down until the long side is
     * at most twice this.
     */
    private static final int MAX_SIDE = 1280;

    private boolean mCut;
    private Fragment mFragment;
    private IDecodeResultListener mListener;
    /**
     * Passed back unchanged in every listener call, so the caller can tell which view the result
     * belongs to.
     */
    private int mViewId;
    /**
     * 相机写入的文件
     */
    private File mCaptureFile;

    public PhotoUtil setCut(boolean cut) {
        mCut = cut;
        return this;
    }

    /**
     * 由该Fragment发起选择，结果需在其onActivityResult中转给onResult
     */
    public PhotoUtil setOnActivityResult(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    public PhotoUtil setOnDecodePhotoResult(IDecodeResultListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public boolean setViewId(int viewId) {
        mViewId = viewId;
        // The id is stored even when this returns false. False means there is no Fragment or it
        // has no context, so the dialogs cannot be shown.
        return mFragment != null && mFragment.getContext() != null;
    }

    @Override
    public void showTakePhotoDialog() {
        // Needs a Fragment set and attached; a null Fragment throws here. setViewId's return value
        // tells the caller whether this holds.
        new AlertDialog.Builder(mFragment.getContext())
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        // Item 0 captures into a new .jpg file; any other item opens the image
                        // gallery.
                        capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_TAKE_PHOTO);
                    } else {
                        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void showTakeVideoDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setItems(new String[]{"录像", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_TAKE_VIDEO);
                    } else {
                        start(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_VIDEO);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void capture(String action, String suffix, int requestCode) {
        // The target file is kept in a field because onResult reads take results from this file,
        // not from the result Intent.
        mCaptureFile = newFile(suffix);
        // The camera app gets a FileProvider content Uri with read and write grants, since it runs
        // in another process.
        Uri uri = SystemHelper.getUriForFile(mFragment.getContext(), mCaptureFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, requestCode);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mFragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast("没有可用的应用");
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Codes outside this class's range belong to other callers and are ignored. Cancelled or
        // failed results are also ignored, with no listener call.
        if (requestCode < REQUEST_TAKE_PHOTO || requestCode > REQUEST_PICK_VIDEO || resultCode != Activity.RESULT_OK) {
            return;
        }
        Context context = mFragment.getContext();
        File source = null;
        if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_TAKE_VIDEO) {
            // Take results use the file the camera was told to write. The checks below catch the
            // case where nothing was written.
            source = mCaptureFile;
        } else if (data != null && data.getData() != null && context != null) {
            // Picks are copied from the content Uri into a local file. copy returns null on
            // failure, and a missing Intent or context leaves source null.
            source = copy(context, data.getData(), requestCode == REQUEST_PICK_PHOTO ? ".jpg" : ".mp4");
        }
        // A missing or empty source is reported as a failure: null bitmap and path, with size and
        // duration 0.
        if (source == null || !source.exists() || source.length() == 0) {
            mListener.onDecodeResult(mViewId, requestCode, null, null, 0, 0);
        } else if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_PICK_PHOTO) {
            decodePhoto(requestCode, source);
        } else {
            decodeVideo(requestCode, source);
        }
    }

    private void decodePhoto(int requestCode, File source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions, without allocating pixels.
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample size until the long side is at most 2 * MAX_SIDE. For a 6000-pixel
        // side: 6000/1 and 6000/2 are both over 2560, 6000/4 = 1500 is not, so sample is 4. If the
        // bounds cannot be read, outWidth and outHeight are -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // A file that cannot be decoded reports no bitmap and no path.
        if (bitmap == null) {
            mListener.onDecodeResult(mViewId, requestCode, null, null, 0, 0);
            return;
        }
        // Rotation comes before cropping and scaling, so both work on the image in its displayed
        // orientation.
        int degrees = readDegrees(source);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (mCut) {
            // Center square: for 1280x960 the side is 960 and the crop starts at x = 160, y = 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        // Scales the long side down to MAX_SIDE. A 1500x1000 bitmap gets scale 1280/1500 ≈ 0.853
        // and becomes 1280x853. Smaller images keep their size and are never enlarged.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File out = new File(FileUtils.getCompressPhotoDir(), "CMP_" + System.currentTimeMillis() + ".jpg");
        // If saving fails, the bitmap is still delivered, but with no path and size 0.
        if (!ImageUtils.saveBitmap(bitmap, out.getAbsolutePath())) {
            mListener.onDecodeResult(mViewId, requestCode, bitmap, null, 0, 0);
            return;
        }
        mListener.onDecodeResult(mViewId, requestCode, bitmap, out.getAbsolutePath(), out.length(), 0);
    }

    private void decodeVideo(int requestCode, File source) {
        // If the file cannot be read, frame and duration stay null and 0, but the path and size
        // are still reported.
        Bitmap frame = null;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond count stored as text. A value that does not
            // parse throws inside the try, so the frame read is skipped as well.
            duration = value == null ? 0 : Long.parseLong(value);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // 无法读取的视频只返回文件
        } finally {
            try {
                // release is always attempted, and any exception it throws is swallowed so the
                // listener is still called.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        mListener.onDecodeResult(mViewId, requestCode, frame, source.getAbsolutePath(), source.length(), duration);
    }

    private static int readDegrees(File file) {
        try {
            // A missing orientation tag means normal. Only the three rotation values map to
            // degrees; flip and transpose values give 0.
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF data means no rotation.
            return 0;
        }
    }

    private static File newFile(String suffix) {
        // Capture targets and picked copies go in the same directory as the compressed output,
        // named with the current time in milliseconds.
        return new File(FileUtils.getCompressPhotoDir(), "IMG_" + System.currentTimeMillis() + suffix);
    }

    private static File copy(Context context, Uri uri, String suffix) {
        File file = newFile(suffix);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, which is reported as a failure in the same way as
            // an IOException.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
