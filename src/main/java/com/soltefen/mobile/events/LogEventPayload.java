/*
 * Wraps a log event's JSON object, which callers usually fill through the nested builder. build
 * hands the builder's own object to the payload without copying, so builder calls made after build
 * still change that payload. Empty messages and an empty previous-message list leave their keys
 * out.
 */
package com.soltefen.mobile.events;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.x.payload.JsonProvider;

public class LogEventPayload implements JsonProvider {

    public JSONObject json;
    public LogEventPayload(JSONObject json){
        this.json = json;
    }

    public static LogEventBuilder newBuilder() {
        return new LogEventBuilder();
    }

    @Override
    public JSONObject createJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class LogEventBuilder{
        public final JSONObject json;
        public LogEventBuilder() {
            this(new JSONObject());
        }

        /**
         * Lets a caller continue filling an existing JSON object instead of a fresh one.
         */
        public LogEventBuilder(JSONObject json) {
            this.json = json;
        }

        public LogEventBuilder setId(int id) {
            JsonUtils.put(json, "id" /* id */, id);
            return this;
        }

        public LogEventBuilder setTimestamp(long timestamp) {
            JsonUtils.put(json, "timestamp" /* timestamp */, timestamp);
            return this;
        }

        public LogEventBuilder setMessage(String message) {
            if(!TextUtils.isEmpty(message)) {
                JsonUtils.put(json, "message" /* message */, message);
            }
            return this;

        }
        public LogEventBuilder setErrorMessage(String errorMessage) {
            if(!TextUtils.isEmpty(errorMessage)) {
                JsonUtils.put(json, "errorMessage" /* errorMessage */, errorMessage);
            }
            return this;
        }

        /**
         * prevMessages must not be null because it is iterated directly. Each map becomes one JSON
         * object in iteration order, and the prev key is written only when at least one map was
         * given.
         */
        public LogEventBuilder setPrevMessages(Collection<Map<String,Object>> prevMessages) {
            JSONArray prevArray = new JSONArray();
            for (Map<String, Object> prevLog : prevMessages) {
                prevArray.put(new JSONObject(prevLog));
            }
            if (prevArray.length() > 0) {
                JsonUtils.put(json, "prev" /* prev */, prevArray);
            }
            return this;
        }

        public  LogEventPayload build(){
            return new LogEventPayload(json);
        }

    }

}
