/*
 * Runs one delayed stop for one window. It sets its window's entry in the shared flag array, which
 * the poster and the task share.
 */
package task;

import android.util.SparseBooleanArray;

import com.taltalia.eye.publico.entity.StopPcManager;

/**
 * Delayed release of one window's player, posted by StopPcManager.stopPlayer: hands the player to
 * the stop queue and marks the window stopped. The player stays in the window map, where a core
 * swap's later refresh of the window reads it.
 */
public class PendingTask implements Runnable {
    public boolean scheduled;
    private final StopPcManager manager;
    private final int position;
    private final SparseBooleanArray stopFlags;

    public PendingTask(StopPcManager manager, int position, SparseBooleanArray stopFlags) {
        this.manager = manager;
        this.position = position;
        this.stopFlags = stopFlags;
    }

    @Override
    public void run() {
        // Cleared first, so the window can be scheduled again even before the stop request
        // returns.
        scheduled = false;
        manager.requestStopPc(position);
        // Set only after the stop is requested, so a true flag means the request has already been
        // made.
        stopFlags.put(position, true);
    }
}
