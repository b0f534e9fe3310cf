/*
 * Keeps recent log lines in a ring buffer and, for messages logged at level 's', builds a log
 * event carrying the recent lines and sends it through the dispatcher. Log calls are filtered by
 * an allowed-level set, by excluded message ids and by the enabled flag, all updated by onConfig
 * from the remoteLog configuration section. Events raised before sending is ready wait in
 * pendingEvents and are flushed, minus excluded ids, once a configuration enables sending;
 * otherwise reset stops logging and drops everything held. onEvent(AgentContext) must set the
 * feature flags and dispatcher before onConfig runs.
 */
package com.soltefen.mobile.loggers;

import android.text.TextUtils;
import android.view.View;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.diagnostics.RingBuffer;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.lifecycle.Listeners.SessionListener;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.AgentContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BufferedLogger implements Logger, ConfigListener, SessionListener {
    public static final String message = "message";
    public static final String errorMessage = "errorMessage";
    public static final String timestamp = "timestamp";
    public static final String id = "id";
    public static final String prev = "prev";

    /**
     * One buffered log line; the timestamp is taken when the entry is created, and id is the hash
     * of the unformatted message template.
     */
    public static class LogEntry {
        public static final String messageKey = "message";
        public static final String errorMessageKey = "errorMessage";
        public static final String timestampKey = "timestamp";
        public static final String idKey = "id";
        public int id;
        public String message;
        public String errorMessage;
        public long timestamp;

        public LogEntry(int id, String message, String errorMessage) {
            this.id = id;
            this.message = message;
            this.errorMessage = errorMessage;
            timestamp = System.currentTimeMillis();
        }

        /**
         * Always includes id, message and timestamp, even when the message is null; errorMessage
         * is added only when non-empty.
         */
        public Map<String, Object> toMap() {
            HashMap<String, Object> result = new HashMap<>(4);
            result.put(idKey, id);
            result.put(messageKey, message);
            if (!TextUtils.isEmpty(errorMessage)) {
                result.put(errorMessageKey, errorMessage);
            }
            result.put(timestampKey, timestamp);
            return result;
        }
    }

    public static final String tag = "c";
    public static final String logEventKey = "logEvent";
    public static final String remoteLogKey = "remoteLog";
    public static final String maxMsgSizeKey = "maxMsgSize";
    public static final String prevMsgMaxKey = "prevMsgMax";
    public static final String logLevelKey = "logLevel";
    public static final String excludeKey = "exclude";
    public static final String enabledKey = "enabled";
    public static final char defaultLogLevel = 'd'; //default log level
    public static final int defaultMaxMsgSize = 200; //default msg size
    public static final int defaultPrevMsgMax = 20; //default previous messages count
    public static final boolean defaultEnabled = true;
    public final Locale locale;
    /**
     * Log events created while remote sending is not yet ready; a concurrent queue lets onConfig
     * remove entries while iterating it.
     */
    public final Collection<EventData> pendingEvents;
    public EventSink dispatcher;
    /**
     * Hash codes of message templates whose log calls and queued events are skipped.
     */
    public Set<Integer> excludedIds;
    public RingBuffer<LogEntry> messages;
    /**
     * Level characters that log() accepts; configureLevel refills the set and reset empties it.
     */
    public final Set<Character> allowedLevels;
    public int maxMsgSize;
    /**
     * Capacity of messages; configureLevel swaps in a new buffer whenever this changes.
     */
    private int prevMsgMax = defaultMaxMsgSize;
    /**
     * While false, triggered events go to pendingEvents instead of the dispatcher.
     */
    public boolean remoteReady;
    public final boolean loggingEnabled;
    public FeatureFlags featureFlags;
    /**
     * When false, log() ignores every call; only an onConfig with status 0 can set it again.
     */
    public boolean enabled;

    public BufferedLogger(Locale locale, boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        this.locale = locale;
        // set default value
        this.maxMsgSize = defaultMaxMsgSize;
        this.enabled = defaultEnabled;
        // Starts with capacity 200, but the constructor's configureLevel call then shrinks it to
        // 20, since prevMsgMax (200) differs from defaultPrevMsgMax (20).
        this.messages = new RingBuffer<>(defaultMaxMsgSize, LogEntry.class);
        this.allowedLevels = new HashSet<>();
        this.excludedIds = new HashSet<>();
        this.pendingEvents = new ConcurrentLinkedQueue<>();
        this.remoteReady = false;
        configureLevel(defaultPrevMsgMax, defaultLogLevel);
    }

    @Override
    public void onEvent(AgentContext context) {
        featureFlags = (FeatureFlags) context.getComponent(12);
        dispatcher = (EventSink) context.getComponent(4);
    }

    @Override
    public void onStart() {
        // no op
    }

    @Override
    public void onStop() {
        // no op
    }

    /**
     * maxMsgSize, excludedIds and the level set are rebuilt on every call. The log level must be a
     * one-character string: "w" selects 'w', while "warn" or an empty value falls back to 'd'. If
     * configureLevel rejects the level, the rest is skipped and allowedLevels stays empty, so
     * nothing is logged until a later configuration supplies a known level. Sending is enabled, or
     * the logger reset, only when the configuration status is 0.
     */
    @Override
    public void onConfig(Configuration2 configuration2) {
        Configuration2 remoteConfig = configuration2.getSection(remoteLogKey);
        maxMsgSize = remoteConfig.getOrDefault(maxMsgSizeKey, defaultMaxMsgSize);
        excludedIds = new HashSet<>(remoteConfig.<Integer>getList(excludeKey, Collections.<Integer>emptyList()));
        char level = defaultLogLevel;
        int prevCount = remoteConfig.getOrDefault(prevMsgMaxKey, defaultPrevMsgMax);
        String levelString = String.valueOf(remoteConfig.getOrDefault(logLevelKey, defaultLogLevel));
        level = (!TextUtils.isEmpty(levelString) && levelString.length() == 1) ? levelString.charAt(0) : level;
        if (configureLevel(prevCount, level)) {
            if (configuration2.getStatus() == 0) {
                enabled = remoteConfig.getOrDefault(enabledKey, defaultEnabled);
                if (enabled && featureFlags.isEnabled(SampleFeature.batchReporting)) {
                    // remoteReady is set before the flush so that the onEvent calls below dispatch
                    // the events instead of queuing them again.
                    remoteReady = true;
                    // Queued events are removed from pendingEvents as they are sent.
                    for (EventData pendingEvent : pendingEvents) {
                        pendingEvents.remove(pendingEvent);
                        if (!excludedIds.contains(pendingEvent.getAttribute(id))) {
                            onEvent(pendingEvent);
                        }
                    }
                } else {
                    // Either remote logging is disabled or batch reporting is off, so everything
                    // buffered and queued is dropped and logging stops.
                    reset();
                }
            }
        }
    }

    /**
     * Builds maps from the buffer's current entries, skipping null slots; used as the prev list of
     * a triggered event.
     */
    public Collection<Map<String, Object>> getRecentMessages() {
        ArrayList<Map<String, Object>> messagesList = new ArrayList<>();
        for (LogEntry logEntry : messages) {
            if (logEntry != null) {
                messagesList.add(logEntry.toMap());
            }
        }
        return messagesList;
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.REQUIRED_IDS;
    }

    @Override
    public void logViewHierarchy(View o) {
        // no op
    }

    @Override
    public void logClassHierarchy(Class<?> clazz) {
        // no op
    }

    @Override
    public String toString(byte[] bytes) {
        return null;
    }

    @Override
    public void logTimeStampAfter(String s) {
        // no op
    }

    @Override
    public void logTimeStampBefore(String s) {
        // no op
    }

    @Override
    public void log(char logLevel, String format, Object... args) {
        log(logLevel, format, null, args);
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    /**
     * The id is the hash of the template before arguments are applied, so one call site keeps one
     * id whatever its arguments, and shouldLog checks excludedIds against that same hash. If
     * formatting throws, no entry is created and nothing is stored; if sending the event throws,
     * the entry is still stored by the finally block.
     */
    @Override
    public void log(char logLevel, String format, Throwable throwable, Object... args) {
        if (enabled) {
            LogEntry logEntry = null;
            try {
                if (!shouldLog(logLevel, format)) {
                    return;
                }
                String errorMsg = null;
                if (throwable != null) {
                    errorMsg = throwable.getMessage();
                }
                int id = format.hashCode();
                if (args != null && args.length > 0) {
                    format = String.format(locale, format, args);
                }
                // Truncates to maxMsgSize characters: 200 by default, or the remote maxMsgSize.
                if (format.length() > maxMsgSize) {
                    format = format.substring(0, maxMsgSize);
                }
                logEntry = new LogEntry(id, format, errorMsg);
                // The recent messages are collected before this entry is added in the finally
                // block, so a triggering message is not part of its own prev list.
                if ('s' == logLevel /* trigger */) {
                    Collection<Map<String, Object>> prevMessages = getRecentMessages();
                    EventData eventData = createLogEvent(id, format, errorMsg, prevMessages);
                    onEvent(eventData);
                }
            } catch (Exception e) {
                reportInternalError(String.format(locale, "Unexpected error when try to store message. level=%c, msg=%s, throwable=%s", logLevel, format, throwable), e);
            } finally {
                try {
                    if (logEntry != null) {
                        synchronized (this) {
                            messages.add(logEntry);
                        }
                    }
                } catch (Throwable e) {
                    reportInternalError("Failed to add log message", e);
                }
            }
        }
    }

    /**
     * errorMessage is stored even when null, and the timestamp is the time the event is built, not
     * the time of the entry.
     */
    private EventData createLogEvent(int id, String message, String errorMessage, Collection<Map<String, Object>> prevMessages) {
        HashMap<String, Object> data = new HashMap<>(5);
        data.put(BufferedLogger.id, id);
        data.put(BufferedLogger.message, message);
        data.put(BufferedLogger.errorMessage, errorMessage);
        data.put(timestamp, System.currentTimeMillis());
        data.put(prev, prevMessages);
        return new EventData(logEventKey, data);
    }

    /**
     * Sends straight to the dispatcher once remote sending is ready; before that the event waits
     * in pendingEvents for onConfig to flush it.
     */
    private void onEvent(EventData eventData) {
        if (remoteReady) {
            dispatcher.dispatch(EventSink.EventType.Debug, eventData);
        } else {
            pendingEvents.add(eventData);
        }
    }

    /**
     * A null or empty template is never logged.
     */
    private synchronized boolean shouldLog(char logLevel, String message) {
        return allowedLevels.contains(logLevel) && !TextUtils.isEmpty(message) && !excludedIds.contains(message.hashCode());
    }

    private void reportInternalError(String reason, Throwable error) {
        // no op
    }

    /**
     * Returns false only for an unrecognised level, after allowedLevels has already been cleared.
     * The cases fall through, so each level also admits every level listed below it: 'i' yields i,
     * w, e and s, and 'v' yields all six. A changed count replaces the buffer with one of that
     * capacity and carries the old entries over.
     */
    private boolean configureLevel(int count, char level) {
        synchronized (this) {
            allowedLevels.clear();
            if (prevMsgMax != count) {
                prevMsgMax = count;
                RingBuffer<LogEntry> oldMessages = messages;
                messages = new RingBuffer<>(count, LogEntry.class);
                messages.addAll(oldMessages);
            }
            switch (level) {
                case 'v':
                    allowedLevels.add('v'); /* verbose and above */
                    allowedLevels.add('d'); /* debug and above */
                case 'd':
                    allowedLevels.add('d'); /* debug and above */
                case 'i':
                    allowedLevels.add('i'); /* info and above */
                case 'w':
                    allowedLevels.add('w'); /* warn and above */
                case 'e':
                    allowedLevels.add('e'); /* error */
                    allowedLevels.add('s'); /* send  always included */
                    break;
                default:
                    reportInternalError("can't mactch log level", null);
                    return false;
            }
            return true;
        }
    }

    /**
     * Leaves enabled false, so log() does nothing until an onConfig with status 0 turns it back
     * on.
     */
    private void reset() {
        enabled = false;
        pendingEvents.clear();
        messages.clear();
        excludedIds.clear();
        allowedLevels.clear();
    }
}
