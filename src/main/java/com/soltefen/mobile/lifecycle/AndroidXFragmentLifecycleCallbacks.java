/*
 * Turns AndroidX fragment lifecycle callbacks into calls on a shared FragmentEventDispatcher, and
 * skips any callback whose fragment is null. Created and started events pass only the fragment
 * class. Paused and resumed events first build an EventData snapshot with createFragmentInfo. The
 * dispatcher then passes each event on to its listeners.
 */
package com.soltefen.mobile.lifecycle;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soltefen.mobile.GlassboxDisplayable;
import com.soltefen.mobile.event.EventData;

/**
 * Forwards AndroidX {@link FragmentManager.FragmentLifecycleCallbacks} events to a {@link FragmentEventDispatcher}.
 */
public class AndroidXFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Public and non-final, so it can be swapped after construction; every callback reads it at
     * call time.
     */
    public FragmentEventDispatcher dispatcher;

    public AndroidXFragmentLifecycleCallbacks(FragmentEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Collects the activity class, the fragment class, the fragment view and the activity window's
     * decor view, each null when its source is missing. For example, a fragment with no activity
     * yields a null activity class and a null root view. The display name comes from displayName()
     * when the fragment implements the displayable interface, and otherwise from the class's
     * simple name.
     */
    public static EventData createFragmentInfo(Fragment fragment) {
        Class fragmentClass = fragment != null ? fragment.getClass() : null,
                activityClass = (fragment != null && fragment.getActivity() !=null) ? fragment.getActivity().getClass() : null;
        View fragmentView = fragment != null ? fragment.getView() : null;
        View rootView = fragment != null && fragment.getActivity() != null && fragment.getActivity().getWindow() != null ? fragment.getActivity().getWindow().getDecorView() : null;
        String displayName = fragment instanceof GlassboxDisplayable ? ((GlassboxDisplayable) fragment).displayName() : fragmentClass.getSimpleName();
        return new EventData(activityClass, fragmentClass, displayName, rootView, fragmentView);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if(f==null) {
            return;
        }
        dispatcher.notifyFragmentCreated(f.getClass());
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        if(f==null) {
            return;
        }
        dispatcher.notifyFragmentPaused(f.getClass(), createFragmentInfo(f));
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        if(f==null) {
            return;
        }
        dispatcher.notifyFragmentResumed(createFragmentInfo(f));
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        if(f==null) {
            return;
        }
        dispatcher.notifyFragmentStarted(f.getClass());
    }

    @Override
    public String toString() {
        return "Glassbox androidX Fragment Lifecycle Callbacks";
    }
}
