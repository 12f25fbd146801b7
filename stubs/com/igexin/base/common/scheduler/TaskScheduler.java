// Stand-in for com.igexin.base.common.scheduler.TaskScheduler (Getui push SDK, not served by Maven
// Central): runs ScheduledTasks on one daemon thread in the order their delays run out. A task is
// queued at most once.
package com.igexin.base.common.scheduler;

import com.igexin.base.common.log.Logger;
import com.igexin.base.common.task.ScheduledTask;

import java.util.concurrent.DelayQueue;

public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final DelayQueue<ScheduledTask> queue = new DelayQueue<>();
    private Thread worker;

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /** Queues the task; the two flags of the SDK's call have no use without its task classes. */
    public boolean register(ScheduledTask task, boolean isCycle, boolean isReplace) {
        return add(task);
    }

    public synchronized boolean add(ScheduledTask task) {
        if (queue.contains(task)) return false;
        queue.offer(task);
        if (worker == null) {
            worker = new Thread(this::loop, "GetuiTaskScheduler");
            worker.setDaemon(true);
            worker.start();
        }
        return true;
    }

    /** Re-sorts a queued task whose delay changed. */
    public synchronized void requeue(ScheduledTask task) {
        if (queue.remove(task)) queue.offer(task);
    }

    private void loop() {
        while (true) {
            ScheduledTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (!task.isCancelled()) {
                try {
                    task.onStart();
                    task.execute();
                    task.onComplete();
                } catch (RuntimeException e) {
                    Logger.log("task " + task.getTaskId() + " failed: " + e);
                }
            }
            if (task.isPeriodic() && !task.isCancelled()) {
                task.rearm();
                add(task);
            } else {
                task.disposeTask();
            }
        }
    }
}
