/*
 * Abstract Application base that keeps a static self reference and two static activity registries,
 * a main one and a temporary one, filled only through explicit add calls. Lifecycle callbacks
 * separately count started activities and track the current one. onCreate must have run before
 * getInstance or restart is used. Subclasses receive start and stop events through two abstract
 * hooks, called after the count changes.
 */
package com.taltalia.qvlib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.taltalia.qvlib.helper.QvCrashHelper;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class QvBaseApp extends Application {
    private static QvBaseApp instance;

    /**
     * Plain ArrayLists with no synchronisation; entries stay until they are removed or finished
     * through the methods below.
     */
    private static List<Activity> activities = new ArrayList<>();
    private static List<Activity> tempActivities = new ArrayList<>();

    /**
     * Started minus stopped activities, changed only by the lifecycle callbacks; it is independent
     * of the registry sizes.
     */
    private static int activityCount;

    private Activity appActivity = null;

    public static void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    public static void addTempActivity(Activity activity) {
        if (activity != null) {
            tempActivities.add(activity);
        }
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException while the list is
     * emptied. The temporary list is left alone, and System.exit ends the process even if some
     * finish calls are still pending.
     */
    public static void exit() {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null) {
                iterator.remove();
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * Finishes and clears only the temporary registry; the process and the main registry are
     * untouched.
     */
    public static void exitActivitys() {
        Iterator<Activity> iterator = tempActivities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * Removing an activity that was never added is a no-op, so the activity is still finished.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public static void finishTempActivity(Activity activity) {
        if (activity != null) {
            tempActivities.remove(activity);
            activity.finish();
        }
    }

    /**
     * This counts registered activities, not started ones, so it can differ from the count behind
     * isBackground.
     */
    public static int getActivityCount() {
        int count = activities.size();
        LogUtil.i("getActivityCount: " + count);
        return count;
    }

    public static QvBaseApp getInstance() {
        return instance;
    }

    /**
     * Example: A starts (1), B starts (2), A stops (1), so this returns false; it returns true
     * only when every started activity has stopped.
     */
    public static boolean isBackground() {
        LogUtil.i("isBackground count = " + activityCount);
        return activityCount == 0;
    }

    public static void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * instance is set only in onCreate. getLaunchIntentForPackage returns null when the package
     * has no launch activity, and addFlags would then throw.
     */
    public static void restart() {
        Intent intent = instance.getPackageManager()
                .getLaunchIntentForPackage(instance.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.startActivity(intent);
    }

    /**
     * Returns the live static list, so changes made by the caller alter the registry itself.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    protected abstract void onActivityStarted(Activity activity);

    protected abstract void onActivityStopped(Activity activity);

    /**
     * Holds whichever activity last went through create, start or resume, and is cleared when that
     * activity is destroyed.
     */
    public Activity getCurrentActivity() {
        return appActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helpers initialise so that any getInstance call they make sees this
        // object.
        instance = this;
        QvCrashHelper.getInstance().init();
        QvToastUtil.init(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                appActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity != null) {
                    LogUtil.i("onActivityStarted: " + activity.getClass().getSimpleName());
                    appActivity = activity;
                }
                // Counted even for a null activity, so this stays paired with the decrement in
                // onActivityStopped.
                QvBaseApp.activityCount++;
                LogUtil.i("activityCount = " + QvBaseApp.activityCount);
                // The hook runs after the increment, so isBackground called inside it already sees
                // the new count.
                QvBaseApp.this.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                appActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity != null) {
                    LogUtil.i("onActivityStop: " + activity.getClass().getSimpleName());
                }
                QvBaseApp.activityCount--;
                LogUtil.i("activityCount = " + QvBaseApp.activityCount);
                QvBaseApp.this.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one; destroying another
                // activity leaves the reference as it was.
                if (appActivity == activity) {
                    appActivity = null;
                }
            }
        });
    }

}
