/*
 * Tracks the soft keyboard on the resumed activity and answers whether it was seen open within a
 * recent time window. While enabled, onActivityResumed registers a global layout listener on the
 * window's root view, and onActivityPaused removes it. Each layout pass measures how far the
 * visible frame falls short of the root height, scaled by screen density, and stamps lastCloseTime
 * when that gap exceeds minScreenLake. wasKeyboardRecentlyClosed measures once more and compares
 * the time since that stamp with minTimeToByClose.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;

import java.util.Collection;

public class KeyboardMonitor implements ConfigListener, ViewTreeObserver.OnGlobalLayoutListener, Listeners.ActivityResumeListener, Listeners.ActivityEventListener {

    public static final String KEYBOARD_SIZE_FORMAT = "keyboard size=%.2f";
    public static final String CLOSE_TIME_FORMAT = "close time=%d";
    public static final String UPDATE_LAST_TIME_MESSAGE = "update last time";
    public static final String ON_GLOBAL_LAYOUT_MESSAGE = "onGlobalLayout";
    public static final String KEYBOARD_MONITOR_KEY = "keyboardMonitor";
    public static final String ENABLED_KEY = "enabled";
    public static final String MIN_SCREEN_LAKE_KEY = "minScreenLake";
    public static final String MIN_TIME_TO_BY_CLOSE_KEY = "minTimeToByClose";
    public static final boolean DEFAULT_ENABLED = false;
    public static final int DEFAULT_MIN_SCREEN_LAKE = 100;
    public static final int DEFAULT_MIN_TIME_TO_BY_CLOSE = 500;

    public static final Logger logger = LogFactory.getLogger(KeyboardMonitor.class);
    /**
     * Reused by every measurement and emptied before each fill, so no earlier frame carries over.
     */
    public final Rect visibleFrame;

    public int minScreenLake;
    public boolean enabled;
    public int minTimeToByClose;

    /**
     * Root view currently holding the layout listener; null when nothing is registered.
     */
    public View keyboardView;
    public float screenDensity;
    /**
     * Milliseconds of the last measurement that found the gap above minScreenLake. It is zero
     * until the first such sighting, so early checks that see no keyboard report false.
     */
    public long lastCloseTime;

    public KeyboardMonitor(float resourceScreenDensity) {
        minScreenLake = DEFAULT_MIN_SCREEN_LAKE;
        enabled = DEFAULT_ENABLED;
        minTimeToByClose = DEFAULT_MIN_TIME_TO_BY_CLOSE;
        setDensity(resourceScreenDensity);
        visibleFrame = new Rect();
    }

    private void setDensity(float densityDpi) {
        // A zero or negative density becomes 160, so the division in updateKeyboardState never
        // divides by zero or flips sign.
        this.screenDensity = (densityDpi <= 0) ? 160 : densityDpi;
    }

    private void updateKeyboardState(View root) {
        if (root != null) {
            visibleFrame.setEmpty();
            root.getWindowVisibleDisplayFrame(visibleFrame);
            final int screenHeight = root.getHeight();

            // Root height minus visible frame height, divided by screenDensity: a root of 1920
            // with a visible frame of 1200 and density 3 gives 240, which is above the default
            // 100, so the time is stamped.
            float displayKeyboardSize = (screenHeight - (visibleFrame.bottom - visibleFrame.top)) / screenDensity;
            logger.log('d', KEYBOARD_SIZE_FORMAT, displayKeyboardSize);
            if (displayKeyboardSize > minScreenLake) {
                logger.log('d', UPDATE_LAST_TIME_MESSAGE);
                lastCloseTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onConfig(Configuration2 config) {
        // Absent keys fall back to the defaults, which leave the monitor disabled with thresholds
        // of 100 and 500.
        Configuration2 keyboardMonitorConfig = config.getSection(KEYBOARD_MONITOR_KEY);
        enabled = keyboardMonitorConfig.getBoolean(ENABLED_KEY, DEFAULT_ENABLED);
        minScreenLake = (int) keyboardMonitorConfig.getValue(MIN_SCREEN_LAKE_KEY, DEFAULT_MIN_SCREEN_LAKE);
        minTimeToByClose = (int) keyboardMonitorConfig.getValue(MIN_TIME_TO_BY_CLOSE_KEY, DEFAULT_MIN_TIME_TO_BY_CLOSE);
        logger.log('d', "onConfig minScreenLake=%d, minTimeToByClose=%d", minScreenLake, minTimeToByClose);
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.EVENT_TYPES;
    }

    @Override
    public void onActivityCreated(Object source, Activity activity) {
    }

    @Override
    public void onActivityStarted(Object source, Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Object source, Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Object source, Activity activity) {
    }

    @ApiInternal
    public int getMinScreenLake() {
        return minScreenLake;
    }

    @Override
    public void onGlobalLayout() {
        logger.log('d', ON_GLOBAL_LAYOUT_MESSAGE);
        // Each layout pass checks whether the keyboard is still shown and refreshes the last
        // sighting only if it is.
        updateKeyboardState(keyboardView);
    }

    @Override
    public void onActivityResumed(Object source, Activity activity) {
        if (enabled) {
            // The listener is added on every resume and removed on pause, whatever the config is
            // at pause time.
            keyboardView = ViewUtils.getRootView(activity.getWindow());
            // The root lookup can return null; then nothing is registered and the next pause has
            // nothing to remove.
            if (keyboardView != null) {
                keyboardView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Returns false at once when disabled. Otherwise it measures decorView first, so a keyboard
     * that is still open refreshes the stamp and yields true. A stamp 300 ms old against the
     * default 500 ms window also yields true, while a zero stamp yields false.
     */
    public boolean wasKeyboardRecentlyClosed(View decorView) {
        if (!enabled)
            return false;
        updateKeyboardState(decorView);
        long timeToByClose = System.currentTimeMillis() - lastCloseTime;
        logger.log('d', CLOSE_TIME_FORMAT, timeToByClose);
        return timeToByClose < minTimeToByClose;
    }

    @ApiInternal
    public int getMinTimeToByClose() {
        return minTimeToByClose;
    }

    @Override
    public void onActivityStopped(Object source, Activity activity) {
    }

    @Override
    public void onActivityPaused(Object source, Activity activity) {
        // removeOnGlobalLayoutListener exists only from JELLY_BEAN onward; older versions use
        // the deprecated removeGlobalOnLayoutListener.
        if (keyboardView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                keyboardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                keyboardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // Cleared so that a second pause without a resume does nothing.
            keyboardView = null;
        }
    }
}
