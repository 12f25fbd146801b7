/*
 * Builds a 52-byte session packet: keys[0] and keys[1] as 8 bytes each via ByteUtils.longToBytes,
 * then the 32-byte KeyBlock, then one byte each for the type, channel and status codes. That fills
 * 8+8+32+3 = 51 bytes, so the final byte stays zero.
 */
package app.packet;

import com.velvelix.mvpart.util.ByteUtils;

public class SessionPacket {
    /**
     * toBytes reads indices 0 and 1, so any array passed to setKeys needs at least two elements.
     */
    public long[] keys = new long[2];
    private KeyBlock keyBlock;
    private char typeCode;
    private char channelCode;
    private char statusCode;

    /**
     * Without a stored block, returns a new KeyBlock whose three ints are 0, so toBytes still has
     * 32 bytes to copy.
     */
    public KeyBlock getKeyBlock() {
        return keyBlock == null ? new KeyBlock() : keyBlock;
    }

    public void setKeys(long[] keys) {
        this.keys = keys;
    }

    public void setStatusCode(char statusCode) {
        this.statusCode = statusCode;
    }

public void setKeyBlock(KeyBlock keyBlock) {
    this.keyBlock = keyBlock;
}

public void setChannelCode(char channelCode) {
    this.channelCode = channelCode;
}

public void setTypeCode(char typeCode) {
    this.typeCode = typeCode;
}

    // 8字节 keys[0] + 8字节 keys[1] + KeyBlock + 类型码、通道码、状态码各1字节
    public byte[] toBytes() {
        byte[] m = new byte[52];
        byte[] s = ByteUtils.longToBytes(keys[0]);
        byte[] t = ByteUtils.longToBytes(keys[1]);
        byte[] k = getKeyBlock().toBytes();
        int index = 0;
        for (int i = 0; i < 8; i++) {
            m[index] = s[i];
            index++;
        }
        for (int i = 0; i < 8; i++) {
            m[index] = t[i];
            index++;
        }
        // k.length is 32, so the three code bytes land at offsets 48, 49 and 50.
        for (int i = 0; i < k.length; i++) {
            m[index] = k[i];
            index++;
        }

        // The cast keeps only the low 8 bits of each char, so a code above 255 loses its high
        // byte.
        m[index++] = (byte) typeCode;
        m[index++] = (byte) channelCode;
        m[index++] = (byte) statusCode;
        return m;
    }
}
