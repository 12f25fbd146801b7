/*
 * Describes one node of the cloud or local device list: folder, device or channel, with its parent
 * link and connection details. ClientCore builds these for add and modify requests, stores them as
 * JSON in the local list file, and reads them back from list replies. toConnectParams packs the
 * same details into the single text that conn_params holds.
 */
package com.Player.web.response;

/**
 * One node of the device list. node_type 1 is a device holding channels, 2 a channel under it
 * (parent_node_id is the device's node_id), 0 a folder. conn_mode 2 connects by umid through the
 * cloud, other values by ip; the port is kept only inside conn_params (see toConnectParams).
 */
public class DevItemInfo {
    public int node_id;
    public int parent_node_id;
    public int node_type;
    public String node_name;
    public int conn_mode;
    public int vendor_id;
    public String umid;
    public String ip;
    public String dev_user;
    public String dev_passaword;
    public int dev_ch_num;
    public int dev_ch_no;
    public int dev_stream_no;
    public String conn_params;
    public String custom_param;

    /**
     * The connection parameters as comma-separated key=value pairs: VendorId, DevId (umid), DevIp,
     * DevPort, DevUser, DevPwd, DevChNum, DevChNo, DevStreamNo.
     */
    public static String toConnectParams(int vendor_id, String UMID, String IP, int Port, String userName, String userPass,
                                         int total, int index, int streamtype) {
        // Values are joined as is, so a null string appears as "null". For example
        // (1,"abc","",0,"u","p",4,0,1) gives
        // "VendorId=1,DevId=abc,DevIp=,DevPort=0,DevUser=u,DevPwd=p,DevChNum=4,DevChNo=0,DevStreamNo=1".
        return "VendorId=" + vendor_id + ",DevId=" + UMID + ",DevIp=" + IP + ",DevPort=" + Port + ",DevUser=" + userName
                + ",DevPwd=" + userPass + ",DevChNum=" + total + ",DevChNo=" + index + ",DevStreamNo=" + streamtype;
    }
}
