/*
 * Forwards platform android.app fragment callbacks in the same way as the AndroidX adapter. Null
 * fragments are skipped, created and started events pass the class, and paused and resumed events
 * carry an EventData snapshot built by createFragmentInfo. Both adapters can feed one dispatcher,
 * so its listeners see events from either fragment kind.
 */
package com.soltefen.mobile.lifecycle;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.soltefen.mobile.GlassboxDisplayable;
import com.soltefen.mobile.event.EventData;

/**
 * Forwards framework {@link FragmentManager.FragmentLifecycleCallbacks} events to a {@link FragmentEventDispatcher}.
 */
@SuppressLint("NewApi")
public class FragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Read at each callback, so replacing it redirects all later events.
     */
    public FragmentEventDispatcher dispatcher;

    public FragmentLifecycleCallbacks(FragmentEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Works like the AndroidX version: a missing activity, window or view leaves its field null.
     * The display name falls back to the class's simple name unless the fragment implements the
     * displayable interface.
     */
    public static EventData createFragmentInfo(Fragment fragment) {
        Class fragmentClass = fragment != null ? fragment.getClass() : null,
            activityClass = (fragment != null && fragment.getActivity() !=null)?  fragment.getActivity().getClass() : null;
        View fragmentView = fragment != null ? fragment.getView() : null;
        View rootView = fragment != null && fragment.getActivity() != null && fragment.getActivity().getWindow() != null ? fragment.getActivity().getWindow().getDecorView() : null;
        String displayName = fragment instanceof GlassboxDisplayable ? ((GlassboxDisplayable) fragment).displayName() : fragmentClass.getSimpleName();
        return new EventData(activityClass, fragmentClass, displayName, rootView, fragmentView);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (f == null) {
            return;
        }
        dispatcher.notifyFragmentCreated(f.getClass());
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        if (f == null) {
            return;
        }
        // Paused passes the class separately as well as inside the snapshot; resumed relies on the
        // snapshot alone.
        dispatcher.notifyFragmentPaused(f.getClass(), createFragmentInfo(f));
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        if (f == null) {
            return;
        }
        dispatcher.notifyFragmentResumed(createFragmentInfo(f));
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        if (f == null) {
            return;
        }
        dispatcher.notifyFragmentStarted(f.getClass());
    }

    @Override
    public String toString() {
        return "Glassbox Plain Fragment Lifecycle Callbacks";
    }
}
