/*
 * Maps a cloud device item onto the player library's node types. ChangeData converts the item
 * through fastjson and fills the tree node and reach fields. The predicates below read only the
 * node type and state.
 */
package com.taltalia.eye.publico.entity;

import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One node of the device tree as the cloud lists it: its tree node (type, ids, connect mode,
 * online state) and how to reach the device (umid or ip/port, login, channel, connect params).
 */
public class PlayNode implements Serializable {
    public TFileListNode node = new TFileListNode();
    public String umid, ip, dev_user, dev_passaword, connecParams, customParam;
    public int port, dev_ch_no, dev_ch_num, dev_stream_no;

    /** Builds the node from the cloud's device item (DevItemInfo), reading its fields by name. */
    public static PlayNode ChangeData(Object devItemInfo) {
        JSONObject o = (JSONObject) JSON.toJSON(devItemInfo);
        PlayNode p = new PlayNode();
        p.node.dwNodeId = o.getIntValue("node_id");
        p.node.dwParentNodeId = o.getIntValue("parent_node_id");
        p.node.iNodeType = o.getIntValue("node_type");
        p.node.usVendorId = o.getIntValue("vendor_id");
        p.node.iConnMode = o.getIntValue("conn_mode");
        p.node.sNodeName = o.getString("node_name");
        p.umid = o.getString("umid");
        p.ip = o.getString("ip");
        p.dev_user = o.getString("dev_user");
        p.dev_passaword = o.getString("dev_passaword");
        p.dev_ch_no = o.getIntValue("dev_ch_no");
        p.dev_ch_num = o.getIntValue("dev_ch_num");
        p.dev_stream_no = o.getIntValue("dev_stream_no");
        p.connecParams = o.getString("conn_params");
        p.customParam = o.getString("custom_param");
        // The port is held only inside the connect params text, which the library parses according
        // to the connect mode; when that parse returns null the port stays 0.
        TDevNodeInfor n = TDevNodeInfor.changeToTDevNodeInfor(p.connecParams, p.node.iConnMode);
        if (n != null) p.port = n.devport;
        return p;
    }

    public String getName() {
        return node.sNodeName;
    }

    public void setName(String name) {
        node.sNodeName = name;
    }

    /**
     * Type codes: 0 directory, 1 DVR, 2 camera.
     */
    public boolean IsDirectory() {
        return node.iNodeType == 0;
    }

    public boolean IsDvr() {
        return node.iNodeType == 1;
    }

    public boolean isCamera() {
        return node.iNodeType == 2;
    }

    /** Node state: 0 offline, 1 online, 2 online and armed. */
    public boolean isShowOnLine() {
        // Any non-zero state counts as online, so an armed device (2) also shows online.
        return node.ucDevState != 0;
    }

    public boolean isDefence() {
        return node.ucDevState == 2;
    }
}
