/*
 * Decodes a device's raw ability bytes into capability and channel-on queries; every query reads
 * through bits, which tolerates a missing or short array.
 */
package com.taltalia.eye.publico.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What a channel's device can do, from its answer to custom function 1952: capability bits
 * (bytes 0..3, little-endian; 0x01 play mode, 0x02 alarm output, 0x04 playback on main stream
 * only, 0x10 zero channel, 0x80 history playback keeps record types) and the channels that are on
 * (bytes 4..7). Null until fetched.
 */
public class ChannelConfig {
    private byte[] ability;

    public byte[] getAbility() {
        return ability;
    }

    public void setAbility(byte[] ability) {
        this.ability = ability;
    }

    /**
     * Reads up to four bytes from offset as a little-endian int and pads a short tail with zeros;
     * e.g. a 6-byte array at offset 4 copies two bytes and leaves the high two zero. Returns 0
     * when the array is null or offset is past its end.
     */
    private int bits(int offset) {
        if (ability == null || ability.length < offset + 1) return 0;
        byte[] b = new byte[4];
        System.arraycopy(ability, offset, b, 0, Math.min(4, ability.length - offset));
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** 1 when every bit of mask is set, 2 when one is not, 3 when the ability is unknown. */
    public int queryState(int mask) {
        if (ability == null) return 3;
        return (bits(0) & mask) == mask ? 1 : 2;
    }

    public boolean hasCapability(int mask) {
        return queryState(mask) == 1;
    }

    public boolean isChannelOn(int channel) {
        // Channel n in 0..31 maps to bit n of the second word; e.g. channel 3 is on when bits(4)
        // has 0x08 set, and any channel outside that range is off.
        return channel >= 0 && channel < 32 && (bits(4) >> channel & 1) == 1;
    }
}
