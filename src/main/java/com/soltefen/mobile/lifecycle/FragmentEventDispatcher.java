/*
 * Passes fragment lifecycle events on to a list of registered FragmentListener instances. Both
 * fragment-callback adapters call the notify methods, and each method walks a snapshot of the
 * list, calling one listener method per entry. Every listener call sits in its own try/catch for
 * Throwable, so a listener that throws is logged and the remaining listeners are still notified.
 */
package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class FragmentEventDispatcher {


    public static final Logger logger  = LogFactory.getLogger(FragmentEventDispatcher.class);

    public final Collection<Listeners.FragmentListener> listeners;

    public FragmentEventDispatcher() {
        // The synchronized list guards add and remove, and the for-each loops below iterate
        // over a copy taken under its lock, so concurrent changes do not disturb a
        // dispatch in progress.
        listeners = Collections.synchronizedList(new ArrayList<Listeners.FragmentListener>());
    }

    /**
     * Listeners receive the fragment class taken from eventData, which createFragmentInfo fills
     * for a non-null fragment. A null eventData makes each call throw inside the try, so the
     * failure is only logged once per listener.
     */
    public void notifyFragmentResumed(EventData eventData) {
        for (Listeners.FragmentListener listener : new ArrayList<Listeners.FragmentListener>(listeners)) {
            try {
                listener.onFragmentResumed(eventData.getFragmentClass(), eventData);
            } catch (Throwable t) {
                logger.log('e', "Exception when notifying listener %s on Fragment resumed event", t, listener);
            }
        }
    }

    /**
     * Null is ignored and duplicates are kept, so a listener added twice is notified twice per
     * event.
     */
    public void addListener(Listeners.FragmentListener listener) {
        if(listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyFragmentCreated(Class f) {
        for (Listeners.FragmentListener listener : new ArrayList<Listeners.FragmentListener>(listeners)) {
            try {
                listener.onFragmentCreated(f);
            } catch (Throwable t) {
                logger.log('e', "Exception when notifying listener %s on Fragment created event", t, listener);
            }
        }
    }

    public void notifyFragmentPaused(Class f, EventData eventData) {
        for (Listeners.FragmentListener listener : new ArrayList<Listeners.FragmentListener>(listeners)) {
            try {
                listener.onFragmentPaused(f, eventData);
            } catch (Throwable t) {
                logger.log('e', "Exception when notifying listener %s on Fragment paused event", t, listener);
            }
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice must be removed
     * twice.
     */
    public void removeListener(Listeners.FragmentListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    public void notifyFragmentStarted(Class f) {
        for (Listeners.FragmentListener listener : new ArrayList<Listeners.FragmentListener>(listeners)) {
            try {
                listener.onFragmentStarted(f);
            } catch (Throwable t) {
                logger.log('e', "Exception when notifying listener %s on Fragment started event", t, listener);
            }
        }
    }
}
