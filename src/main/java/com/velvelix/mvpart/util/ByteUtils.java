/*
 * Stateless static helpers. intToBytes and bytesToInt are inverses for 4-byte values, and the dp
 * and sp helpers scale by display metrics and round to the nearest pixel for non-negative input.
 */
package com.velvelix.mvpart.util;

import android.content.Context;

/**
 * Byte order conversions for the device protocol (low byte first, as the OWSP packets use) and
 * dp/sp to pixel conversions.
 */
public class ByteUtils {

    /**
     * Reads the first 4 bytes, low byte first.
     */
    public static int bytesToInt(byte[] bytes) {
        // The array needs at least 4 bytes. Masking with 0xff stops sign extension, so {0x01,
        // 0x02, 0x00, 0x00} gives 0x0201 = 513, and {0xFF, 0, 0, 0} gives 255, not -1.
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The unsigned shift takes byte i from bit 8*i, so 513 gives {1, 2, 0, 0}.
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 1 dp at density 2.75 is 3.25, which gives 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also includes the user's font size setting, so text sizes follow it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
