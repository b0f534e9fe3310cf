package sdk.insert.io.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import sdk.insert.io.Insert;

/**
 * What the SDK remembers between events: the visitor and account ids, dismissed inserts, the
 * screens left in this session and the last external endpoint.
 */
public final class SessionStore {

    private static final String PREFS = "insert_session_store";
    private static final Set<Integer> screensLeft = new HashSet<>();
    private static volatile String externalEndpointUrl;

    private SessionStore() {
    }

    private static SharedPreferences prefs() {
        Context context = Insert.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static String getVisitorId() {
        return get("visitorId");
    }

    public static String getAccountId() {
        return get("accountId");
    }

    public static void markInsertDismissed(String insertId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            Set<String> dismissed = new HashSet<>(prefs.getStringSet("dismissed", new HashSet<String>()));
            dismissed.add(insertId);
            prefs.edit().putStringSet("dismissed", dismissed).apply();
        }
    }

    public static boolean isInsertDismissed(int insertId) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getStringSet("dismissed", new HashSet<String>()).contains(String.valueOf(insertId));
    }

    public static synchronized void onScreenLeft(int screenId) {
        screensLeft.add(screenId);
    }

    public static synchronized void onSessionEnd() {
        screensLeft.clear();
    }

    public static void setExternalEndpointUrl(String url) {
        externalEndpointUrl = url;
    }

    /**
     * Keeps the ids an event carries, so later events of this visitor carry them too.
     */
    public static void storeEvent(JSONObject data) {
        SharedPreferences prefs = prefs();
        if (data == null || prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (data.has("visitorId")) {
            editor.putString("visitorId", data.optString("visitorId"));
        }
        if (data.has("accountId")) {
            editor.putString("accountId", data.optString("accountId"));
        }
        editor.apply();
    }
}
