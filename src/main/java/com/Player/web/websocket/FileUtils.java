/*
 * Static helpers for a device list and for small text files. GetDevList walks a device tree
 * depth-first through a shared PlayerClient and appends each node to one caller-supplied list.
 * writeFile and readFile store and load whole UTF-8 text files. toDevItemInfo copies connection
 * fields into a DevItemInfo and builds its connection string. The PlayerClient is created on the
 * first GetDevList call and reused by later calls, including the recursive ones.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.Core.PlayerClient;
import com.Player.Source.LogOut;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class FileUtils {
    /**
     * Created lazily by GetDevList and then reused by every later call.
     */
    static PlayerClient playerclient = null;

    /**
     * The result depends on outList as a whole, so it is true whenever the list ends non-empty,
     * even if every entry was there before the call.
     */
    public static boolean GetDevList(int parentNodeId, List<TFileListNode> outList)
    {
        boolean bRet = true;
        if (playerclient == null)
            playerclient = new PlayerClient();
        // A handle of 0 means the query failed; the handle is still released below.
        long nFindHandle = playerclient.DevListQuery(parentNodeId);
        if (nFindHandle != 0) {
            playerclient.DevListMoveFirst(nFindHandle);

            TFileListNode nodeFind;
            while ((nodeFind = playerclient.DevListGetNextNode(nFindHandle)) != null) {
                // Nodes found at the top level get parent id 0.
                if (parentNodeId == 0)
                    nodeFind.dwParentNodeId = 0;
                // node types 0 and 1 hold children and are walked recursively, type 2 is a leaf
                if (nodeFind.iNodeType == 0 || nodeFind.iNodeType == 1) {
                    LogOut.d("GetDevList", nodeFind.toString());
                    outList.add(nodeFind);
                    // Container nodes are added before their children. If A holds B and C follows
                    // A, the list becomes A, B, C.
                    GetDevList(nodeFind.dwNodeId, outList);
                } else if (nodeFind.iNodeType == 2) {
                    LogOut.d("GetDevList", nodeFind.toString());
                    outList.add(nodeFind);

                }
            }
        } else {
            LogOut.e("GetDevList", "读取列表失败:" + nFindHandle);
        }
        // Runs on both the success and the failure path.
        playerclient.DevListRelease(nFindHandle);
        if (outList.size() <= 0)
            bRet = false;
        return bRet;
    }


    /**
     * Writes the text to the file as UTF-8; empty text deletes the file.
     *
     * @param filePathName
     * @param str
     * @return
     */
    public static boolean writeFile(String filePathName, String str) {
        File writeFile = new File(filePathName);
        try {
            // The file is created even when empty text will delete it next.
            if (!writeFile.exists()) {
                writeFile.createNewFile();
            }
            // Empty or null text removes the file, and the method still returns true.
            if (TextUtils.isEmpty(str)){
                writeFile.delete();
            }else {
                // Opens without append, so existing contents are replaced.
                OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(writeFile), "UTF-8");
                BufferedWriter bw = new BufferedWriter(osw);
                bw.write(str);
                bw.close();
            }
            return true;
        } catch (Exception e) {
            LogOut.e("writeFile", "保存记录出错");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the file as UTF-8 with its lines joined, creating it if missing.
     *
     * @param filePathName
     * @return
     */
    public static String readFile(String filePathName) {
        StringBuilder sb = new StringBuilder();
        String st = "";
        File readFile = new File(filePathName);
        try {
            if (!readFile.exists()) {
                readFile.createNewFile();
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(readFile), "UTF-8"));
            // readLine drops line endings, so lines are joined with no separator: "a\nb" reads
            // back as "ab".
            while ((st = br.readLine()) != null) {
                sb.append(st);
            }
            br.close();
        } catch (Exception e) {
            LogOut.e("readFile", "读取记录出错");
            e.printStackTrace();
            // Any error returns "", the same result as an empty file.
            return "";
        }
        return sb.toString();
    }


    /**
     * nodeID is stored as the parent id and dev_id as the node id. index becomes the channel
     * number, total the channel count, and sn the custom parameter.
     */
    public static DevItemInfo toDevItemInfo(String nodeName, int nodeID, int nodeType, int conn_mode, int vendorID,int dev_id,String UMID,String IP,int Port,String userName,String userPass,int total,int index,int streamtype,String sn){
        DevItemInfo devItemInfo = new DevItemInfo();

        devItemInfo.conn_mode = conn_mode;
        devItemInfo.node_name = nodeName;
        devItemInfo.parent_node_id = nodeID;
        devItemInfo.node_type = nodeType;
        devItemInfo.vendor_id = vendorID;
        devItemInfo.node_id = dev_id;
        devItemInfo.dev_ch_no = index;
        devItemInfo.dev_ch_num = total;
        devItemInfo.dev_user = userName;
        devItemInfo.ip = IP;
        devItemInfo.umid = UMID;
        devItemInfo.dev_passaword = userPass;
        devItemInfo.dev_stream_no = streamtype;
        // Port is used only here; it has no field of its own on DevItemInfo.
        String conn_params = DevItemInfo.toConnectParams(devItemInfo.vendor_id,UMID,IP,Port,userName,userPass,total,index,streamtype);
        devItemInfo.conn_params = conn_params;
        devItemInfo.custom_param = sn;
        return devItemInfo;
    }
}
