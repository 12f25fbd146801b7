/*
 * Stores itself as a static singleton in onCreate and keeps a static list of activities that have
 * been created but not yet destroyed. Lifecycle callbacks registered in onCreate keep that list up
 * to date.
 */
package com.velvelix.mvpart;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.List;

public class BaseApp  extends MultiDexApplication {
    private static BaseApp instance;
    private static List<Activity> activities = new ArrayList<Activity>();
    private static List<Activity> pendingActivities = new ArrayList<Activity>();

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApp getInstance() {
        return instance;
    }
    /**
     * Returns the live list rather than a copy, so changes made by callers alter the tracking.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) {
                    activities.remove(activity);

                }
            }

            // Activities are added on creation and removed on destruction, so the list keeps
            // creation order; an activity recreated on rotation is removed and its new instance is
            // appended.
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (activity != null) {
                    activities.add(activity);
                }
            }
        });
    }
}
