/*
 * Stand-in for the session-monitoring SDK's collector server (not available). It takes the event
 * batches that com.soltefen.mobile.Glassbox posts (POST <base>/sessions/<sessionId>/events, a JSON
 * body {appId, sessionId, batch, events[]}), keeps every event by session, and serves them back
 * (GET <base>/sessions/<sessionId>/events) so a test or a developer can read what arrived.
 * It is the Dispatcher of an okhttp3 MockWebServer: server.setDispatcher(collector), then point the
 * SDK at server.url(GlassboxCollector.BASE) with StartupSettings' report URL (withReportUrl(...) or
 * the soltefen_report_url string resource).
 */
package stubs.soltefen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class GlassboxCollector extends Dispatcher {
    public static final String BASE = "/glassbox/";
    private static final Pattern EVENTS_PATH = Pattern.compile("^" + BASE + "sessions/([^/]+)/events$");

    public final Map<String, List<JSONObject>> eventsBySession = new ConcurrentHashMap<>();
    public final List<JSONObject> batches = new ArrayList<>();

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Matcher matcher = EVENTS_PATH.matcher(request.getPath());
        if (!matcher.matches()) {
            return new MockResponse().setResponseCode(404);
        }
        String sessionId = matcher.group(1);
        if ("GET".equals(request.getMethod())) {
            return new MockResponse().setBody(new JSONArray(events(sessionId)).toString());
        }
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        }
        try {
            JSONObject batch = new JSONObject(request.getBody().readUtf8());
            if (!sessionId.equals(batch.optString("sessionId"))) {
                return new MockResponse().setResponseCode(400).setBody("session id does not match the path");
            }
            JSONArray events = batch.getJSONArray("events");
            List<JSONObject> kept = eventsBySession.get(sessionId);
            if (kept == null) {
                kept = new ArrayList<>();
                eventsBySession.put(sessionId, kept);
            }
            synchronized (this) {
                batches.add(batch);
                for (int i = 0; i < events.length(); i++) {
                    kept.add(events.getJSONObject(i));
                }
            }
            return new MockResponse().setResponseCode(200).setBody("{\"accepted\":" + events.length() + "}");
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400).setBody(e.getMessage());
        }
    }

    public synchronized List<JSONObject> events(String sessionId) {
        List<JSONObject> kept = eventsBySession.get(sessionId);
        return kept == null ? new ArrayList<JSONObject>() : new ArrayList<>(kept);
    }

    /** The events of the given type that arrived for the session. */
    public List<JSONObject> events(String sessionId, String type) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject event : events(sessionId)) {
            if (type.equals(event.optString("type"))) {
                result.add(event);
            }
        }
        return result;
    }
}
