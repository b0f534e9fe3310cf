/*
 * Times each activity and fragment with a TimerPair. The foreground timer runs from when the pair
 * is created, and the background timer runs between the resume and pause callbacks. Activity pairs
 * are keyed by the activity's hash code and fragment pairs by the fragment class's simple name, so
 * two fragments of one class share an entry. When onActivityCreated finds a pair for its activity,
 * it dispatches that pair and the whole current fragment map as one PageUnload event, then starts
 * a fresh fragment map. After onStop, every callback that checks enabled returns at once.
 */
package com.soltefen.mobile.monitor;

import android.app.Activity;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.AgentContext;

import java.util.HashMap;
import java.util.Map;

public class ActivityFragmentMonitor implements Listeners.ActivityResumeListener,
        Listeners.ActivityEventListener, Listeners.SessionListener, Listeners.FragmentListener {

    public static final Logger LOG = LogFactory.getLogger(ActivityFragmentMonitor.class);
    /**
     * Keyed by Activity.hashCode(), so callbacks for the same instance reach the same pair; in the
     * shown code only onActivityCreated removes entries.
     */
    public Map<Integer, TimerPair> activityTimers = new HashMap<>();
    /**
     * Keyed by simple class name and replaced wholesale, not cleared, in onActivityCreated, so a
     * map already handed to an event is not touched by later fragment callbacks.
     */
    public Map<String, TimerPair> fragmentTimers = new HashMap<>();
    /**
     * volatile so a change made by onStop on one thread is seen by callbacks on another; once
     * false, nothing shown sets it back.
     */
    public volatile boolean enabled = true;

    public EventSink eventSink;

    public ActivityFragmentMonitor(EventSink eventSink) {
        this.eventSink = eventSink;
    }

    private void startFragmentTimer(Class fragmentClass) {
        TimerPair fragmentTimer = new TimerPair();
        fragmentTimer.getForegroundTimer().start();
        // put overwrites any pair already stored under this name and discards its timings, so
        // onFragmentCreated after onFragmentStarted restarts the fragment from zero.
        fragmentTimers.put(fragmentClass.getSimpleName(), fragmentTimer);

    }

    private void startActivityTimer(Activity activity) {
        TimerPair activityTimer = new TimerPair();
        activityTimer.getForegroundTimer().start();
        // Overwrites any existing pair for this activity, so a repeat call restarts both timers
        // from zero.
        activityTimers.put(activity.hashCode(), activityTimer);
    }

    @Override
    public void onEvent(AgentContext agentContext) {
        //Not in use
    }


    @Override
    public void onStart() {
        //Not in use
    }

    @Override
    public void onFragmentStarted(Class fragmentClass) {
        if (!enabled) return;
        // A pair is created only when none exists, so a fragment already timed since
        // onFragmentCreated keeps its running foreground timer.
        if (fragmentTimers.get(fragmentClass.getSimpleName()) == null) {
            startFragmentTimer(fragmentClass);
        }
    }

    @Override
    public void onFragmentResumed(Class fragmentClass, EventData eventData) {
        if (!enabled) return;
        TimerPair fragmentTimer = fragmentTimers.get(fragmentClass.getSimpleName());
        if (fragmentTimer != null) {
            // Freezes foreground time and starts background time; ElapsedTimer.start continues
            // from the earlier total, so repeated resume and pause cycles add up.
            fragmentTimer.getForegroundTimer().pause();
            fragmentTimer.getBackgroundTimer().start();
        } else {
            LOG.log('w', "onFragmentResumed: Fragment '%s' not found", fragmentClass.getSimpleName());
        }
    }

    @Override
    public void onFragmentCreated(Class fragmentClass) {
        if (!enabled) return;
        startFragmentTimer(fragmentClass);
    }

    @Override
    public void onFragmentPaused(Class fragmentClass, EventData eventData) {
        if (!enabled) return;
        TimerPair fragmentTimer = fragmentTimers.get(fragmentClass.getSimpleName());
        if (fragmentTimer != null) {
            // Only the background timer stops here, because the foreground timer was already
            // paused on resume.
            fragmentTimer.getBackgroundTimer().pause();
        } else {
            LOG.log('w', "onFragmentPaused: Fragment '%s' not found", fragmentClass.getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Object component, Activity activity) {
        if (!enabled) return;
        TimerPair activityTimer = activityTimers.remove(activity.hashCode());
        // The old map is kept before being replaced, so the event carries the fragments gathered
        // since the last swap. The swap also happens when no activity pair is found, and then
        // those fragment timings are dropped unsent.
        Map<String, TimerPair> currFragmentTimers = fragmentTimers;
        fragmentTimers = new HashMap<>();  //start a new fragments map

        if (activityTimer != null) {
            // Stops background counting so the reported totals are final; the pair was already
            // removed above, so later callbacks for this activity need a new pair.
            activityTimer.getBackgroundTimer().pause();
            EventData eventData = new EventData(activity.getClass());
            eventData.putAttribute("PageUnloadMetrics", activityTimer);
            eventData.putAttribute("PageUnloadFragmentsMetrics", currFragmentTimers);
            eventSink.dispatch(EventSink.EventType.PageUnload, eventData);
        } else {
            LOG.log('w', "onActivityStopped: Activity '%s' not found", activity.getClass().getSimpleName());

        }
    }

    @Override
    public void onActivityResumed(Object component, Activity activity) {
        if (!enabled) return;
        // Looks up without removing, then pauses foreground and starts background, matching the
        // fragment handling.
        TimerPair activityTimer = activityTimers.get(activity.hashCode());
        if (activityTimer != null) {
            activityTimer.getForegroundTimer().pause();
            activityTimer.getBackgroundTimer().start();
        } else {
            LOG.log('w', "onActivityResumed: Activity '%s' not found", activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStarted(Object component, Activity activity) {
        // Only logs, and runs even when monitoring is disabled.
        LOG.log('d', "onActivityAppear:'%s'", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Object component, Activity activity) {
        //Not in use
    }


    @Override
    public void onActivityPaused(Object component, Activity activity) {
        if (!enabled) return;
        TimerPair activityTimer = activityTimers.get(activity.hashCode());
        if (activityTimer != null) {
            activityTimer.getBackgroundTimer().pause();
        } else {
            LOG.log('w', "onActivityPaused: Activity '%s' not found", activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Object component, Activity activity) {
        if (!enabled) return;
        // Starts a fresh pair unconditionally, replacing any pair this activity already has.
        startActivityTimer(activity);
    }

    @Override
    public void onActivityDestroyed(Object component, Activity activity) {
        if (!enabled) return;
        TimerPair activityTimer = activityTimers.get(activity.hashCode());
        // Unlike onActivitySaveInstanceState, this keeps an existing pair and its timings.
        if (activityTimer == null) {
            startActivityTimer(activity);
        }
    }

    @Override
    public void onStop() {
        enabled = false;
    }

}
