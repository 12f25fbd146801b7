/*
 * Holds an unchangeable record-state report. All four fields are final and set once in the
 * constructor, so an event can be passed between threads without changing.
 */
package p2p;

/**
 * Device record-state report from the P2P data callback (data type 2305): which channel of which
 * device, whether it is recording and the record order type.
 */
public class P2pEvent {
    private final int order;
    /**
     * A long value, unlike the int channel and state.
     */
    private final long deviceHandle;
    private final int channel;
    private final int state;

    public P2pEvent(int order, long deviceHandle, int channel, int state) {
        this.order = order;
        this.deviceHandle = deviceHandle;
        this.channel = channel;
        this.state = state;
    }

    public int getOrder() {
        return order;
    }

    public long getDeviceHandle() {
        return deviceHandle;
    }

    public int getChannel() {
        return channel;
    }

    public int getState() {
        return state;
    }
}
