package com.soltefen.mobile;

import android.content.Context;
import android.text.TextUtils;

import com.soltefen.mobile.exceptions.GlassboxRecordingException;

/**
 * What Glassbox.start needs: the application context, the collector's report URL (by default the
 * string resource soltefen_report_url), the application id, how often recorded events are sent,
 * and the configuration policy (internal: the bundled configuration, no server fetch).
 */
public class StartupSettings {
    public final Context applicationContext;
    public final String reportUrl;
    public final String appId;
    public final long sendIntervalMs;
    public final boolean internalConfiguration;

    public StartupSettings(Context applicationContext, String reportUrl, String appId, long sendIntervalMs, boolean internalConfiguration) {
        this.applicationContext = applicationContext;
        this.reportUrl = reportUrl;
        this.appId = appId;
        this.sendIntervalMs = sendIntervalMs;
        this.internalConfiguration = internalConfiguration;
    }

    public static class StartupSettingsBuilder {
        public Context applicationContext;
        public String reportUrl;
        public String appId;
        public long sendIntervalMs = 10000L;
        public boolean internalConfiguration;

        public static StartupSettingsBuilder aSettingsBuilder() {
            return new StartupSettingsBuilder();
        }

        public StartupSettingsBuilder withApplicationCtx(Context context) {
            this.applicationContext = context;
            return this;
        }

        public StartupSettingsBuilder withReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
            return this;
        }

        public StartupSettingsBuilder setInternalConfigurationPolicy() {
            this.internalConfiguration = true;
            return this;
        }

        /**
         * Missing values come from the app's resources (soltefen_report_url, soltefen_app_id); no
         * context, or no report URL at all, is refused.
         */
        public StartupSettings build() throws GlassboxRecordingException {
            if (applicationContext == null) {
                throw new GlassboxRecordingException("An application context is required");
            }
            String url = reportUrl != null ? reportUrl : applicationContext.getString(R.string.soltefen_report_url);
            if (TextUtils.isEmpty(url)) {
                throw new GlassboxRecordingException("No report URL is set");
            }
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            String id = appId != null ? appId : applicationContext.getString(R.string.soltefen_app_id);
            return new StartupSettings(applicationContext.getApplicationContext() != null ? applicationContext.getApplicationContext() : applicationContext,
                    url, id, sendIntervalMs, internalConfiguration);
        }
    }
}
