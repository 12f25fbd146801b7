/*
 * Stand-in for PlayerClient of the native device SDK, which cannot be had: custom functions, LAN
 * search and the local device list, answered by StandInDevice devices in this process.
 */
package com.Player.Core;

import com.Player.Source.StandInDevice;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.Source.TSearchDev;
import com.stream.NewAllStreamParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PlayerClient {
    public static final int NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH = 1;
    static final long SEARCH_MS = 500;
    /** The client's local device list (nodes kept by the SDK, not by the cloud). */
    static final List<TFileListNode> localNodes = new ArrayList<>();
    private static final Map<Long, List<TFileListNode>> queries = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> positions = new ConcurrentHashMap<>();
    private static final AtomicLong nextQuery = new AtomicLong(1);

    public NewAllStreamParser Newstreamparser;
    private List<TSearchDev> found = new ArrayList<>();

    public long PlayerClient_RTS_CreateCameraOfCloud(int vendorId, String umid, String user, String pwd, int channel, int stream) {
        if (Newstreamparser == null) Newstreamparser = new NewAllStreamParser();
        return Newstreamparser.createCamera(StandInDevice.of(umid), channel);
    }

    public long PlayerClient_RTS_CreateCameraOfAddr(int vendorId, String ip, int port, String user, String pwd, int channel, int stream) {
        if (Newstreamparser == null) Newstreamparser = new NewAllStreamParser();
        return Newstreamparser.createCamera(ip == null || ip.isEmpty() ? null : StandInDevice.of(ip + ":" + port), channel);
    }

    /** Custom function on the channel named by the connect parameters; null when it fails. */
    public byte[] CallCustomFunc(String connectParams, int command, byte[] in) {
        StandInDevice d = StandInDevice.byParams(connectParams);
        return d == null ? null : d.customFunc(TDevNodeInfor.changeToTDevNodeInfor(connectParams, 0).iChNo, command, in);
    }

    /** Searches the LAN (blocking) and returns how many devices answered, at most limit. */
    public int StartSearchDev(int limit) {
        StandInDevice.sleep(SEARCH_MS);
        List<TSearchDev> all = StandInDevice.lanDevices();
        found = new ArrayList<>(all.subList(0, Math.min(Math.max(limit, 0), all.size())));
        return found.size();
    }

    public TSearchDev SearchDevByIndex(int index) {
        return index >= 0 && index < found.size() ? found.get(index) : null;
    }

    public void StopSearchDev() {
        found = new ArrayList<>();
    }

    /** Starts a walk over the children of parentNodeId; returns its handle. */
    public long DevListQuery(int parentNodeId) {
        List<TFileListNode> children = new ArrayList<>();
        synchronized (localNodes) {
            for (TFileListNode n : localNodes) if (n.dwParentNodeId == parentNodeId) children.add(n);
        }
        long h = nextQuery.getAndIncrement();
        queries.put(h, children);
        positions.put(h, 0);
        return h;
    }

    public void DevListMoveFirst(long handle) {
        if (queries.containsKey(handle)) positions.put(handle, 0);
    }

    public TFileListNode DevListGetNextNode(long handle) {
        List<TFileListNode> list = queries.get(handle);
        Integer i = positions.get(handle);
        if (list == null || i == null || i >= list.size()) return null;
        positions.put(handle, i + 1);
        return list.get(i);
    }

    public void DevListRelease(long handle) {
        queries.remove(handle);
        positions.remove(handle);
    }
}
