/*
 * Heartbeat timer: getInstance lazily creates a shared instance that waits HeartbeatManager's
 * interval, then checks core status, stamps the heartbeat time and sends a heartbeat when online.
 * After each uncancelled completion the delay is re-read from HeartbeatManager, so interval
 * changes apply from the next cycle.
 */
package com.igexin.push.timer;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.CoreStatus;
import com.igexin.push.core.HeartbeatManager;
import com.igexin.push.core.action.CoreAction;

import java.util.concurrent.TimeUnit;

public class HeartbeatTimer extends BaseTimerTask {

    private static HeartbeatTimer instance;

    public HeartbeatTimer() {
        super(HeartbeatManager.getInstance().getHeartbeatInterval());
        this.periodic = true;
    }

    public static HeartbeatTimer getInstance() {
        if (instance == null) {
            instance = new HeartbeatTimer();
        }
        return instance;
    }

    @Override
    protected void doTask() {
        CoreAction.getInstance().checkStatus();
        // Stamped before the online check, so it updates even when no heartbeat is sent.
        CoreStatus.lastHeartbeatTime = System.currentTimeMillis();

        if (CoreStatus.isOnline) {
            Logger.log("heartbeatReq");
            CoreManager.getInstance().getConnection().sendHeartbeat();
        } else {
            Logger.log("HeartBeatTimerTask doTaskMethod isOnline = false, refresh wait time !!!!!!");
            schedule();
        }
    }

    @Override
    public final int getTaskId() {
        return 0x80000006;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // A cancelled timer is not rearmed.
        if (!this.cancelled) {
            schedule();
        }
    }

    @Override
    public void onStart() {
    }

    public void schedule() {
        setDelay(HeartbeatManager.getInstance().getHeartbeatInterval(), TimeUnit.MILLISECONDS);
    }

    public void onIdle() {
    }
}
