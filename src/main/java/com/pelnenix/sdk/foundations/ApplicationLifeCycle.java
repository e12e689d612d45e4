/*
 * Tracks whether the app has at least one started activity and tells registered listeners when it
 * moves between foreground and background. The constructor registers the instance for activity and
 * component callbacks on the Application, so it sees every activity start and stop. A counter of
 * started activities drives the transitions, and a volatile flag records the current state for
 * isInForeground(). Listeners live in a concurrent set, so they can register or unregister while a
 * notification loop is running. The other callbacks only write debug logs.
 */
package com.pelnenix.sdk.foundations;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

@LibrarySingleton
public class ApplicationLifeCycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final String TAG = "LifeCycle";

    /**
     * Written by onForeground/onBackground and read by isInForeground() from any thread, hence
     * volatile. It starts false until the first activity start.
     */
    private volatile boolean isInForeground = false;

    /**
     * Set backed by ConcurrentHashMap. Adding the same listener twice keeps one entry, and the
     * notify loops do not throw if a listener unregisters itself during iteration.
     */
    private final Set<ApplicationLifeCycleListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ApplicationLifeCycleListener, Boolean>());

    /**
     * Count of activities between onActivityStarted and onActivityStopped. It is changed only
     * inside those activity callbacks, which Android delivers on the main thread, so it has no
     * lock.
     */
    private int startedActivities = 0;

    public interface ApplicationLifeCycleListener {
        void onForeground();

        void onBackground();
    }

    @Inject
    public ApplicationLifeCycle(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
    }

    public void registerListener(ApplicationLifeCycleListener l) {
        listeners.add(l);
    }

    public void unregisterListener(ApplicationLifeCycleListener l) {
        listeners.remove(l);
    }

    public boolean isInForeground() {
        return isInForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.dTag(TAG, "%s created", getActivityName(activity));
    }

    private String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.dTag(TAG, "%s started", getActivityName(activity));
        // Example: starting a second activity over a running one moves the count from 1 to 2, so
        // no foreground event fires. Only the step from 0 to 1 can fire it.
        startedActivities++;
        if (startedActivities == 1) {
            //if application isn't in foreground yet
            if (!isInForeground) {
                onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.dTag(TAG, "%s resumed", getActivityName(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.dTag(TAG, "%s paused", getActivityName(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.dTag(TAG, "%s stopped", getActivityName(activity));
        startedActivities--;
        if (startedActivities == 0) {
            if (isInForeground) {
                // During a rotation the stopping activity reports isChangingConfigurations, so the
                // count briefly reaching 0 does not fire onBackground. The recreated activity's
                // start then takes the count back to 1 while the flag is still true, so
                // onForeground does not fire either.
                if (!activity.isChangingConfigurations()) {
                    onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.dTag(TAG, "%s saveInstanceState", getActivityName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.dTag(TAG, "%s destroyed", getActivityName(activity));
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.dTag(TAG, "onTrimMemory %d", level);
    }

    private void onForeground() {
        Logger.dTag(TAG, "onForeground");
        // The flag is set before listeners run, so a listener that calls isInForeground() from its
        // callback already sees the new state. onBackground follows the same order with false.
        isInForeground = true;
        for (ApplicationLifeCycleListener l : listeners) {
            l.onForeground();
        }
    }

    private void onBackground() {
        Logger.dTag(TAG, "onBackground");
        isInForeground = false;
        for (ApplicationLifeCycleListener l : listeners) {
            l.onBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.dTag(TAG, "onConfigurationChanged %s", newConfig);
    }

    @Override
    public void onLowMemory() {
        Logger.dTag(TAG, "onLowMemory");
    }
}
