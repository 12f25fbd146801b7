/*
 * Delays a task with an RxJava timer, which waits on RxJava's computation scheduler and then hands
 * over to the main thread to run it; errors go to LogUtil.
 */
package com.taltalia.qvlib.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class QvRxJavaUtils {

    /**
     * Runs the task on the main thread after ms milliseconds.
     */
    public static void Wait(long ms, Runnable task) {
        Observable.timer(ms, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> task.run(), LogUtil::printStackTrace);
    }
}
