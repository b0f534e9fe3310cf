package app.policy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.expiry.Config;
import fr.welvivik.sdk.authentication.AuthenticationType;
import fr.welvivik.sdk.authentication.CardInfo;
import u2.error.ApiException;
import u2.error.BundleArray;
import u2.error.Request;

/**
 * The stored registry of sent requests (a Request kept in the app's preferences), and the
 * source that new credential tokens get.
 */
public final class AppRegistry {
    private static final String PREFS = "wallet_registry";
    private static final String KEY = "registry";
    private static final Map<Level2, AbstractSession> SESSIONS = new HashMap<>();

    /** Registers the settings' sessions by their source (app.component.SettingsMap). */
    public static void register(Context context, HashMap<Level2, AbstractSession> sessions) {
        synchronized (SESSIONS) {
            SESSIONS.putAll(sessions);
        }
    }

    /** The session registered for this source, or null. */
    public static AbstractSession findSession(Level2 source) {
        synchronized (SESSIONS) {
            return SESSIONS.get(source);
        }
    }

    /** The session registered for the event's level (app.loader2.BaseLoader). */
    public static AbstractSession findSession(app.token.Event event) {
        return findSession(event.getKey());
    }

    /** The wallet's authentication methods by type (app.component.ConfigState's status setting). */
    public static Map<AuthenticationType, CardInfo> getEntries() {
        return Config.getInstance().getSettings().getAuthenticationMethods();
    }

    /** True when each method the list names (record key "type") is one the wallet has. */
    public static boolean supports(BundleArray methods) {
        Map<AuthenticationType, CardInfo> known = getEntries();
        for (int i = 0; i < methods.length(); i++) {
            Request method = methods.get(i);
            String type = method != null ? method.optString("type", null) : null;
            boolean found = false;
            for (AuthenticationType candidate : known.keySet()) {
                found |= candidate.name().equals(type);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Forgets the sessions registered so far; the next settings load registers them again. */
    public static void refresh() {
        synchronized (SESSIONS) {
            SESSIONS.clear();
        }
    }

    /** Forgets the saved registry of sent requests. */
    public void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    public static Level2 create() {
        return Level2.STANDARD;
    }

    /** The sessions' requests, each prepared for an activation or its confirmation (app.auth.flow.AuthFlow). */
    public BundleArray buildBundle(Context context, boolean confirm, List<AbstractSession> sessions) throws ApiException {
        BundleArray bundle = new BundleArray();
        for (AbstractSession session : sessions) {
            session.prepare(context, confirm);
            bundle.add(session.createRequest());
        }
        return bundle;
    }

    /**
     * After the server's answer: an accepted activation waits for confirmation, an accepted
     * confirmation switches the sessions on; a refusal leaves them as they were.
     */
    public void updateState(Config settings, boolean confirm, List<AbstractSession> sessions, boolean accepted) {
        if (!accepted) {
            return;
        }
        for (AbstractSession session : sessions) {
            session.setMode(confirm ? Level.ENABLED : Level.CONFIRM_STATE);
        }
    }

    public Request load(Context context) {
        String text = prefs(context).getString(KEY, null);
        if (text != null) {
            try {
                return new Request(text);
            } catch (ApiException e) {
                // a damaged registry starts again empty
            }
        }
        return new Request();
    }

    public void save(Context context, Request registry) {
        prefs(context).edit().putString(KEY, registry.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
