/*
 * Tracks the application's orientation from configuration changes and notifies registered
 * listeners when it changes while the app is in the foreground with a non-empty view stack.
 * Several trim-memory levels are treated as the app going to the background, and the
 * ViewStackTracker is told once. Both callbacks call the logging superclass first and catch
 * exceptions from their own processing.
 */
package com.soltefen.mobile.lifecycle;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.ViewStackTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrientationMonitor extends ComponentLogger {
    public static final Logger logger = LogFactory.getLogger(OrientationMonitor.class);

    /**
     * Copy-on-write list, so notification can iterate while another thread adds a listener.
     */
    public List<Listeners.IntValueListener> orientationListeners = new CopyOnWriteArrayList<Listeners.IntValueListener>();
    /**
     * Starts undefined, so the first defined orientation reported counts as a change.
     */
    public int orientation = Configuration.ORIENTATION_UNDEFINED;

    public ViewStackTracker viewStack;

    public OrientationMonitor(ViewStackTracker tracker) {
        viewStack = tracker;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public void addOrientationListener(Listeners.IntValueListener listener) {
        if (listener != null) {
            logger.log('i', "New Orientation changed listener %s added", listener);
            orientationListeners.add(listener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            int newOrientation = newConfig.orientation;
            // The stored orientation is updated even when listeners are not notified, so a change
            // seen in the background is not reported again when the app returns with that
            // orientation.
            boolean isOrientationChanged = updateOrientation(newOrientation);
            if (isOrientationChanged) {
                if (!viewStack.isInBackground() && viewStack.hasElements()) {
                    notifyOrientationListeners();
                } else {
                    logger.log('d', "Detected application orientation change while application is background. ignoring...");
                }
            }
        } catch (Exception e) {
            logger.log('e', "Exception when processing onConfigurationChanged event", e);
        }
    }

    private boolean updateOrientation(int newOrientation) {
        boolean isChanged = false;
        // An unchanged or undefined value is not a change; for example, portrait then landscape
        // returns true, and a second landscape returns false.
        if (newOrientation != orientation
                && newOrientation != Configuration.ORIENTATION_UNDEFINED) {
            logger.log('d',
                    "Orientation changed from %d to %d", orientation, newOrientation);
            orientation = newOrientation;
            isChanged = true;
        }
        return isChanged;
    }

    private void notifyOrientationListeners() {
        for (Listeners.IntValueListener listener : orientationListeners) {
            // Each listener is called in its own try block, so one failing listener does not stop
            // the rest.
            try {
                listener.onValueChanged(this, orientation);
            } catch (Exception e) {
                logger.log('e', "Exception when calling OrientationChangedListener %s"
                        , e, listener);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            // Other levels, such as the running-low levels, pass through without action.
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                try {
                    logger.log('i', "Application enter background");
                    // This guard keeps onAppBackground from running again when several of these
                    // levels arrive while the app is already in the background.
                    if (!viewStack.isInBackground()) {
                        viewStack.onAppBackground();
                    }
                } catch (Exception e) {
                    logger.log('e', "Exception when processing onTrimMemory event", e);
                }
                break;
        }
    }
}
