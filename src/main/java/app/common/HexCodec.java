package app.common;

/**
 * Hex conversion utility class for converting byte arrays to hex strings and vice versa
 */
public class HexCodec {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Convert bytes to hex string.
     *
     * @param bytes Byte array to convert
     * @return Hex string representation
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        int index = 0;

        for (byte b : bytes) {
            // Masking with 255 turns the signed byte into 0 to 255, so negative bytes still give
            // two digits; 0xAB gives "ab".
            int value = b & 255;
            hex[index++] = HEX_DIGITS[value >>> 4 & 0xf];
            hex[index++] = HEX_DIGITS[value & 0xf];
        }

        return new String(hex);
    }

    /**
     * Convert hex string to bytes.
     *
     * @param src Hex string to convert
     * @return Byte array representation
     */
    public static byte[] hexToBytes(String src) {
        byte[] output;
        // Null or whitespace-only input gives an empty array, not null.
        if (src == null || src.trim().equals("")) {
            output = new byte[0];
        } else {
            // An odd trailing character is dropped; "abc" gives one byte, 0xab.
            output = new byte[src.length() / 2];

            for (int i = 0; i < src.length() / 2; ++i) {
                int start = i * 2;
                // A character that is not hex makes parseInt throw NumberFormatException.
                int n = Integer.parseInt(src.substring(start, start + 2), 16);
                output[i] = (byte) n;
            }
        }
        return output;
    }
}
