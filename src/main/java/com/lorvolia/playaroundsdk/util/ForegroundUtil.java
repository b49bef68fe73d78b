/*
 * Follows the application's started activities through its lifecycle callbacks and tells listeners
 * when the app as a whole changes state. It signals foreground when the set of started activities
 * goes from empty to one member, and background when the last one stops. One static instance is
 * kept per application, and only start and stop events count.
 */
package com.lorvolia.playaroundsdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells its listeners whether any activity of the application is in the foreground, through the
 * application's activity lifecycle callbacks.
 */
public class ForegroundUtil implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundUtil instance;

    private final Application application;
    /**
     * A set rather than a counter: a repeated start of the same activity is not counted twice, and
     * a stop for an activity never seen is ignored.
     */
    private final Set<Activity> startedActivities = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    private ForegroundUtil(Application application) {
        this.application = application;
    }

    /**
     * Starts following the application's activities; once per application.
     * @param application the application to follow
     * @return the application's instance
     */
    public static synchronized ForegroundUtil init(Application application) {
        // A different application replaces the instance and registers the new one; the previous
        // instance stays registered with its own application.
        if (instance == null || instance.application != application) {
            instance = new ForegroundUtil(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundUtil get(Context context) {
        // Going through the application context gives every activity or service of the app the
        // same instance.
        return init((Application) context.getApplicationContext());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Fires only on the first start into an empty set. For example, A starts (size 1,
        // foreground), B starts (size 2, nothing), A stops (size 1, nothing), B stops (empty,
        // background).
        if (startedActivities.add(activity) && startedActivities.size() == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove returns false for an activity that was never added, so no background call
        // follows.
        if (startedActivities.remove(activity) && startedActivities.isEmpty()) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
