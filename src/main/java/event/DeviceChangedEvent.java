/*
 * Immutable wrapper around one DeviceInfo, stored by reference, so receivers see later changes
 * made to that same object.
 */
package event;

import com.taltalia.eye.publico.entity.DeviceInfo;

/**
 * Posted on the event bus when a device was edited, carrying its new data.
 */
public class DeviceChangedEvent {
    private final DeviceInfo device;

    public DeviceChangedEvent(DeviceInfo device) {
        this.device = device;
    }

    public DeviceInfo getDevice() {
        return device;
    }
}
