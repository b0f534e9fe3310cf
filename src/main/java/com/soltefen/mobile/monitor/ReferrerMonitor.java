/*
 * Records the URI of the launching intent as referrer information on DeviceInfo. When
 * onActivitySaveInstanceState fires and the activity's intent is an ACTION_VIEW with data, the URI
 * string is cut to the configured maximum and stored. onConfig sets that maximum from the
 * referrerMonitor section, and the other activity callbacks only log.
 */
package com.soltefen.mobile.monitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.diagnostics.Component;
import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Collection;

@Component
public class ReferrerMonitor implements Listeners.ActivityResumeListener, ConfigListener {

    public static final String KEY_REFERRER_MONITOR = "referrerMonitor";
    public static final String KEY_MAX_REFERRER_URL_LENGTH = "maxReferrerUrlLength";

    public static final int DEFAULT_MAX_URL_LENGTH = 4096;
    public static final Logger LOG = LogFactory.getLogger(ReferrerMonitor.class);

    public final DeviceInfo deviceInfo;
    /**
     * volatile so a length set by onConfig on one thread is seen by lifecycle callbacks on
     * another.
     */
    public volatile int maxReferrerUrlLength = DEFAULT_MAX_URL_LENGTH;

    public ReferrerMonitor(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    private void handleAppLink(Intent intent) {
        String action = intent.getAction();
        Uri appLinkData = intent.getData();

        // Intents with another action or without data leave the stored referrer unchanged.
        if (Intent.ACTION_VIEW.equals(action) && appLinkData != null) {
            LOG.log('i', "received appLinkData");

            String appLinkDataUrl = appLinkData.toString();
            // Longer URLs keep only their first maxReferrerUrlLength characters, so a
            // 5000-character URL keeps its first 4096 under the default.
            if (!TextUtils.isEmpty(appLinkDataUrl) && appLinkDataUrl.length() > maxReferrerUrlLength) {
                LOG.log('w', "cut referrer url:" + appLinkDataUrl);
                appLinkDataUrl = appLinkDataUrl.substring(0, maxReferrerUrlLength);
            }
            LOG.log('i', "send referrer event, appLinkData =" + appLinkDataUrl);
            deviceInfo.setReferrerInfo(appLinkDataUrl);
        }
    }

    @Override
    public void onConfig(Configuration2 conf) {
        // A missing key falls back to 4096; the new length applies from the next
        // save-instance-state callback on.
        maxReferrerUrlLength = conf.getSection(KEY_REFERRER_MONITOR).getInteger(KEY_MAX_REFERRER_URL_LENGTH, DEFAULT_MAX_URL_LENGTH);
    }

    @Override
    public void onActivityResumed(Object component, Activity activity) {
        LOG.log('d', "onActivityResumed");
    }

    @Override
    public void onActivityStarted(Object component, Activity activity) {
        LOG.log('d', "onActivityAppear");

    }

    @Override
    public void onActivityDestroyed(Object component, Activity activity) {
        LOG.log('d', "onActivityStarted");
    }

    @Override
    public void onActivitySaveInstanceState(Object component, Activity activity) {
        // Skips the call when the activity or its intent is null, before handleAppLink reads the
        // intent's action and data.
        if (activity != null && activity.getIntent() != null) {
            handleAppLink(activity.getIntent());
        }
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.REFERRER_FEATURE_IDS;
    }


}
