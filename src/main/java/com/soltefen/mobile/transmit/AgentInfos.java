package com.soltefen.mobile.transmit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads a batch (events, or stored event ids) of a session through the service context and
 * reports the outcome to the callback: result, completedEvents, duration (ms) and size.
 */
public class AgentInfos {

    /** Who the SDK reports for: the app, the session, the collector's URLs and trust. */
    public interface AgentInfo {
        String getCert();

        String getServerUrl();

        String getAppConfigUrl();

        boolean isInternalConfig();

        Map<String, String> getTokens();

        String getIntegrationId();

        String getAppId();

        String getSessionId();

        boolean isSafeSsl();

        boolean isDisableNewSessionizing();

        /** Identifies this app's session to the collector (key derivation, DOM events). */
        default String getIdentifier() {
            return getAppId() + ':' + getSessionId();
        }

        /** The kind of client the work is done for. */
        default String getContext() {
            return "Android";
        }
    }

    public interface Callback {
        void onServiceResponse(ResultBundle bundle);

        void onStartFailed(Throwable error);
    }

    public static class ResultBundle {
        public final Map<String, Object> values = new HashMap<>();

        public ResultBundle put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public boolean getBoolean(String key) {
            return Boolean.TRUE.equals(values.get(key));
        }

        public int getInt(String key) {
            Object value = values.get(key);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    public final ServiceContext serviceContext;
    public final AgentInfo agentInfo;
    public volatile boolean dispatching;

    public AgentInfos(ServiceContext serviceContext, AgentInfo agentInfo) {
        this.serviceContext = serviceContext;
        this.agentInfo = agentInfo;
    }

    /** True while a dispatch is running: the caller waits for its result before the next. */
    public boolean canDispatch(int dispatchMode) {
        return dispatching;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void dispatch(List items, String sessionId, Callback callback) {
        long start = System.currentTimeMillis();
        boolean result;
        dispatching = true;
        try {
            result = serviceContext.execute(new WorkRequest(0, items), agentInfo).isSuccessful();
        } catch (RuntimeException e) {
            dispatching = false;
            callback.onStartFailed(e);
            return;
        }
        dispatching = false;
        callback.onServiceResponse(new ResultBundle()
                .put("result", result)
                .put("completedEvents", result ? items.size() : 0)
                .put("duration", (int) (System.currentTimeMillis() - start))
                .put("size", items.size())
                .put("sessionId", sessionId));
    }
}
