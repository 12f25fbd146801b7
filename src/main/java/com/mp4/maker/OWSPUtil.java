/*
 * Converts ints and shorts to and from little- or big-endian byte arrays, copies sub-arrays, and
 * scans byte buffers for start codes 00 00 01 and 00 00 00 01. getFirstNalu finds the first unit
 * whose type is not 9, and getNalLen measures from an offset to the next start code, so a caller
 * can step through a buffer unit by unit.
 */
package com.mp4.maker;

public class OWSPUtil {



    /**
     * 字节转整型, 低位在前, 读取前4个字节
     */
    public static int ByteArrayToint(byte[] res) {
        int targets = 0;
        // Walks from res[3] down to res[0], so res[0] ends up as the low byte:
        // {0x01,0x02,0x00,0x00} gives 0x0201 = 513; an array shorter than 4 bytes throws.
        for (int i = 3; i >= 0; i--) {
            targets = targets << 8 | res[i] & 0xff;
        }
        return targets;
    }

    /**
     * 整型转为4个字节, 低位在前
     */
    public static byte[] BigEdition(int sourceValue) {

        byte[] targets = new byte[4];

        targets[0] = (byte) (sourceValue & 0x000000ff);

        targets[1] = (byte) ((sourceValue & 0x0000ff00) >> 8);

        targets[2] = (byte) ((sourceValue & 0x00ff0000) >> 16);

        // The shift is signed, but the byte cast keeps only the low 8 bits, so 0x12345678 gives
        // {0x78,0x56,0x34,0x12}.
        targets[3] = (byte) ((sourceValue & 0xff000000) >> 24);

        return targets;

    }

    /**
     * 短整型转为2个字节, 低位在前
     */
    public static byte[] BigEdition(short sourceValue) {

        byte[] targets = new byte[2];

        targets[0] = (byte) (sourceValue & 0x00ff);

        targets[1] = (byte) ((sourceValue & 0xff00) >> 8);

        return targets;
    }

    /**
     * 整型转为4个字节, 高位在前
     */
    public static byte[] LittleEdition(int sourceValue) {
        byte[] targets = new byte[4];

        // The byte order is the reverse of BigEdition: 0x12345678 gives {0x12,0x34,0x56,0x78}.
        targets[3] = (byte) (sourceValue & 0x000000ff);

        targets[2] = (byte) ((sourceValue & 0x0000ff00) >> 8);

        targets[1] = (byte) ((sourceValue & 0x00ff0000) >> 16);

        targets[0] = (byte) ((sourceValue & 0xff000000) >> 24);

        return targets;

    }


    /**
     * 从字节数组中根据下标获取字节子数组
     */
    public static byte[] decodeArray(byte[] array, int index, int length) {

        byte[] output = new byte[length];

        for (int i=index, j=0; i < index+length; i++, j++)
            output[j] = array[i];

        return output;

    }

    /**
     * 从字节中读取整型数值, 低位在前
     */
    public static int decodeInt(byte[] target, int index, int position) {
        int res = 0;
        int n = 0;
        for (int i = index; i < index + position; i++) {
            // position is the byte count, and byte k is shifted left by 8k, so {0x10,0x27} read
            // from index 0 with position 2 gives 0x2710 = 10000.
            res += (target[i] & 0xff) << n * 8;
            n++;
        }
        return res;
    }
    /**
     * 从字节中读取短整型数值, 低位在前
     */
    public static short decodeShort(byte[] target, int index, int position) {
        short res = 0;
        int n = 0;
        for (int i = index; i < index + position; i++) {
            // The compound += narrows the sum to short at each step, so {0xFF,0xFF} gives -1.
            res += (target[i] & 0xff) << n * 8;
            n++;
        }
        return res;
    }

    //获取第一个类型不为9的NAL单元的起始位置
    public static int getFirstNalu(byte[] target) {
        // Both branches read target[i+4], so a start code ending at the last byte is skipped.
        for (int i = 0; i + 4 < target.length; i++) {
            if (target[i] == 0 && target[i + 1] == 0 && target[i + 2] == 0 && target[i + 3] == 1) {
                // 这里排除了等于9的情况
                if ((target[i + 4] & 0x1F)!=9) {
                    return i;
                }
            } else if (target[i + 1] == 0 && target[i + 2] == 0 && target[i + 3] == 1) {
                if ((target[i + 4] & 0x1F) != 9) {
                    return i;
                }
            }
        }
        // When no unit qualifies, the result is target.length, which leaves an empty remainder.
        return target.length;
    }
    public static int getNalLen(byte[] target, int offset) {
        // The bound keeps i+3 inside the array. If offset itself starts a four-byte start code,
        // the result is 0, so callers pass an offset past the current code. When no later code
        // exists, the rest of the array is counted.
        for (int i = offset; i + 4 <= target.length; i++) {
            if (target[i] == 0 && target[i + 1] == 0 && target[i + 2] == 0 && target[i + 3] == 1) {
                return i - offset;
            } else if (target[i + 1] == 0 && target[i + 2] == 0 && target[i + 3] == 1) {
                return i - offset;
            }
        }
        return target.length - offset;
    }



}
