// Stand-in for com.igexin.base.common.task.ScheduledTask (Getui push SDK, not served by Maven
// Central): a task the TaskScheduler runs when its delay is over: onStart, execute, onComplete;
// a periodic task that is not cancelled is queued again with its (possibly new) delay.
package com.igexin.base.common.task;

import com.igexin.base.common.scheduler.TaskScheduler;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public abstract class ScheduledTask implements Delayed {
    protected final int priority;
    protected volatile boolean periodic;
    protected volatile boolean cancelled;
    private volatile long delayMs;
    private volatile long executeAt;

    protected ScheduledTask(int priority) {
        this.priority = priority;
    }

    public abstract int getTaskId();

    /** Sets when the task runs next, counted from now. */
    public void setDelay(long delay, TimeUnit unit) {
        delayMs = unit.toMillis(delay);
        executeAt = System.currentTimeMillis() + delayMs;
        TaskScheduler.getInstance().requeue(this);
    }

    /** Called before a periodic task is queued again without a new delay. */
    public void rearm() {
        if (executeAt <= System.currentTimeMillis()) executeAt = System.currentTimeMillis() + Math.max(delayMs, 1);
    }

    public boolean isPeriodic() {
        return periodic;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void onStart() {
    }

    /** The task's work. */
    public void execute() {
    }

    public void onComplete() {
    }

    /** Called when the task leaves the scheduler for good. */
    protected void dispose() {
    }

    public final void disposeTask() {
        dispose();
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(executeAt - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }
}
