/*
 * Waits for the first layout pass of an activity's window, then tells each registered
 * ActivityResumeListener that the activity has started. attachMonitor creates a LayoutMonitor on
 * the decor view's root view. Before that, it detaches any previous monitor that is still
 * attached, so only the latest activity is watched. The monitor removes itself on the first
 * onGlobalLayout and then calls every listener with itself and the activity.
 */
package com.soltefen.mobile.fragmenthook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.soltefen.mobile.lifecycle.Listeners.ActivityResumeListener;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class WindowLayoutTracker {

    public static final Logger LOGGER = LogFactory.getLogger(LayoutMonitor.class);

    /**
     * Iterated inside onGlobalLayout. Adding a listener from within onActivityStarted would throw
     * ConcurrentModificationException, which that call's catch would swallow.
     */
    public List<ActivityResumeListener> listeners = new ArrayList<>();

    public LayoutMonitor monitor;


    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Raw-typed accessor; the caller casts the result back to a list of ActivityResumeListener.
     */
    public static List getListeners(WindowLayoutTracker t) {
        return t.listeners;
    }

    /**
     * A null activity, or an activity without a window, throws NullPointerException here.
     */
    public void attachMonitor(Activity activity) {
        // A monitor that has already fired has detached itself, so it is simply replaced.
        if(monitor != null && monitor.isAttached()) {
            monitor.detach();
        }
        monitor = new LayoutMonitor(activity.getWindow().getDecorView(),activity);
    }

    public void addListener(ActivityResumeListener listener) {
        listeners.add(listener);
    }

    public class LayoutMonitor implements ViewTreeObserver.OnGlobalLayoutListener {

        public Activity activity;
        public View rootView;
        public String activityName;
        public boolean attached;

        public LayoutMonitor(View root,Activity activity) {
            // Registers on the topmost view of the hierarchy rather than on the view passed in.
            this.rootView = root.getRootView();
           this.activity = activity;
            activityName = activity.getLocalClassName();
            // Registration happens in the constructor, so creating a monitor is enough to start
            // watching.
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            this.attached = true;
            getLogger().log('d',
                    "Added WindowLayoutMonitor for Activity %s",
                    activityName);
        }

        /**
         * removeOnGlobalLayoutListener exists only from API 16.
         */
        @TargetApi(16)
        public void detach() {
            try {
                getLogger().log('d',
                        "removing listener from window of activity %s",
                        activityName);
                // If removal throws, the catch leaves attached true and the references kept.
                this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Clearing rootView and activity drops the monitor's references to the view tree
                // and activity.
                this.rootView = null;
                this.attached = false;
                this.activity = null;
            } catch (Throwable e) {
                getLogger().log('e', "Unexpected error", e);
            }
        }

        public boolean isAttached() {
            return attached;
        }

        @Override
        public void onGlobalLayout() {
            getLogger().log('d',
                    "Window layout is visible for window %s",
                    activityName);
            // Detach after the first layout pass; detach() clears the activity reference
            Activity launchedActivity = activity;
            // Detaching first makes the notification one-shot, because later layout passes no
            // longer reach this monitor.
            detach();
            for (ActivityResumeListener listener : (List<ActivityResumeListener>) getListeners(WindowLayoutTracker.this)) {
                // Each listener runs in its own try, so one failure neither stops the others nor
                // escapes into the layout pass.
                try {
                    listener.onActivityStarted(this, launchedActivity);
                    getLogger().log('d',
                            "report activity loaded task for activity %s to be processed by %s",
                            activityName, listener.toString());
                } catch (Throwable e) {
                    getLogger().log('s', "Unexpected error for activity %s to be processed by %s ", e, activityName, listener.toString());
                }
            }
        }
    }
}
