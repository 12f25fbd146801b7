// Stand-in for com.igexin.push.timer.TimedTask (Getui push SDK, not served by Maven Central): a job
// the project's TaskListTimer performs when its interval has passed since its last run.
package com.igexin.push.timer;

public abstract class TimedTask {
    private final long interval;
    private long lastRunTime;

    protected TimedTask(long interval) {
        this.interval = interval;
    }

    public boolean isDue() {
        return System.currentTimeMillis() - lastRunTime >= interval;
    }

    public abstract void perform();

    public void setLastRunTime(long time) {
        lastRunTime = time;
    }
}
