/*
 * Keeps a flat list of device and channel nodes, where each channel points at its device through
 * parent_node_id, and gives every new node an id from a shared counter. Adding a device creates
 * its channel nodes, modifying a device copies its connection fields down to its channels, and
 * deleting removes a node with its direct children. Connection details are mirrored in
 * conn_params, a comma-separated key=value string that is parsed into an ordered map, edited and
 * joined back on each change.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.web.response.DevItemInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A device list as the cloud keeps it per user (and ClientCore keeps it for the local list): each
 * device (node_type 1) has one channel node (node_type 2) per channel, named "<device> n".
 */
public class NodeList {
    public final List<DevItemInfo> nodes;
    /**
     * Shared counter for node ids; getAndIncrement hands out each value once.
     */
    private final AtomicInteger ids;

    public NodeList(List<DevItemInfo> nodes, AtomicInteger ids) {
        this.nodes = nodes;
        this.ids = ids;
    }

    /**
     * Linear scan returning the first node with that id, or null.
     */
    public DevItemInfo find(int id) {
        for (DevItemInfo n : nodes) {
            if (n.node_id == id) return n;
        }
        return null;
    }

    public void add(DevItemInfo node) {
        // The id is assigned before setChannels runs because new channels take it as their parent;
        // with the counter at 10 and dev_ch_num 2, the device gets 10 and its channels 11 and 12.
        node.node_id = ids.getAndIncrement();
        nodes.add(node);
        if (node.node_type == 1) setChannels(node, node.dev_ch_num);
    }

    /** Takes name and connection fields from change; type, parent and mode stay. A device passes them on to its channels. */
    public boolean modify(int id, DevItemInfo change) {
        DevItemInfo n = find(id);
        if (n == null) return false;
        n.node_name = change.node_name;
        // The node takes change's own channel number, while dev_ch_num and DevChNum stay as they
        // were, so setChannels is the way to change a device's channel count.
        copyConnection(change, n, change.dev_ch_no);
        for (DevItemInfo c : nodes) {
            // Each channel keeps its own dev_ch_no while taking the device's updated fields.
            if (n.node_type == 1 && c.parent_node_id == id) copyConnection(n, c, c.dev_ch_no);
        }
        return true;
    }

    /** Removes the node and the nodes under it. */
    public boolean delete(int id) {
        boolean found = false;
        for (Iterator<DevItemInfo> it = nodes.iterator(); it.hasNext(); ) {
            DevItemInfo n = it.next();
            // Children whose parent is id are removed even when no node has that id, and then
            // false is returned.
            if (n.node_id == id || n.parent_node_id == id) {
                found |= n.node_id == id;
                it.remove();
            }
        }
        return found;
    }

    /** Sets the device's channel count, dropping channels past it and adding the missing ones. */
    public void setChannels(DevItemInfo dev, int num) {
        dev.dev_ch_num = num;
        Map<String, String> p = params(dev.conn_params);
        p.put("DevChNum", String.valueOf(num));
        dev.conn_params = join(p);
        // Marks which channel numbers 0 to num-1 already exist; a negative num gives an empty
        // array, so every channel is removed and none added.
        boolean[] have = new boolean[Math.max(num, 0)];
        for (Iterator<DevItemInfo> it = nodes.iterator(); it.hasNext(); ) {
            DevItemInfo c = it.next();
            if (c.parent_node_id != dev.node_id) continue;
            // Out-of-range channel numbers are dropped; the kept ones are marked and given the new
            // count.
            if (c.dev_ch_no >= num || c.dev_ch_no < 0) it.remove();
            else have[c.dev_ch_no] = true;
            c.dev_ch_num = num;
        }
        // Example: channels 0 to 3 with num 2 removes 2 and 3; setting 4 again adds nodes for 2
        // and 3, named with the device name plus 3 and plus 4.
        for (int i = 0; i < num; i++) {
            if (have[i]) continue;
            DevItemInfo c = new DevItemInfo();
            c.node_id = ids.getAndIncrement();
            c.parent_node_id = dev.node_id;
            c.node_type = 2;
            c.node_name = dev.node_name + " " + (i + 1);
            c.conn_mode = dev.conn_mode;
            c.dev_ch_num = num;
            copyConnection(dev, c, i);
            nodes.add(c);
        }
    }

    private static void copyConnection(DevItemInfo from, DevItemInfo to, int chNo) {
        to.vendor_id = from.vendor_id;
        to.umid = from.umid;
        to.ip = from.ip;
        to.dev_user = from.dev_user;
        to.dev_passaword = from.dev_passaword;
        to.dev_stream_no = from.dev_stream_no;
        to.custom_param = from.custom_param;
        to.dev_ch_no = chNo;
        Map<String, String> p = params(to.conn_params);
        Map<String, String> f = params(from.conn_params);
        // DevChNum is dropped from the source so a channel never takes the device's count, and
        // DevChNo is written last; for example from DevChNum=4,a=1 onto an empty string with chNo
        // 1 gives a=1,DevChNo=1.
        f.remove("DevChNum");
        p.putAll(f);
        p.put("DevChNo", String.valueOf(chNo));
        to.conn_params = join(p);
    }

    /** conn_params is "key=value,key=value..." (see DevItemInfo.toConnectParams). */
    private static Map<String, String> params(String connParams) {
        Map<String, String> p = new LinkedHashMap<>();
        if (TextUtils.isEmpty(connParams)) return p;
        for (String pair : connParams.split(",")) {
            int eq = pair.indexOf('=');
            // Split at the first '=', so a value may hold '=' but not ','; entries without a key
            // or '=' are skipped, and a repeated key replaces the value in the first one's
            // position.
            if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return p;
    }

    private static String join(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            // A comma goes only between entries, so an empty map gives an empty string.
            b.append(b.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
        }
        return b.toString();
    }
}
