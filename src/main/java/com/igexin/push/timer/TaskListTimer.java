/*
 * Lazily created shared timer that first fires after 60000 ms and then every 360000 ms (6
 * minutes). Each run checks core status and runs each registered TimedTask that reports itself
 * due, then rearms the delay and adds itself back to the TaskScheduler.
 */
package com.igexin.push.timer;

import com.igexin.base.common.scheduler.TaskScheduler;
import com.igexin.push.core.action.CoreAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskListTimer extends BaseTimerTask {

    private static TaskListTimer instance;

    private List<TimedTask> tasks;

    private TaskListTimer() {
        super(60000L);
        periodic = true;
        tasks = new ArrayList<TimedTask>();
    }

    public static TaskListTimer getInstance() {
        if (instance == null) {
            instance = new TaskListTimer();
        }
        return instance;
    }

    private void scheduleNext() {
        setDelay(360000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public int getTaskId() {
        return 0;
    }

    @Override
    protected void doTask() {
        CoreAction.getInstance().checkStatus();

        for (TimedTask task : tasks) {
            if (task.isDue()) {
                task.perform();
                // Stamped after perform returns, so a throwing task leaves its last run time
                // unchanged.
                task.setLastRunTime(System.currentTimeMillis());
            }
        }

        scheduleNext();

        TaskScheduler.getInstance().add(this);
    }

    public boolean addTask(TimedTask task) {
        if (tasks == null) return false;
        // A task already in the list, by equals, is rejected and false is returned.
        if (tasks.contains(task)) return false;
        return tasks.add(task);
    }
}
