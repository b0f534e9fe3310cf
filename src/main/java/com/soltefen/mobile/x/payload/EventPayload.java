/*
 * Builds the JSON text of an event. EventPayloadBuilder collects the event parts and converts
 * device info, metrics, providers and visible components to JSON when their setters run; the
 * struggle event is converted only at serialisation. build wraps the builder in a SessionIdentity
 * that assembles the JSON when getSessionId is called, reading the builder's fields at that moment
 * plus its own correlation count and UUID. The debug category adds only the version, debug body
 * and timestamp, while every other category adds the full set of keys.
 */
package com.soltefen.mobile.x.payload;

import android.content.Context;
import android.text.TextUtils;

import com.soltefen.mobile.config.QualitySettings;
import com.soltefen.mobile.diagnostics.JsonBuilder;
import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.model.SelectorRect;
import com.soltefen.mobile.event.model.StruggleEvent;
import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.events.MapPayload;
import com.soltefen.mobile.events.MetricsEvent;
import com.soltefen.mobile.events.SessionIdentity;
import com.soltefen.mobile.events.device.DeviceInfoFactory;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {

    public static final String KEY_VERSION = "version";
    public static final String KEY_TIMESTAMP = "timeStamp";
    public static final String KEY_STRUGGLE = "struggle";
    public static final String KEY_IDENTIFIERS = "identifiers";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_METRICS = "metrics";
    public static final String KEY_DEBUG = "debug";
    public static final String KEY_EXTRA_INFO = "extraInfo";
    public static final String KEY_CORRELATION_ID = "correlationId";
    public static final String KEY_CORRELATION_UUID = "correlationUUID";
    public static final String KEY_RESTRICTED = "restricted";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_VISIBLE_COMPONENTS = "visibleComponents";
    public static final String KEY_SEGMENT = "segment";


    public static final Logger LOG = LogFactory.getLogger(EventPayload.class);

    /*
        Keep track of Sdk's version
     */
    public static double SDK_VERSION = Double.parseDouble("6.3112");


    /**
     * @return Sdk's version
     */
    public static double sdkVersion() {
        // SDK_VERSION is parsed from its string once at class initialisation, and each payload
        // writes this value under the version key.
        return SDK_VERSION;
    }

    /**
     * @return an instance of {@link EventPayloadBuilder}, which is used to create other instances of {@link SessionIdentity}.
     */
    public static EventPayloadBuilder newBuilder() {
        return new EventPayloadBuilder();
    }


    /**
     * org.json's put removes the key when the value is null, so a null deviceId yields an empty
     * object.
     */
    public static JSONObject buildIdentifiers(String deviceId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_DEVICE_ID, deviceId);
        return json;
    }

    public static Logger logger() {
        return LOG;
    }

    /**
     * Setters return this for chaining; a field left unset stays null, false or 0.
     */
    public static class EventPayloadBuilder {
        public StruggleEvent struggle;
        /**
         * Written under timeStamp in both debug and regular payloads, and stays 0 if never set.
         */
        public long timestamp;
        public JSONObject deviceInfo;
        public EventCategory eventType;
        public JSONObject metrics;

        /**
         * Serialised under the debug key for debug events, or under the event category's name
         * otherwise.
         */
        public JSONObject body;
        public JSONObject extraInfo;
        public boolean restricted;
        public String segment;

        public String deviceId;
        public JSONArray visibleComponents;

        public EventPayloadBuilder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public EventPayloadBuilder withDeviceInfo(Context context, QualitySettings qualitySettings) {
            // The JSON is taken once here, and compression values are applied only when
            // qualitySettings is non-null; calling again replaces the earlier device JSON.
            DeviceInfo deviceInfoObj = DeviceInfoFactory.create(context);
            if (qualitySettings != null) {
                deviceInfoObj.setCompressionValues(qualitySettings);
            }
            this.deviceInfo = deviceInfoObj.createJson();
            return this;
        }

        public EventPayloadBuilder eventType(EventCategory eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventPayloadBuilder metrics(MetricsEvent metricsEvent) {
            // A null MetricsEvent resets metrics to null, unlike extraInfo, where a null provider
            // keeps the earlier value.
            this.metrics = metricsEvent != null ? metricsEvent.createJson() : null;
            return this;
        }

        public EventPayloadBuilder struggle(StruggleEvent struggle) {
            this.struggle = struggle;
            return this;
        }

        public EventPayloadBuilder extraInfo(JsonProvider extraInfo) {
            if (extraInfo != null) {
                this.extraInfo = extraInfo.createJson();
            }
            return this;
        }

        public EventPayloadBuilder body(JsonProvider bodyJson) {
            this.body = bodyJson != null ? bodyJson.createJson() : null;
            return this;
        }

        public EventPayloadBuilder segment(String segment) {
            this.segment = segment;
            return this;
        }


        public EventPayloadBuilder restricted(boolean restricted) {
            this.restricted = restricted;
            return this;
        }

        public EventPayloadBuilder visibleComponents(Collection<SelectorRect> visibleComponents) {
            // A null or empty collection leaves any earlier array in place. Each SelectorRect
            // becomes an object with a selector key and a loc key, where loc holds the rect as
            // converted by JsonUtils.rectToJson.
            if (visibleComponents != null && !visibleComponents.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (SelectorRect selectorRect : visibleComponents) {
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.put(jsonObject, "selector", selectorRect.getSelector());
                    JsonUtils.put(jsonObject, "loc", JsonUtils.rectToJson(selectorRect.getRect()));
                    jsonArray.put(jsonObject);
                }
                this.visibleComponents = jsonArray;
            }
            return this;
        }

        public EventPayloadBuilder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SessionIdentity build() {
            // Both shorter overloads pass empty collections for the parts they omit.
            return build(Collections.emptyMap(), Collections.emptyMap(), Collections.emptySet());
        }

        public SessionIdentity build(final Map<String, Object> attributes, final Collection<String> tags) {
            return build(attributes, Collections.emptyMap(), tags);
        }

        /**
         * The anonymous class reads eventType, body and the other builder fields through the
         * enclosing builder. Setter calls made after build therefore change what getSessionId
         * returns, and identities built from one builder share those fields.
         */
        public SessionIdentity build(final Map<String, Object> attributes, final Map<String, String> ids, final Collection<String> tags) {
            return new SessionIdentity() {

                // Per-identity correlation values, set through setSessionId and setCount and
                // written only when non-null or non-zero.
                public UUID sessionId = null;
                public int count = 0;

                @Override
                public String getSessionId() {
                    try {
                        // A new JsonBuilder is made on each call, so every call rebuilds the whole
                        // JSON from the current state.
                        JsonBuilder json = new JsonBuilder(attributes, ids, tags);
                        json.put(KEY_VERSION, sdkVersion());
                        // Only this debug branch skips identifiers, device, metrics and the
                        // optional keys.
                        if (eventType == EventCategory.debug) {
                            json.put(KEY_DEBUG, body);
                            json.put(KEY_TIMESTAMP, timestamp);
                        } else {
                            if (struggle != null) {
                                json.put(KEY_STRUGGLE, struggle.toJson());
                            }
                            // Written on every regular event, even when deviceId is null, in which
                            // case it is an empty object.
                            json.put(KEY_IDENTIFIERS, buildIdentifiers(deviceId));
                            json.put(KEY_DEVICE, deviceInfo);

                            // clickMap events are nested under the userEvent name,
                            // all other events under their own names
                            if (eventType != null && body != null) {
                                String eventName = eventType == EventCategory.clickMap ? EventCategory.userEvent.getName() : eventType.getName();
                                json.put(eventName, body);
                            }

                            // Written even when metrics is null; what that puts into the JSON
                            // depends on JsonBuilder.put.
                            json.put(KEY_METRICS, metrics);
                            json.put(KEY_TIMESTAMP, timestamp);
                            if (extraInfo != null) {
                                json.put(KEY_EXTRA_INFO, extraInfo);
                            }
                            if (visibleComponents != null) {
                                json.put(KEY_VISIBLE_COMPONENTS, visibleComponents);
                            }
                            // A count of 0 counts as unset and is omitted.
                            if (count != 0) {
                                json.put(KEY_CORRELATION_ID, count);
                            }
                            if (sessionId != null) {
                                json.put(KEY_CORRELATION_UUID, sessionId);
                            }
                            // Only true is written; false is left out.
                            if (restricted) {
                                json.put(KEY_RESTRICTED, restricted);
                            }
                            // Null or empty segments are omitted.
                            if (!TextUtils.isEmpty(segment)) {
                                json.put(KEY_SEGMENT, segment);
                            }
                        }
                        return json.toString();
                    } catch (JSONException jse) {
                        LOG.log('e', "Json exception %s when build event json format", jse.getMessage());
                        // A failing put yields null instead of an exception, so callers must check
                        // the result for null.
                        return null;
                    }
                }

                @Override
                public void setCount(int count) {
                    this.count = count;
                }
                @Override
                public void setSessionId(UUID sessionId) {
                    this.sessionId = sessionId;
                }
            };
        }
    }
}
