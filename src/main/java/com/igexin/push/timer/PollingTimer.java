/*
 * Fallback connector: once started, it fires every pollingInterval ms. When the core is
 * initialized, offline, networked, push-enabled, outside the block time and allowed to poll, it
 * opens a connection and restarts ReconnectTimer. getInstance returns a holder-initialized
 * instance; before start, or after reschedule, its delay is seven days.
 */
package com.igexin.push.timer;

import com.igexin.base.common.log.Logger;
import com.igexin.base.common.scheduler.TaskScheduler;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreStatus;
import com.igexin.push.net.ConnectionManager;
import com.igexin.push.util.PushUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PollingTimer extends BaseTimerTask {

    /**
     * Copied once when the instance is built, so later changes to SdkConfig.pollingInterval do not
     * reach it.
     */
    private long interval = SdkConfig.pollingInterval;

    private AtomicBoolean started = new AtomicBoolean(false);

    public PollingTimer() {
        // Seven days is 604,800,000 ms, which still fits in an int.
        super(7 * 24 * 60 * 60 * 1000);
        this.periodic = true;
    }

    public static PollingTimer getInstance() {
        return PollingTimerHolder.INSTANCE;
    }

    private static class PollingTimerHolder {
        private static final PollingTimer INSTANCE = new PollingTimer();
    }

    @Override
    protected void doTask() {
        // Rearmed first, so the next poll stays scheduled whether or not a connect is attempted.
        scheduleDelay(interval);

        boolean isInBlock = PushUtils.isInBlockTime(System.currentTimeMillis());
        if (!CoreStatus.isOnline && CoreStatus.isInitialized && CoreStatus.isNetworkAvailable
                && CoreStatus.isPushEnabled && !isInBlock && PushUtils.canPoll()) {
            Logger.log("PollingTimerTask|run = true");
            ConnectionManager.getInstance().connect();
            CoreStatus.reconnectDelay = 100;
            ReconnectTimer.getInstance().restart();
        }
    }

    @Override
    public int getTaskId() {
        return 20160629;
    }

    public void start() {
        // Only the first call registers with the scheduler; every call resets the delay to
        // interval.
        if (!started.get()) {
            TaskScheduler.getInstance().register(this, false, true);
            started.set(true);
        }
        scheduleDelay(this.interval);
    }

    public void reschedule() {
        setDelay(7 * 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
    }

    private void scheduleDelay(long delay) {
        setDelay(delay, TimeUnit.MILLISECONDS);
    }
}
