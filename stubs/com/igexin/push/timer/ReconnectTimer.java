// Stand-in for com.igexin.push.timer.ReconnectTimer (Getui push SDK, not served by Maven Central):
// after CoreStatus.reconnectDelay ms, connects if still offline; each failed try doubles the wait,
// up to the polling interval.
package com.igexin.push.timer;

import com.igexin.base.common.scheduler.TaskScheduler;
import com.igexin.base.common.task.ScheduledTask;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreStatus;
import com.igexin.push.net.ConnectionManager;

import java.util.concurrent.TimeUnit;

public class ReconnectTimer extends ScheduledTask {
    private static final ReconnectTimer INSTANCE = new ReconnectTimer();

    private ReconnectTimer() {
        super(5);
    }

    public static ReconnectTimer getInstance() {
        return INSTANCE;
    }

    public void restart() {
        setDelay(CoreStatus.reconnectDelay, TimeUnit.MILLISECONDS);
        TaskScheduler.getInstance().add(this);
    }

    @Override
    public void execute() {
        if (CoreStatus.isOnline || !CoreStatus.isPushEnabled) return;
        ConnectionManager.getInstance().connect();
        if (!CoreStatus.isOnline) {
            CoreStatus.reconnectDelay = Math.min(CoreStatus.reconnectDelay * 2, SdkConfig.pollingInterval);
            restart();
        }
    }

    @Override
    public int getTaskId() {
        return 0x80000007;
    }
}
