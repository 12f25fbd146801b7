/*
 * Pairs an integer type with a payload byte array; both are stored as given and the same array
 * reference is returned.
 */
package packet;

public class FramePacket {
    private int type;
    private byte[] payload;

    public FramePacket(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }
}
