/*
 * Builds the JSON body of one crash or ANR report in its constructor and returns that same object
 * from createJson and toString. The constructor always writes type, detail, stack trace, thread
 * name, duration and the fatal flag. It adds the other-thread list and the nested sequence object
 * only when there is data for them. createJson returns the live object rather than a copy, so
 * fields added later through putIfNotEmpty also appear in any JSON already returned.
 */
package com.soltefen.mobile.events;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soltefen.mobile.capture.processing.CrashEventProcessor.ThreadSnapshot;
import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.x.payload.JsonProvider;

public class CrashReport implements JsonProvider {

    public static final String typeKey = "type";
    public static final String detailKey = "detail";
    public static final String stackTraceKey = "stackTrace";
    public static final String nameKey = "name";
    public static final String stateKey = "state";
    public static final String otherThreadsKey = "otherThreads";
    public static final String crashDurationKey = "crashDuration";
    public static final String isFatalExceptionKey = "isFatalException";
    public static final String anrKey = "anr";
    public static final String sequenceCounterKey = "sequenceCounter";

    /**
     * Built once in the constructor; every later method reads or adds to this same object.
     */
    public final JSONObject json;

    public CrashReport(String type,
                       String detail,
                       String stackTrace,
                       String threadName,
                       Collection<ThreadSnapshot> threadSnapshots,
                       long crashDuration,
                       int sequenceCounter,
                       boolean isFatalException) {
        json = new JSONObject();
        JsonUtils.put(json, typeKey, type);
        JsonUtils.put(json, detailKey, detail);
        JsonUtils.put(json, stackTraceKey, stackTrace);
        JsonUtils.put(json, nameKey, threadName);
        JsonUtils.put(json, crashDurationKey, crashDuration);
        JsonUtils.put(json, isFatalExceptionKey, isFatalException);
        // A null or empty snapshot collection leaves otherThreads out entirely instead of writing
        // an empty array.
        if (threadSnapshots != null && !threadSnapshots.isEmpty()) {
            JsonUtils.put(json, otherThreadsKey, new JSONArray(threadsToJson(threadSnapshots)));
        }
        // Only a positive counter is reported, nested one level down: a counter of 3 gives "anr":
        // {"sequenceCounter": 3}, while 0 or a negative value adds no anr key.
        if (sequenceCounter > 0) {
            JSONObject sequence = new JSONObject();
            JsonUtils.put(sequence, sequenceCounterKey, sequenceCounter);
            JsonUtils.put(json, anrKey, sequence);
        }
    }

    /**
     * Turns each snapshot into an object with name, state and stack trace, in the collection's
     * iteration order, reusing the top-level key names.
     */
    private List<JSONObject> threadsToJson(Collection<ThreadSnapshot> threadSnapshots) {
        List<JSONObject> threadsJson = new ArrayList<>();
        for (ThreadSnapshot snapshot : threadSnapshots) {
            JSONObject threadJson = new JSONObject();
            JsonUtils.put(threadJson, nameKey, snapshot.getThreadName());
            JsonUtils.put(threadJson, stateKey, snapshot.getThreadState());
            JsonUtils.put(threadJson, stackTraceKey, snapshot.getStackTrace());
            threadsJson.add(threadJson);
        }
        return threadsJson;
    }

    @Override
    public JSONObject createJson() {
        return json;
    }

    /**
     * Key and value must both be non-null and non-empty, otherwise the call does nothing, so a
     * blank field is never written.
     */
    public void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            JsonUtils.put(json, key, value);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
