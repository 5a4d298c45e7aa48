/*
 * Keeps the foreground activity and the application in static fields for the ad code to read. The
 * lifecycle calls onCreate and onResume fill them, and setApplication can also set the application
 * directly. Both fields are volatile, so a value written on one thread is seen by readers on other
 * threads.
 */
package com.zy.advert.basics;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Process-wide holder of the current activity and the application. The activity is held weakly,
 * so once it is collected getCurrentActivity returns null until the next onCreate or onResume.
 */
public class BaseAgent {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static volatile WeakReference<Activity> activityRef;
    private static volatile Application application;

    /**
     * @return the activity last passed to onCreate or onResume, or null once it is collected or
     * when none was passed yet
     */
    public static Activity getCurrentActivity() {
        // Read once into a local so that a concurrent setCurrentActivity cannot swap the field
        // between the null check and get().
        WeakReference<Activity> ref = activityRef;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * @return the application set by setApplication or taken from the activity in onCreate; null
     * before either ran
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * A null application is ignored, so an earlier one is kept.
     */
    public static void setApplication(Application app) {
        if (app != null) {
            application = app;
        }
    }

    /**
     * Records the activity and its application. A null activity is ignored.
     */
    public static void onCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        setCurrentActivity(activity);
        // Every onCreate replaces the stored application with this activity's application;
        // setApplication keeps the old one only when that value is null.
        setApplication(activity.getApplication());
    }

    /**
     * Records the activity that came to the foreground. A null activity is ignored.
     */
    public static void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        setCurrentActivity(activity);
    }

    /**
     * Both callers have already rejected null, so the weak reference always wraps a real activity.
     */
    private static void setCurrentActivity(Activity activity) {
        // Drop the earlier reference so only the most recent activity is held.
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }
}
