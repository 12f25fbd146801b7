/*
 * Joins the app's view of a device with the player library's PlayNode. Each constructor fills the
 * plain fields and mirrors reach details (umid or ip and port, login, connect mode) into the node,
 * so both stay consistent. Custom settings live as JSON text in the node and are read through
 * customParams. Identity rests only on deviceId.
 */
package com.taltalia.eye.publico.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device or channel as the app shows and plays it: its cloud node (playnode), how to reach it
 * (serial or address, login, channel, streams) and its place in the tree (parent, channels,
 * favourites folder). Two DeviceInfo with the same device id are equal.
 */
public class DeviceInfo implements Serializable, Cloneable {
    public String deviceId, devicename, address, username, pwd, serial;
    public int port, vendor, channels, streamAll, iChNo, previewStream, channelType;
    /** 0 by serial (cloud), 1 by address. */
    public int linktype;
    private int playbackStream, hasZeroChannel;
    private String parentDevId, folderName;
    private boolean stop;
    private ArrayList<DeviceInfo> child;
    /**
     * Starts as an empty node, so the reach-setting constructors can write into it straight away.
     */
    private PlayNode playnode = new PlayNode();

    public DeviceInfo() {
    }

    /**
     * The only constructor that sets deviceId, taken from the node id; every other constructor
     * leaves it null.
     */
    public DeviceInfo(PlayNode playNode) {
        this.playnode = playNode;
        deviceId = String.valueOf(playNode.node.dwNodeId);
        devicename = playNode.getName();
        serial = playNode.umid;
        address = playNode.ip;
        port = playNode.port;
        username = playNode.dev_user;
        pwd = playNode.dev_passaword;
        vendor = playNode.node.usVendorId;
        channels = playNode.dev_ch_num;
        iChNo = playNode.dev_ch_no;
        streamAll = playNode.dev_stream_no;
        // Connect mode 2 is the serial mode, matching the serial constructor, which writes 2; any
        // other mode counts as reached by address.
        linktype = playNode.node.iConnMode == 2 ? 0 : 1;
        // Camera nodes get channel type 3 and everything else 0; isZeroChannel tests for 4, which
        // this constructor never sets.
        channelType = playNode.isCamera() ? 3 : 0;
        // Must follow the playnode assignment, because it reads that node's custom parameters.
        initDevParam();
    }

    /** A device reached by serial through the cloud. */
    public DeviceInfo(boolean stop, ArrayList<DeviceInfo> child, String devicename, String serial, int channels,
                      String username, String pwd, int streamAll) {
        // Delegating first means the node already has umid, login and connect mode 2 before the
        // name and counts are copied.
        this(serial, username, pwd);
        this.stop = stop;
        this.child = child;
        this.devicename = devicename;
        this.channels = channels;
        this.streamAll = streamAll;
        // The node's name is what getName returns, so it is kept equal to devicename.
        playnode.setName(devicename);
    }

    /** A device reached by address and port. */
    public DeviceInfo(boolean stop, ArrayList<DeviceInfo> child, String devicename, String address, int port, int vendor,
                      int channels, String username, String pwd, int streamAll) {
        // Delegates to the address constructor, which sets linktype 1 and connect mode 0.
        this(address, port, username, pwd);
        this.stop = stop;
        this.child = child;
        this.devicename = devicename;
        this.vendor = vendor;
        this.channels = channels;
        this.streamAll = streamAll;
        playnode.setName(devicename);
    }

    /** A device found by the LAN search. */
    public DeviceInfo(String serial, String devicename, String address, int port, int vendor) {
        // Passes a null login, so username, pwd and the node's login all stay null.
        this(address, port, null, null);
        this.serial = serial;
        this.devicename = devicename;
        this.vendor = vendor;
        // The address constructor does not touch umid, so the serial is copied into the node here.
        playnode.umid = serial;
        playnode.setName(devicename);
    }

    /**
     * deviceId stays null here, so equals matches only the same instance and hashCode is 0.
     */
    public DeviceInfo(String address, int port, String username, String pwd) {
        this.address = address;
        this.port = port;
        this.username = username;
        this.pwd = pwd;
        linktype = 1;
        playnode.ip = address;
        playnode.port = port;
        playnode.dev_user = username;
        playnode.dev_passaword = pwd;
        playnode.node.iConnMode = 0;
    }

    public DeviceInfo(String serial, String username, String pwd) {
        this.serial = serial;
        this.username = username;
        this.pwd = pwd;
        linktype = 0;
        playnode.umid = serial;
        playnode.dev_user = username;
        playnode.dev_passaword = pwd;
        playnode.node.iConnMode = 2;
    }

    /** True when any field the user can edit differs. */
    public static boolean isModify(DeviceInfo a, DeviceInfo b) {
        // TextUtils.equals treats two nulls as equal; vendor and linktype are not compared.
        return !TextUtils.equals(a.devicename, b.devicename) || !TextUtils.equals(a.serial, b.serial)
                || !TextUtils.equals(a.address, b.address) || a.port != b.port
                || !TextUtils.equals(a.username, b.username) || !TextUtils.equals(a.pwd, b.pwd)
                || a.channels != b.channels || a.streamAll != b.streamAll;
    }

    /** Takes the settings kept in the node's custom parameters (zero channel). */
    public void initDevParam() {
        // getIntValue gives 0 when the key is absent, so a node with no custom parameters has
        // hasZeroChannel 0.
        hasZeroChannel = customParams().getIntValue("zeroChan");
    }

    /**
     * Never returns null. A null node, empty text, text that parses to null or a parse exception
     * all yield a fresh empty object, so callers can read and put without checks.
     */
    private JSONObject customParams() {
        String s = playnode == null ? null : playnode.customParam;
        try {
            JSONObject o = TextUtils.isEmpty(s) ? null : JSON.parseObject(s);
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    /** Sets one custom parameter in the node's custom parameters (a JSON object). */
    public void updateCustomParam(String key, int value) {
        // Starting from the parsed object keeps the other keys; unreadable text is replaced by an
        // object holding only this key.
        JSONObject o = customParams();
        o.put(key, value);
        // Stored back as text; hasZeroChannel is not re-read here, so call initDevParam to refresh
        // it.
        playnode.customParam = o.toJSONString();
    }

    public boolean isZeroChannel() {
        return channelType == 4;
    }

    public boolean isDirectory() {
        return playnode != null && playnode.IsDirectory();
    }

    public boolean isDvr() {
        return playnode != null && playnode.IsDvr();
    }

    public boolean isCamera() {
        return playnode != null && playnode.isCamera();
    }

    /**
     * Reads through to the play node, so it needs a non-null playnode.
     */
    public int getDevState() {
        return playnode.node.ucDevState;
    }

    public void setDevState(int state) {
        playnode.node.ucDevState = state;
    }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDevicename() { return devicename; }
    public void setDevicename(String devicename) { this.devicename = devicename; }
    public String getIpAddress() { return address; }
    public void setIpAddress(String address) { this.address = address; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public int getChannels() { return channels; }
    public void setChannels(int channels) { this.channels = channels; }
    public int getStreamAll() { return streamAll; }
    public void setStreamAll(int streamAll) { this.streamAll = streamAll; }
    public int getiChNo() { return iChNo; }
    public void setLinkType(int linktype) { this.linktype = linktype; }
    public int getChannelType() { return channelType; }
    public void setChannelType(int channelType) { this.channelType = channelType; }
    public int getPreviewStream() { return previewStream; }
    public void setPreviewStream(int previewStream) { this.previewStream = previewStream; }
    public int getPlaybackStream() { return playbackStream; }
    public void setPlaybackStream(int playbackStream) { this.playbackStream = playbackStream; }
    public int getHasZeroChannel() { return hasZeroChannel; }
    public String getParentDevId() { return parentDevId; }
    public void setParentDevId(String parentDevId) { this.parentDevId = parentDevId; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public boolean isStop() { return stop; }
    public void setStop(boolean stop) { this.stop = stop; }
    public ArrayList<DeviceInfo> getChild() { return child; }
    /**
     * Stores a copy, so later changes to the caller's list do not reach this device; null clears
     * the children.
     */
    public void setChild(List<DeviceInfo> child) { this.child = child == null ? null : new ArrayList<>(child); }
    public PlayNode getPlaynode() { return playnode; }
    public void setPlaynode(PlayNode playnode) { this.playnode = playnode; }

    @Override
    public boolean equals(Object o) {
        // Only deviceId decides equality; two distinct instances whose deviceId is null are never
        // equal.
        return this == o || o instanceof DeviceInfo && deviceId != null && deviceId.equals(((DeviceInfo) o).deviceId);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal devices hash alike.
        return deviceId == null ? 0 : deviceId.hashCode();
    }

    /** A shallow copy: the copy shares the play node and child list with this device. */
    @Override
    public DeviceInfo clone() {
        try {
            // Object.clone copies every field; the class implements Cloneable, so the catch is
            // never reached.
            return (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
