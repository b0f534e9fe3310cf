/*
 * Groups the callback interfaces that components implement to hear about sessions, attach and
 * detach, int value changes, object updates and lifecycles, activity events and fragment events.
 * Nested interfaces are implicitly public and static, so code refers to them as Listeners.X.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.viewstack.AgentContext;

/**
 * A collection of various custom listener interfaces.
 */
public interface Listeners {

    interface SessionListener {

        void onStart();

        void onStop();

        void onEvent(AgentContext agentContext);
    }

    interface AttachListener {
        void onAttach(Object source);

        void onDetach(Object source);
    }


    interface IntValueListener {
        void onValueChanged(Object source, int value);
    }

    interface ObjectUpdateListener {
        void onInit(Object source);

        void onUpdate(Object source);

        void onRelease(Object source);
    }

    interface ObjectLifecycleListener {
        void onCreate(Object source);

        void onDestroy(Object source);
    }

    interface ActivityEventListener {

        void onActivityCreated(Object source, Activity activity);

        void onActivityStopped(Object source, Activity activity);

        void onActivityPaused(Object source, Activity activity);
    }

    /**
     * Activity callbacks are split between this interface and ActivityEventListener, so
     * KeyboardMonitor implements both to receive the full set.
     */
    interface ActivityResumeListener {

        /**
         * Interface fields are implicitly public static final, so these are constants shared by
         * every implementer: a config key name and a value of 700 ms.
         */
        final String SCREEN_RENDER_DELAY_KEY = "screenRenderTimeDelayMs";
        final long SCREEN_RENDER_DELAY_MS = 700;

        void onActivityResumed(Object source, Activity activity);

        void onActivityStarted(Object source, Activity activity);

        void onActivitySaveInstanceState(Object source, Activity activity);

        void onActivityDestroyed(Object source, Activity activity);
    }

    /**
     * Only paused and resumed carry an EventData snapshot; created and started receive the class
     * alone.
     */
    interface FragmentListener {
        void onFragmentCreated(Class f);

        void onFragmentPaused(Class f, EventData eventData);

        void onFragmentResumed(Class f, EventData eventData);

        void onFragmentStarted(Class f);
    }
}
