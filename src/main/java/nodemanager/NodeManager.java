/*
 * Singleton that fetches the node list through CloudApi, flattens it into the static allNodes
 * cache and reports through a LoadCallback. Both load methods post the same Handler logic: on a
 * success message list() walks each raw node, the result replaces allNodes in place and dataState
 * becomes 1. When channel checking is requested and the network is up, a NetTool probe decides
 * between reporting directly and passing allNodes to PlaybackDeviceManager for a state refresh. On
 * a failure message a non-empty cache is still reported as success.
 */
package nodemanager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.Player.web.websocket.NetTool;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.taltalia.eye.publico.entity.DeviceInfo;

import app.base.AppContextBase;
import app.cloudservice.CloudApi;
import app.service.PlaybackDeviceManager;
import callback.LoadCallback;

import java.util.ArrayList;
import java.util.List;

public class NodeManager extends AppContextBase {
    /**
     * Cleared and refilled in place by each successful fetch, so lists already handed to callbacks
     * change too.
     */
    public static volatile List<DeviceInfo> allNodes=new ArrayList<>();//除目录外的所有节点
    public static List<DeviceInfo> directoryList=new ArrayList<>();

    private static int dataState;//0 获取失败 1 已获取
    /**
     * loadNodesCached serves the cache up front only while this is true and the cache is
     * non-empty.
     */
    public static boolean loaded;



    /**
     * Adds the top-level devices reachable from one node to devlist, matching children in orgList
     * by a dwParentNodeId equal to the node's dwNodeId. A directory recurses into child
     * directories and adds other children once each; a DVR is added only when its parent id is 0
     * and takes every matching node as its children; a camera is added only when its parent id is
     * 0.
     */
    private static void list(DeviceInfo nodeInfo,List<DeviceInfo> devlist,List<DeviceInfo> orgList) {
        if (nodeInfo == null) {
            return;
        }

        if (nodeInfo.isDirectory()) {
            for (int i=0;i<orgList.size();i++) {
                DeviceInfo tNodeInfo = orgList.get(i);
                if(tNodeInfo==null) continue;
                if(tNodeInfo.getPlaynode().node.dwParentNodeId==nodeInfo.getPlaynode().node.dwNodeId) {
                    if(tNodeInfo.isDirectory()) {
                        list(tNodeInfo, devlist,orgList);
                    }else {
                        if(!devlist.contains(tNodeInfo)) devlist.add(tNodeInfo);
                    }
                }
            }
        } else if(nodeInfo.isDvr()){
            //主设备
            if(nodeInfo.getPlaynode().node.dwParentNodeId==0) devlist.add(nodeInfo);
            //查找所有此设备下
            List<DeviceInfo> tmp=new ArrayList<>();
            // Children of any type are collected and each is pointed back at this DVR's device id.
            for (int k=0;k<orgList.size();k++) {
                DeviceInfo deviceInfo = orgList.get(k);
                if (deviceInfo == null) continue;
                if(deviceInfo.getPlaynode().node.dwParentNodeId==nodeInfo.getPlaynode().node.dwNodeId) {
                    tmp.add(deviceInfo);
                    //子设备父id为主设备的id
                    deviceInfo.setParentDevId(nodeInfo.getDeviceId());
                }
            }
            // The child list is replaced, not appended, so walking a DVR twice leaves the same
            // children.
            nodeInfo.setChild(tmp);

        } else if(nodeInfo.isCamera()) {
            // A camera whose parent is a DVR is not added by this branch; it stays in that DVR's
            // child list.
            if(nodeInfo.getPlaynode().node.dwParentNodeId==0)
                devlist.add(nodeInfo);
        }
    }


    /**
     * The instance is built on first access to SingletonHolder, through the JVM's class
     * initialisation.
     */
    public static synchronized NodeManager getInstance() {
        return SingletonHolder.instance;
    }

    private NodeManager() {
    }

    /**
     * Recreates the list if the public field was set to null, so callers get an empty list
     * instead.
     */
    public static List<DeviceInfo> getAllNodes() {
        if(allNodes==null)
            allNodes=new ArrayList<>();
        return allNodes;
    }

    /**
     * 获取已缓存的节点列表（不会触发网络请求）
     * @return 当前缓存的节点列表
     */
    public static List<DeviceInfo> getCachedNodes() {
        return allNodes;
    }

    /**
     * 拉取节点列表并刷新缓存
     * @param checkChannelStatus 是否检测通道在线状态
     * @param callback 回调
     */
    @SuppressLint("HandlerLeak")
    public synchronized void loadNodes(boolean checkChannelStatus,LoadCallback callback) {

        // onStart fires synchronously, before the request is posted.
        if(callback!=null)
            callback.onStart();



        // The no-argument Handler binds to the calling thread's Looper, so responses arrive there;
        // what 7 carries the raw node list in obj, what 0 means failure, and other codes are
        // ignored.
        CloudApi.fetchNodeList(0, 0, 0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 7://正常响应
                    {
                        ArrayList<DeviceInfo> nodelist= (ArrayList<DeviceInfo>) msg.obj;//DeviceInfo的列表
                        List<DeviceInfo> AllNodeList=new ArrayList<>();

                        for (int i=0;i<nodelist.size();i++) {
                            DeviceInfo nodeInfo=nodelist.get(i);//DeviceInfo
                            // Nodes already collected by an earlier directory or DVR walk are
                            // skipped, except DVRs, whose children still need attaching.
                            if(AllNodeList.contains(nodeInfo) && !nodeInfo.isDvr()) continue;
                            // Example: raw [dir 1, DVR 2 under 1, camera 3 under 2]: dir 1 adds
                            // DVR 2; DVR 2 is walked again, not re-added, and gets camera 3 as its
                            // child; camera 3 adds nothing, leaving [DVR 2].
                            list(nodeInfo,AllNodeList,nodelist);
                        }

                        LogUtils.info("AllNodesExceptDirList.size == "+AllNodeList.size());

                        // Refilled rather than reassigned, so the list object callers hold stays
                        // current.
                        allNodes.clear();
                        allNodes.addAll(AllNodeList);
                        dataState=1;

                        // The probe needs both the flag and an available network; otherwise
                        // success is reported at once.
                        if(checkChannelStatus && NetworkUtils.isNetworkAvailable(AppContextBase.getAppContext())){
                            NetTool.isNetWorkAvailable(new Handler(){
                                @Override
                                public void handleMessage(Message msg){
                                    // Probe result 0 reports the list without a state refresh; any
                                    // other result passes allNodes and the callback on to
                                    // refreshDeviceStates.
                                    if(msg.what==0){
                                        if(callback!=null)
                                            callback.onSuccess(allNodes);
                                    }else {
                                        //检查网络设备是否在线
                                        PlaybackDeviceManager.getInstance().refreshDeviceStates(allNodes,callback);
                                    }
                                }
                            });
                        }else{
                            if(callback!=null)
                            callback.onSuccess(allNodes);
                        }
                    }
                    break;

                    case 0://获取失败
                    {
                        dataState=0;
                        // onFailure receives null as its error.
                        if(allNodes.size()>0) {
                            if(callback!=null)
                                callback.onSuccess(allNodes);
                        } else
                            if(callback!=null)
                                callback.onFailure(null);
                    }
                    break;
                }
            }
        });

    }


    /**
     * @param useCached 是否先返回已缓存的节点列表
     * @param checkChannelStatus 是否检测通道在线状态
     * @param callback 回调
     */
    @SuppressLint("HandlerLeak")
    public synchronized void loadNodesCached(boolean useCached,boolean checkChannelStatus,LoadCallback callback) {
        // With useCached, loaded and a non-empty cache, onSuccess fires at once with the cached
        // list; otherwise onStart. A fetch follows either way, so the cached path can report
        // success twice, the second time after the same list object is refilled.
        if(!useCached || !loaded || getAllNodes().size()<=0){
            if(callback!=null)
                callback.onStart();
        }else {
            if(callback!=null) {
                callback.onSuccess(getAllNodes());
            }
        }



        CloudApi.fetchNodeList(0, 0, 0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 7://正常响应
                    {
                        ArrayList<DeviceInfo> nodelist= (ArrayList<DeviceInfo>) msg.obj;//DeviceInfo的列表
                        List<DeviceInfo> AllNodeList=new ArrayList<>();

                        for (int i=0;i<nodelist.size();i++) {
                            DeviceInfo nodeInfo=nodelist.get(i);//DeviceInfo
                            if(AllNodeList.contains(nodeInfo) && !nodeInfo.isDvr()) continue;
                            list(nodeInfo,AllNodeList,nodelist);

                        }

                        LogUtils.info("AllNodesExceptDirList.size == "+AllNodeList.size());

                        allNodes.clear();
                        allNodes.addAll(AllNodeList);
                        dataState=1;

                        if(checkChannelStatus && NetworkUtils.isNetworkAvailable(AppContextBase.getAppContext())){
                            NetTool.isNetWorkAvailable(new Handler(){
                                @Override
                                public void handleMessage(Message msg){
                                    if(msg.what==0){
                                        if(callback!=null)
                                            callback.onSuccess(allNodes);
                                    }else {
                                        //检查网络设备是否在线
                                        PlaybackDeviceManager.getInstance().refreshDeviceStates(allNodes,callback);
                                    }
                                }
                            });
                        }else{
                            if(callback!=null)
                                callback.onSuccess(allNodes);
                        }
                    }
                    break;

                    case 0://获取失败
                    {
                        dataState=0;
                        if(allNodes.size()>0) {
                            if(callback!=null)
                                callback.onSuccess(allNodes);
                        }else
                        if(callback!=null)
                            callback.onFailure(null);
                    }
                    break;
                }
            }
        });

    }

    private static class SingletonHolder {
        private static final NodeManager instance = new NodeManager();
    }

}
