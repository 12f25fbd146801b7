/*
 * Packs three ints into a fixed 32-byte block: bytes 0-3 hold first, 4-7 second and 8-11 third,
 * each as ByteUtils.intToBytes encodes it, and bytes 12-31 stay zero. SessionPacket embeds this
 * block in its own byte layout.
 */
package app.packet;

import com.velvelix.mvpart.util.ByteUtils;

public class KeyBlock {
    private int first;
    private int second;
    private int third;

    public KeyBlock() {
    }

    public KeyBlock(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // 三个int各4字节写入32字节数组，其余为0
    public byte[] toBytes() {
        byte[] m = new byte[32];

        byte[] f = ByteUtils.intToBytes(first);
        byte[] s = ByteUtils.intToBytes(second);
        byte[] t = ByteUtils.intToBytes(third);

        int index = 0;
        for (int i = 0; i < 4; i++) {
            m[index] = f[i];
            index++;
        }
        for (int i = 0; i < 4; i++) {
            m[index] = s[i];
            index++;
        }
        for (int i = 0; i < 4; i++) {
            m[index] = t[i];
            index++;
        }

        return m;
    }
}
