/*
 * Turns bytes into Base64 text and back with Android's codec; encode adds no line breaks.
 */
package app.common;

import android.util.Base64;

/**
 * Base64 text for binary keys and cipher output, on one line without breaks.
 */
public class BytesCodec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * DEFAULT decoding also accepts wrapped text.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
