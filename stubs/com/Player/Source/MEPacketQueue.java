/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: its bounded packet queue. */
package com.Player.Source;

import java.util.concurrent.ArrayBlockingQueue;

public class MEPacketQueue extends ArrayBlockingQueue<byte[]> {
    public MEPacketQueue(int capacity) {
        super(capacity);
    }
}
