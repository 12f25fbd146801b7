/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

import java.io.Serializable;

/** A node of the device tree: directory (type 0), DVR (1) or camera channel (2). */
public class TFileListNode implements Serializable {
    public int dwNodeId, dwParentNodeId, iNodeType, usVendorId, iConnMode, ucDevState, ucNodeKind, id_type;
    public String sNodeName;

    @Override
    public String toString() {
        return "TFileListNode{id=" + dwNodeId + ", parent=" + dwParentNodeId + ", type=" + iNodeType
                + ", name=" + sNodeName + ", connMode=" + iConnMode + ", state=" + ucDevState + "}";
    }
}
