/*
 * Decides whether each captured event goes on, after filling in defaults. process first sets a
 * missing position from the device orientation and missing flags from the activity's masking mode.
 * It discards the event when any screen on the page stack has masking mode 5. For most triggers it
 * sets the view name from the stack, then drops events whose category is excluded, and samples
 * touch scroll events with screenshotOnSwipeRatio. onConfig replaces both the exclusion list and
 * the ratio, so filtering follows the latest configuration delivered to this listener.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.ConfigurationManager;
import com.soltefen.mobile.diagnostics.HashUtils;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.viewstack.ViewStackTracker;

import java.util.Collection;
import java.util.Collections;

public class ActionFilter extends EventProcessor implements ConfigListener {
    public SensitiveDataManager visibilityTracker;
    public final DeviceInfo deviceInfo;
    /**
     * Starts empty, so no category is excluded until onConfig runs.
     */
    public Collection<EventType> excludedActions = Collections.emptyList();
    public Integer screenshotOnSwipeRatio = 100; // allow all by default

    public ViewStackTracker pageStack;

    public ActionFilter(AgentContext ctx) {
        super(ctx);
        // Services are looked up by numeric key from the context stored by the base constructor.
        // Each cast assumes the service registered under that key has the expected type.
        deviceInfo = (DeviceInfo) services.getService(13);
        visibilityTracker = (SensitiveDataManager)services.getService(7);
        pageStack = (ViewStackTracker)services.getService(2);
    }

    private void fillMissingValues(EventInfo info) {
        // -1 marks an unset position, and only then is a position derived from the current
        // orientation.
        if (info.getPosition() == -1) {
            int position = HashUtils.positionOf(deviceInfo.getOrientation());
            info.setPosition(position);
        }
    }

    private boolean isScreenshotEnabled() {
        // A scroll is kept when the configured ratio is at least the drawn value, so with ratio
        // 100 any draw of 100 or less keeps it.
        return screenshotOnSwipeRatio >= ConfigurationManager.randomRatio();
    }

    @Override
    public ProcessResult process(EventInfo info, TriggerType evtType) {
        fillMissingValues(info);
        // A flags value of 0 counts as unset, and only then is it filled from the activity's
        // masking mode.
        if(info.getFlags() == 0)
            info.setFlags(visibilityTracker.getScreenMaskingMode(info.getActivityName()));
        // This check runs before any category test, so a mode-5 screen discards even events that
        // have no category.
        for(String screen : pageStack.getScreenNames()){
            // masking mode 5 drops events while this screen is on the stack
            if(visibilityTracker.getScreenMaskingMode(screen) == 5)
                return ProcessResult.Discard;
        }
        if (evtType != TriggerType.Activity && evtType!= TriggerType.PageUnload){
            // Activity and PageUnload triggers keep their own view name. Other triggers take the
            // first name in the stack's list, or null when the stack is empty.
            info.setViewName(pageStack.getScreenNames().isEmpty() ? null : pageStack.getScreenNames().get(0));
        }
        EventType category = info.getCategory();
        // Events without a category skip both the exclusion check and the sampling check.
        if (null == category) {
            return ProcessResult.Processed;
        }
        if (excludedActions.contains(category)) {
            return ProcessResult.Discard;
        }

        // Only touch triggers go through scroll sampling.
        if(evtType != TriggerType.Touch){
            return ProcessResult.Processed;
        }

        if (EventType.isScroll(category) && !isScreenshotEnabled()) {
            return ProcessResult.Discard;
        }
        return ProcessResult.Processed;
    }
    /**
     * Configure setting related to this processor
     *
     * @param configuration the configuration to read the settings from
     */
    @Override
    public void onConfig(Configuration2 configuration) {
       // Replaces the exclusion list rather than merging into it, and falls back to an empty set
       // when the key is absent.
       excludedActions = configuration.getCollection("excludedActions",Collections.<EventType>emptySet());
        screenshotOnSwipeRatio = configuration.getInteger("screenshotOnSwipeRatio", 100);
    }

    /**
     * Get setting keys that required to be configure
     *
     * @return collection of keys
     */
    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.SETTING_KEYS;
    }
}
