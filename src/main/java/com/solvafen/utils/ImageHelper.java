/*
 * Decodes a drawable resource or a file in two passes: a bounds-only pass fills outWidth and
 * outHeight, calculateInSampleSize picks the factor, and the real decode applies it.
 */
package com.solvafen.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures no larger than they have to be: the bounds first, then the largest
 * power-of-two inSampleSize that keeps the bitmap at least the requested size.
 */
public class ImageHelper {

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // This must be reset, or the second decode would again read only the bounds and return
        // null.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        // The factor doubles while both halved sides still reach the request: a 4000x3000 image
        // asked for at 1000x750 goes 1, 2, 4 and then stops, because 4000/8 is 500.
        while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height)
            inSampleSize *= 2;
        return inSampleSize;
    }
}
