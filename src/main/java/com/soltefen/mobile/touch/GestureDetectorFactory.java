package com.soltefen.mobile.touch;

import android.content.Context;

import com.soltefen.mobile.fragmenthook.ContentViewProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates touch event detectors and registers the given listeners on them.
 */
public class GestureDetectorFactory {

    /**
     * Set of listeners
     */
    public Set<TouchEventDetector.TouchEventListener> listeners;

    /**
     * A null varargs array leaves listeners null, and attachListeners then adds nothing.
     * Duplicates are dropped by the set, and iteration order is not defined.
     */
    public GestureDetectorFactory(TouchEventDetector.TouchEventListener... listeners) {
        if (listeners != null) {
            this.listeners = new HashSet<>(Arrays.asList(listeners));
        }
    }

    private void attachListeners(TouchEventDetector detector) {
        if (listeners != null) {
            for (TouchEventDetector.TouchEventListener listener : listeners) {
                detector.addListener(listener);
            }
        }
    }

    /**
     * Creates a {@link GestureDispatcher} and attaches the listeners to it.
     */
    public TouchEventDetector createDetector(Context context, ContentViewProvider contentViewProvider) {
        // Listeners are attached after construction, so each one's onAttached sees a fully built
        // detector.
        GestureDispatcher detector = new GestureDispatcher(context, contentViewProvider);
        attachListeners(detector);
        return detector;
    }
}
