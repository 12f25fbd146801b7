/*
 * One-shot timer that, after the given millisecond delay, passes its stored PushTaskBean and
 * string task id to CoreAction.executePushTask; getTaskId returns 0 regardless of that string.
 */
package com.igexin.push.timer;

import com.igexin.push.core.action.CoreAction;
import com.igexin.push.core.bean.PushTaskBean;

public class PushTaskTimer extends BaseTimerTask {

    private PushTaskBean task;
    private String taskId;

    public PushTaskTimer(PushTaskBean task, String taskId, long delay) {
        super(delay);
        periodic = false;
        this.task = task;
        this.taskId = taskId;
    }

    @Override
    public int getTaskId() {
        return 0;
    }

    @Override
    protected void doTask() {
        CoreAction.getInstance().executePushTask(task, taskId);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
