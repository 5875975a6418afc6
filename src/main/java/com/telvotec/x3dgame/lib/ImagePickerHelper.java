/*
 * Starts the camera or the gallery through the activity stored by init. It then turns the returned
 * result into a JPEG in the cache directory and sends its absolute path to GameMain.OnPickImage.
 * init must run first, and the activity's result must be passed to onPickFinish for anything to
 * happen. resizeJpegImage stands apart and works on file paths only.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes or picks an image and hands its file path to the scripts (GameMain.OnPickImage).
 */
public class ImagePickerHelper {
    private static final String TAG = "ImagePickerHelper";
    /**
     * These request codes tie a result back to its source; onPickFinish ignores any other code.
     */
    private static final int INTENT_TAKE_PICTURE = 1001;
    private static final int INTENT_GET_PHOTO = 1002;
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /** The camera answers with its picture in the result's "data" extra. */
    public static void openCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), INTENT_TAKE_PICTURE);
    }
    public static void openPhotoLibrary() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, INTENT_GET_PHOTO);
    }

    /**
     * A device with no app for the intent throws ActivityNotFoundException, a RuntimeException, so
     * the failure is logged instead of crashing the game.
     */
    private static void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            LogHelper.e(TAG, "no activity for request " + requestCode + ": " + e);
        }
    }

    /** On RESULT_OK sends the image's file path to GameMain.OnPickImage. */
    public static void onPickFinish(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick sends nothing, so the scripts get no callback at all in that
        // case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == INTENT_TAKE_PICTURE && data != null && data.getExtras() != null) {
            path = saveToCache((Bitmap) data.getExtras().get("data"));
        } else if (requestCode == INTENT_GET_PHOTO && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        LogHelper.d(TAG, "onPickFinish " + requestCode + " path = " + path);
        if (path != null) {
            UnityPlayer.UnitySendMessage("GameMain", "OnPickImage", path);
        }
    }

    private static String saveToCache(Bitmap bitmap) {
        File file = new File(mActivity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Without an output URI the camera returns only a small bitmap, which is saved here at
            // JPEG quality 90.
            return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            LogHelper.e(TAG, "save camera picture failed: " + e);
            return null;
        }
    }

    private static String copyToCache(Uri uri) {
        File file = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; throwing sends that case down the same logged null
            // return as a read failure.
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogHelper.e(TAG, "copy " + uri + " failed: " + e);
            return null;
        }
    }

    /**
     * Scales the image down (never up) to fit maxSizeX x maxSizeY, keeping its aspect ratio, and
     * writes it as JPEG with the given quality. False when it cannot be decoded or written.
     */
    public static boolean resizeJpegImage(String srcPath, String destPath, int maxSizeX, int maxSizeY,
            int quality) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the dimensions. A file that is not an image leaves them at
        // -1, so the method returns false before any pixels are loaded.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int w = opts.outWidth, h = opts.outHeight;
        if (w <= 0 || h <= 0 || maxSizeX <= 0 || maxSizeY <= 0) {
            return false;
        }
        // Capping the scale at 1 means a small image keeps its size and is only re-encoded.
        float scale = Math.min(1f, Math.min((float) maxSizeX / w, (float) maxSizeY / h));
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // inSampleSize doubles while it stays at or below 1/scale, so the decoded bitmap is never
        // smaller than the target. Example: 4000x3000 into 1024x1024 gives scale 0.256 and 1/scale
        // about 3.9, so the sample is 2 and the decode is 2000x1500.
        while (opts.inSampleSize * 2 <= 1 / scale) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return false;
        }
        int tw = Math.max(1, Math.round(w * scale)), th = Math.max(1, Math.round(h * scale));
        if (bitmap.getWidth() != tw || bitmap.getHeight() != th) {
            // The bitmap is then scaled to the exact size, 1024x768 in that example. Rounding and
            // the floor of 1 keep very thin images from reaching zero width.
            bitmap = Bitmap.createScaledBitmap(bitmap, tw, th, true);
        }
        try (OutputStream out = new FileOutputStream(destPath)) {
            // A quality outside 0..100 makes compress throw IllegalArgumentException, which the
            // catch turns into false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            LogHelper.e(TAG, "resizeJpegImage " + destPath + ": " + e);
            return false;
        }
    }
}
