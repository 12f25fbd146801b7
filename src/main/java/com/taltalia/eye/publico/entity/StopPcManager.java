/*
 * Holds per-window playback state for a multi-window player and stops or releases the PlayerCore
 * bound to each window. Players and devices sit in concurrent maps keyed by window index. Cursors,
 * speeds, channel configs, search conditions and flags sit in Android sparse arrays keyed by
 * channel or session, and several of them are created on first lookup. A player is stopped either
 * by stopPlayer, which can post a pending task on the handler, or by requestStopPc, which hands
 * the player to the registered listener. releaseAllPlayers empties the player map at once and
 * tears the players down on a pool thread.
 */
package com.taltalia.eye.publico.entity;

import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.Player.Core.PlayerCore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.service.PlayerControl;
import thread.ThreadPool;
import playback2.PlaySpeed;
import task.PendingTask;

/**
 * 停止播放管理
 */
public class StopPcManager {

    public StopPcManager() {
    }

    /**
     * Player bound to each window index; swapPlayers moves entries between keys and
     * releaseAllPlayers empties the whole map.
     */
    private ConcurrentHashMap<Integer, PlayerCore> playerCores = new ConcurrentHashMap<>();
    /**
     * Receives the player from requestStopPc, which calls it without a null check, so it must be
     * set before that method is used.
     */
    public OnNeedStopPcListener needStopPcListener;

    // =========== Runtime Parameters =============
    private ConcurrentHashMap<Integer, DeviceInfo> deviceInfos = new ConcurrentHashMap<>();
    private SparseBooleanArray enabledFlags = new SparseBooleanArray();

    private LinkedHashMap<Integer, Integer> idMap = new LinkedHashMap<>();

    private SparseIntArray intCounters = new SparseIntArray();

    public SparseIntArray getIntCounters() {
        return intCounters;
    }

    /**
     * Creates and stores an empty ChannelConfig the first time a key is looked up, so callers
     * never get null but a plain lookup also adds an entry.
     */
    public ChannelConfig getSessionState(int channel) {
        ChannelConfig config = getSessionStates().get(channel);

        if (config == null) {
            config = new ChannelConfig();
            getSessionStates().put(channel, config);
        }

        return config;
    }

    private SparseIntArray frameCounts = new SparseIntArray();

    private SparseIntArray smartLightModes = new SparseIntArray();

    private SparseIntArray playModes = new SparseIntArray();

    private boolean enabled = true;

    private SparseBooleanArray channelFlags = new SparseBooleanArray();

    private SparseArray<PlaybackCursor> viewStates = new SparseArray<>();

    public SparseBooleanArray recordFlags = new SparseBooleanArray();

    public SparseBooleanArray stopFlags = new SparseBooleanArray();

    private SparseArray<SearchCondition> cameraStates = new SparseArray<>();

    private SparseArray<ChannelConfig> sessionStates = new SparseArray<>();

    private SparseArray<PlaySpeed> channelSettings = new SparseArray<>();

    public SparseArray<ChannelConfig> getSessionStates() {
        return sessionStates;
    }

    /** The devices bound to the windows, by window index (the same map as getDeviceInfos). */
    public ConcurrentHashMap<Integer, DeviceInfo> getDevices() {
        return getDeviceInfos();
    }

    public ConcurrentHashMap<Integer, DeviceInfo> getDeviceInfos() {
        // setDeviceInfos can store null, so this getter rebuilds an empty map rather than hand
        // back null; the other lazily checked getters follow the same rule.
        if (this.deviceInfos == null) {
            this.deviceInfos = new ConcurrentHashMap<>();
        }

        return deviceInfos;
    }

    public boolean isChannelFlag(int channel) {
        // SparseBooleanArray.get yields false for a channel that was never set.
        return getChannelFlags().get(channel);
    }

    public SparseBooleanArray getChannelFlags() {
        if (this.channelFlags == null) {
            this.channelFlags = new SparseBooleanArray();
        }

        return channelFlags;
    }

    public LinkedHashMap<Integer, Integer> getIdMap() {
        // setIdMap accepts null, and this check turns that back into an empty map.
        if (this.idMap == null) {
            this.idMap = new LinkedHashMap<>();
        }

        return idMap;
    }

    public SparseBooleanArray getFlags() {
        return this.enabledFlags;
    }

    public SparseBooleanArray getRecordFlags() {
        return this.recordFlags;
    }

    public ConcurrentHashMap<Integer, PlayerCore> getPlayers() {
        if (this.playerCores == null) {
            this.playerCores = new ConcurrentHashMap<>();
        }

        return playerCores;
    }

    public SparseIntArray getFrameCounts() {
        return frameCounts;
    }

    public SparseArray<SearchCondition> getCameraStates() {
        return cameraStates;
    }

    public SparseIntArray getPlayModes() {
        return playModes;
    }

    public SparseIntArray getSmartLightModes() {
        return smartLightModes;
    }

    /**
     * Like getSessionState, this stores a fresh PlaySpeed on the first lookup of a channel.
     */
    public PlaySpeed getChannelSetting(int channel) {
        PlaySpeed setting = getChannelSettings().get(channel);

        if (setting == null) {
            setting = new PlaySpeed();
            getChannelSettings().put(channel, setting);
        }

        return setting;
    }

    /**
     * Bound to the Looper of the thread that constructs this manager, so the pending tasks that
     * stopPlayer posts run on that thread; construction needs a thread with a Looper.
     */
    public Handler handler = new Handler();

    public void setOnNeedStopPcListener(OnNeedStopPcListener listener) {
        this.needStopPcListener = listener;
    }

    public SparseArray<PlaySpeed> getChannelSettings() {
        return channelSettings;
    }

    /**
     * Creates and stores a new PlaybackCursor the first time a channel is asked for.
     */
    public PlaybackCursor getViewState(int channel) {
        PlaybackCursor state = getViewStates().get(channel);

        if (state == null) {
            state = new PlaybackCursor();
            getViewStates().put(channel, state);
        }

        return state;
    }


    public SparseArray<PlaybackCursor> getViewStates() {
        return viewStates;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Goes through getSessionState, so asking about an unknown session also stores a new config
     * for it.
     */
    public boolean isSessionChannelOn(int session, int channel) {
        ChannelConfig sessionState = this.getSessionState(session);

        return sessionState.isChannelOn(channel);
    }

    public void removeSessionState(int channel) {
        getSessionStates().remove(channel);
    }

    public void setSessionState(int channel, ChannelConfig config) {
        getSessionStates().put(channel, config);
    }

    public void removeChannelSetting(int channel) {
        getChannelSettings().remove(channel);
    }

    public void setChannelSetting(int channel, PlaySpeed setting) {
        getChannelSettings().put(channel, setting);
    }

    public void setDeviceInfos(ConcurrentHashMap<Integer, DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public void setChannelFlag(int channel, boolean flag) {
        getChannelFlags().put(channel, flag);
    }

    public void setIdMap(LinkedHashMap<Integer, Integer> idMap) {
        this.idMap = idMap;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 交换 PlayerCore
     */
    public void swapPlayers(int session, int empty) {
        // Example: with {1: A, 2: B}, swapPlayers(1, 2) gives {1: B, 2: A}. With only {1: A} it
        // gives {2: A}, and key 1 is removed because a ConcurrentHashMap cannot hold a null value.
        PlayerCore session1 = getPlayers().get(session);
        PlayerCore session2 = getPlayers().get(empty);

        if (session1 != null) {
            getPlayers().put(empty, session1);
        } else {
            getPlayers().remove(empty);
        }

        if (session2 != null) {
            getPlayers().put(session, session2);
        } else {
            getPlayers().remove(session);
        }
    }

    /**
     * 释放所有 PlayerCore
     */
    public void releaseAllPlayers() {
        // The snapshot belongs to the worker thread alone, so teardown never reads the live map,
        // which callers may already be filling again.
        final LinkedHashMap<Integer, PlayerCore> pc_copy = new LinkedHashMap<>();

        // The live map is emptied here; released entries are no longer registered.
        pc_copy.putAll(getPlayers());
        getPlayers().clear();

        // Teardown runs on a pool thread so the caller does not wait for snapshots to stop and
        // views to clean up; each player is first told to clear its last frame.
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<Integer, PlayerCore>> iterator = pc_copy.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, PlayerCore> entry = iterator.next();
                    PlayerCore pc = entry.getValue();
                    if (pc != null) {
                        pc.SetbCleanLastView(true);
                    }
                    PlayerControl.stopSnapVideo(pc);
                    PlayerControl.cleanupView(pc);
                }

                pc_copy.clear();
            }
        });
    }

    /**
     * 延迟释放 PlayerCore
     */
    public void stopPlayerDelayed(int session, PendingTask ptask) {
        // Adds no delay of its own; the only delay is the 200 ms post inside stopPlayer.
        stopPlayer(session, ptask);
    }

    /**
     * 请求停止 PlayerCore
     */
    public void requestStopPc(int session) {
        PlayerCore playerCore = getPlayers().get(session);

        if (playerCore != null) {
            // A paused player is resumed before it is passed to the listener.
            if (playerCore.IsPausing) {
                playerCore.Resume();
            }

            needStopPcListener.onNeedStopPc(playerCore);
        }
    }

    /**
     * 停止 PlayerCore
     */
    public void stopPlayer(int session, PendingTask ptask) {
        PlayerCore pc = getPlayers().get(session);

        if (pc != null) {
            // A paused player is resumed before the stop task is queued.
            if (pc.IsPausing) {
                pc.Resume();
            }
            // scheduled marks a task that has already been posted, so passing the same task again
            // does not post it a second time.
            if (ptask != null && !ptask.scheduled) {
                // The task runs 200 ms later on the handler's thread; the player stays in the map
                // here.
                handler.postDelayed(ptask, 200);
                ptask.scheduled = true;
            }

            // Push-to-talk audio, when active, is stopped at once rather than when the delayed
            // task runs.
            if (pc.GetIsPPT()) {
                pc.StopPPTAudio();
            }
        }
    }

    /**
     * Clears the per-window playback state: cursors, speeds, channel configs, search conditions and
     * the window flags. Players and devices are left to the caller.
     */
    public void reset() {
        // enabledFlags, frameCounts, playModes, smartLightModes, idMap and enabled are not touched
        // here and keep their values through a reset.
        viewStates.clear();
        channelSettings.clear();
        sessionStates.clear();
        cameraStates.clear();
        channelFlags.clear();
        recordFlags.clear();
        stopFlags.clear();
        intCounters.clear();
    }

    /**
     * Implemented by whatever actually stops a player; only requestStopPc calls it.
     */
    public interface OnNeedStopPcListener {
        public void onNeedStopPc(PlayerCore pc);
    }
}
