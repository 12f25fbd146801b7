/*
 * Holds a picker group's channel rows and a checked count that ChannelItem adjusts directly
 * through the package-private field.
 */
package com.taltalia.eye.publico.entity;

import java.util.ArrayList;
import java.util.List;

/** A group row in a device picker: a device (or a favourites folder, device null) and its channels. */
public class DeviceGroup {
    private final DeviceInfo device;
    private final String name;
    private final List<ChannelItem> channels = new ArrayList<>();
    /**
     * The group's own flag, separate from its channels' flags and from checkedCount.
     */
    private boolean checked;
    /**
     * Package-private so ChannelItem.setChecked can change it. Nothing here resets or bounds it,
     * so it reflects only checks made with notify true and the add or increase calls.
     */
    int checkedCount;

    public DeviceGroup(DeviceInfo device, String name) {
        this.device = device;
        this.name = name;
    }

    public DeviceInfo getDevice() { return device; }
    public DeviceInfo getDeviceInfo() { return device; }
    public String getName() { return name; }
    public void addChild(ChannelItem item) { channels.add(item); }
    /**
     * Throws IndexOutOfBoundsException for an index outside 0..getChannelCount()-1.
     */
    public ChannelItem getChannel(int index) { return channels.get(index); }
    public int getChannelCount() { return channels.size(); }
    public int getChildCount() { return channels.size(); }
    public int getCheckedCount() { return checkedCount; }
    public int getSelectedCount() { return checkedCount; }
    public void addCheckedCount() { checkedCount++; }
    public void increaseSelectedCount() { checkedCount++; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public void toggle() { checked = !checked; }
    public void toggleChecked() { toggle(); }
}
