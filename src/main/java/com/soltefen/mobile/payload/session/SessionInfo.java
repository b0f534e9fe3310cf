package com.soltefen.mobile.payload.session;

import android.content.Context;

import com.soltefen.mobile.transmit.RequestFactory;

/**
 * The running session: its id, and the user agent the SDK reports with.
 */
public class SessionInfo {
    public static final int SDK_VERSION = 1;
    public final String sessionId;

    public SessionInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserAgent(Context context) {
        return RequestFactory.userAgent(context, SDK_VERSION);
    }
}
