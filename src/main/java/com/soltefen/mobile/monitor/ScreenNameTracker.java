/*
 * Holds a caller-set screen name, cut to 250 characters, and dispatches a StartScreenName event
 * each time a valid name is set. getScreenName prefers that name over the supplied internal one
 * until clearScreenName resets it.
 */
package com.soltefen.mobile.monitor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.viewstack.ViewStackTracker;

public class ScreenNameTracker {

    public static final int MAX_SCREEN_NAME_LENGTH = 250;
    public static final Logger LOG = LogFactory.getLogger(ScreenNameTracker.class);
    public final EventSink eventSink;
    public final ViewStackTracker activityProvider;
    public String screenName;


    public ScreenNameTracker(EventSink eventSink, ViewStackTracker activityProvider) {
        this.eventSink = eventSink;
        this.activityProvider = activityProvider;
    }

    private void sendStartScreenEvent() {
        // With no top activity, both the view and the page class stay null and the event is still
        // dispatched.
        Activity mainActivity = activityProvider.getTopActivity();
        View view = null;
        Class pageClass = null;

        if (mainActivity != null) {
            view = ViewUtils.getRootView(mainActivity.getWindow());
            pageClass = mainActivity.getClass();
        }

        EventData data = new EventData(view, screenName);
        data.setPageClass(pageClass);
        eventSink.dispatch(EventSink.EventType.StartScreenName, data);
    }

    public String getScreenName(String internalPageName) {
        // A null or empty stored name falls back, so after clearScreenName this returns
        // internalPageName.
        return !TextUtils.isEmpty(screenName) ? screenName : internalPageName;
    }

    public void clearScreenName() {
        screenName = null;
    }

    public void setScreenName(String screenName) {
        // A rejected name leaves the previous name in place and sends no event.
        if (TextUtils.isEmpty(screenName)) {
            LOG.log('e', "Empty screen name is not permitted");
            return;
        }
        // Example: a 300-character name keeps its first 250 characters.
        screenName = screenName.length() > MAX_SCREEN_NAME_LENGTH ? screenName.substring(0, MAX_SCREEN_NAME_LENGTH) : screenName;
        this.screenName = screenName;
        sendStartScreenEvent();
    }

}
