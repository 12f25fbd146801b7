// Stand-in for com.google.zxing.client.android.QrCodeParseUtils (a zxing-android scanner library,
// not served by Maven Central): decodes a QR code from a picture with zxing core.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public final class QrCodeParseUtils {
    public interface LogCallBack {
        void log(String message);
    }

    private static LogCallBack logCallBack;
    private static final int MAX_SIDE = 1024;

    private QrCodeParseUtils() {
    }

    public static void setLogCallBack(LogCallBack callBack) {
        logCallBack = callBack;
    }

    /** Blocking: returns the code's text, or null when the picture can't be read or holds no code. */
    public static String syncDecodeQRCode(Context context, Uri uri) {
        Bitmap bitmap = load(context, uri);
        if (bitmap == null) {
            log("cannot read picture " + uri);
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException first) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (ReaderException e) {
                log("no code found in " + uri + ": " + e);
                return null;
            }
        }
    }

    /** Loads the picture scaled down so that its longer side is at most MAX_SIDE. */
    private static Bitmap load(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            log("cannot open " + uri + ": " + e);
            return null;
        }
    }

    private static void log(String message) {
        if (logCallBack != null) logCallBack.log(message);
    }
}
