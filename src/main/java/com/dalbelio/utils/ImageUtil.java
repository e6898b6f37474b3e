package com.dalbelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

/**
 * Bitmap decoding helpers; each returns null when there is nothing to decode.
 */
public class ImageUtil {

    public static final String TAG = "MISTERPARK";

    /**
     * Decodes a cached image file. isSaveMemory decodes it with 2 bytes per pixel.
     */
    public static Bitmap decodeFile(File f, boolean isSaveMemory) {
        if (f == null || !f.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (isSaveMemory) {
            // RGB_565 has no alpha, so transparent areas decode opaque.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * Decodes a download at compressRatio percent of its size: 100 is full size, 50 half the
     * width and height (rounded to a power of two by the decoder).
     */
    public static Bitmap decodeInputStream(InputStream is, int compressRatio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Integer division: 50 gives 2, and 30 gives 3, which the decoder rounds down to 2. 0 or
        // less and 100 or more give 1.
        options.inSampleSize = (compressRatio <= 0 || compressRatio >= 100) ? 1 : 100 / compressRatio;
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * The drawable's bitmap, or the drawable drawn at its intrinsic size.
     */
    public static Bitmap getBitmap(Drawable d) {
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables without a size report -1; keeping at least 1 stops createBitmap from rejecting
        // the size.
        int width = Math.max(1, d.getIntrinsicWidth());
        int height = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Reads a content:// or file:// image and shrinks it so its longer side is at most maxSize.
     */
    public static Bitmap getFormattedBitmap(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream is = context.getContentResolver().openInputStream(uri);
            // Reads the size only, no pixels. The stream is reopened because this pass consumed
            // it.
            BitmapFactory.decodeStream(is, null, bounds);
            is.close();

            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles while the sampled longer side stays at least maxSize, e.g. 4000 px with
            // maxSize 1000 gives 4, decoding 1000 px.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (bitmap == null) {
                return null;
            }

            longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Sampling only halves, so the rest is scaled exactly, e.g. 3000 px with maxSize 1000
            // samples to 1500, then scales by 0.667.
            if (longer > maxSize) {
                float scale = (float) maxSize / longer;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "cannot read image " + uri, e);
            return null;
        }
    }
}
