/*
 * Keeps a channel row's check flag in step with its group's count and an optional listener.
 */
package com.taltalia.eye.publico.entity;

import callback.NodeFilterCallback;

/**
 * A channel row in a device picker. Checking it through the UI (notify true) asks the listener
 * first (filter may refuse), unchecking tells it (onSelect), and the group's checked count follows.
 */
public class ChannelItem {
    private final DeviceInfo device;
    private DeviceGroup group;
    private NodeFilterCallback listener;
    private boolean checked;

    public ChannelItem(DeviceInfo device) {
        this.device = device;
    }

    public DeviceInfo getDevice() { return device; }
    public DeviceInfo getDeviceInfo() { return device; }
    /**
     * setParent and setGroup below write the same field.
     */
    public void setListener(NodeFilterCallback listener) { this.listener = listener; }
    public void setParent(DeviceGroup group) { this.group = group; }
    public void setGroup(DeviceGroup group) { this.group = group; }
    public boolean isChecked() { return checked; }
    public boolean isSelected() { return checked; }

    /**
     * Returns at once when the state would not change, so the group count is never moved twice.
     * With notify false only the flag changes. A check the filter refuses returns before both the
     * count and the flag are touched.
     */
    public void setChecked(boolean checked, boolean notify) {
        if (checked == this.checked) return;
        if (notify) {
            if (listener != null) {
                if (checked && !listener.filter(device)) return;
                if (!checked) listener.onSelect(device);
            }
            // Runs even when there is no listener; the count goes up or down by exactly one.
            if (group != null) group.checkedCount += checked ? 1 : -1;
        }
        this.checked = checked;
    }

    public void setSelected(boolean selected, boolean notify) { setChecked(selected, notify); }
    /**
     * Always notifies, so a toggle goes through the listener and the group count.
     */
    public void toggle() { setChecked(!checked, true); }
    public void toggleChecked() { toggle(); }
    public void toggleSelected() { toggle(); }
    public void select() { setChecked(true, true); }
}
