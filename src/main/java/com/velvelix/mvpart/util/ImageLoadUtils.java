/*
 * Decoding runs on the calling thread. Both public methods go through load, which returns null for
 * a null path or an unreadable file; in that case the view keeps whatever it already showed.
 */
package com.velvelix.mvpart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Loads local photos (and a frame of local mp4 videos) into image views, scaled down to at most
 * MAX_SIZE pixels on the longer side.
 */
public class ImageLoadUtils {
    private static final int MAX_SIZE = 1280;

    /**
     * Lets a caller take over showing a decoded drawable, for example to animate it.
     */
    public interface ResourceReadyCallback {
        /**
         * @return true when the callback has shown the drawable itself
         */
        boolean onResourceReady2(Drawable resource);
    }

    public static void loadCenterCropImage(Context context, String path, ImageView imageView) {
        // The scale type is set before decoding, so it takes effect even when the load fails.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable drawable = load(context, path);
        if (drawable != null) imageView.setImageDrawable(drawable);
    }

    public static void loadImageWithCallback(Context context, String path, ImageView imageView, ResourceReadyCallback callback) {
        Drawable drawable = load(context, path);
        // The drawable is set unless the callback returns true; with no callback it is always set.
        if (drawable != null && (callback == null || !callback.onResourceReady2(drawable))) {
            imageView.setImageDrawable(drawable);
        }
    }

    private static Drawable load(Context context, String path) {
        if (path == null) return null;
        Bitmap bitmap;
        // The extension check ignores case; every other path is decoded as an image file.
        if (path.toLowerCase().endsWith(".mp4")) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills in outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
