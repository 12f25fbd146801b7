/*
 * Base for the push timers: turns a millisecond delay into the task's scheduled delay and, on each
 * run, calls the inherited execute before the subclass's doTask.
 */
package com.igexin.push.timer;

import com.igexin.base.common.task.ScheduledTask;

import java.util.concurrent.TimeUnit;

public abstract class BaseTimerTask extends ScheduledTask {

    long delay;

    public BaseTimerTask(long delay) {
        this(0, delay);
    }

    public BaseTimerTask(long startBy, long delay) {
        super(5);
        if (startBy > 0) {
            // Counts the delay from startBy instead of now: startBy = now + 2000 with delay 500
            // gives 2500 ms.
            delay += (startBy - System.currentTimeMillis());
        }
        this.delay = delay;
        setDelay(this.delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void execute() {
        super.execute();
        doTask();
    }

    @Override
    protected void dispose() {
    }

    protected abstract void doTask();
}
