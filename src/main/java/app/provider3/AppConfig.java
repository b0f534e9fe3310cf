package app.provider3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.AdController;
import app.ads.AdState;
import app.ads.Constants;
import app.card.SecureRecord;
import app.check.Entitlement;
import app.check.Subscription;
import app.enums.Page;
import app.expiry.AuthProvider;
import app.expiry.Config;
import app.loader2.CallbackRegistry;
import app.pending.SyncPlan;
import app.protocol.ConnectionPolicy;
import app.resources2.IconSource;
import app.sdk.callback.EntitlementStatus;
import fr.welvivik.sdk.card.EmvActivationType;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import u2.keymode.Mode;

/**
 * The SDK's link to its wallet server: the server's address (the setting
 * "fr.welvivik.serverUrl", a system property or the application's meta-data), the wallet id
 * this device enrolled, and the wallet load that the quick-access wallet and the wallet client
 * start.
 */
public final class AppConfig {
    public static final String SERVER_URL = "fr.welvivik.serverUrl";
    private static final String PREFS = "fr.welvivik.wallet";
    private static final String WALLET_ID = "walletId";
    private static final MediaType JSON = MediaType.parse("application/json");
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Context context;

    public AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the enrolled wallet from the server and makes it current: render() on success,
     * present() when this device has no wallet, bind() with the failure otherwise.
     */
    public void initialize(Context caller, final LifecycleCallbacks callback, ConnectionPolicy policy,
                           CallbackRegistry registry, Object data) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.start();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final AdController session = new AdController(Constants.CONNECTOR);
                Config wallet = null;
                String failure = null;
                try {
                    wallet = loadWallet();
                } catch (IOException | JSONException e) {
                    failure = e.getMessage();
                }
                final Config loaded = wallet;
                final String message = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.stop();
                        if (loaded != null) {
                            loaded.install();
                            callback.render(loaded, session, new SyncPlan());
                        } else if (message == null) {
                            callback.present(new Page(), Mode.UNREADABLE, session);
                        } else {
                            session.setStateWithMessage(AdState.SERVICE_UNAVAILABLE, message);
                            callback.bind(session);
                        }
                    }
                });
            }
        });
    }

    /** The wallet as the server has it now, or null when this device enrolled none. */
    public Config loadWallet() throws IOException, JSONException {
        String walletId = getWalletId();
        if (walletId == null) {
            return null;
        }
        return parseWallet(call("GET", "/wallets/" + walletId, null));
    }

    /** Brings the device's copy of the wallet up to date before a command (u2.session.CommandBase). */
    public static void update(Config wallet, Context context) {
        wallet.update(context);
    }

    /** The device's category: V from Android 15 (V) on, else PRIMARY. */
    public static Category getCategory(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM ? Category.V : Category.PRIMARY;
    }

    public String getWalletId() {
        return prefs().getString(WALLET_ID, null);
    }

    public void setWalletId(String walletId) {
        prefs().edit().putString(WALLET_ID, walletId).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One JSON exchange with the wallet server; an answer other than 2xx is an IOException. */
    public JSONObject call(String method, String path, JSONObject body) throws IOException, JSONException {
        Request.Builder request = new Request.Builder().url(serverUrl() + path);
        request.method(method, body == null ? null : RequestBody.create(JSON, body.toString()));
        try (Response response = HTTP.newCall(request.build()).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + text);
            }
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    private String serverUrl() throws IOException {
        String url = System.getProperty(SERVER_URL);
        if (url == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                url = info.metaData != null ? info.metaData.getString(SERVER_URL) : null;
            } catch (PackageManager.NameNotFoundException e) {
                url = null;
            }
        }
        if (url == null) {
            throw new IOException("no wallet server set (" + SERVER_URL + ")");
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The wallet JSON: ids, default card and cards (id, last digits, bin, expiry, status, keys, art, activation methods). */
    public static Config parseWallet(JSONObject json) throws JSONException {
        Config wallet = new Config(json.getString("walletId"), json.optString("issuerClientId", null),
                json.optString("issuerWalletId", null), json.optString("issuerData", null));
        JSONArray cards = json.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            wallet.addCard(parseCard(cards.getJSONObject(i)));
            JSONArray methods = cards.getJSONObject(i).optJSONArray("activationMethods");
            for (int m = 0; methods != null && m < methods.length(); m++) {
                JSONObject method = methods.getJSONObject(m);
                wallet.addActivationMethod(cards.getJSONObject(i).getString("cardId"), session.Mode.method(method.getString("id"),
                        EmvActivationType.valueOf(method.getString("type")), method.optString("data1", null),
                        method.optString("data2", null), method.optString("description", null)));
            }
        }
        wallet.setSchemeIds(json.optString("vtsClientDeviceId", null), json.optString("vtsClientWalletAccountId", null),
                json.optString("mdesPaymentAppInstanceId", null));
        String defaultCardId = json.optString("defaultCardId", null);
        if (defaultCardId != null && wallet.getCards().containsKey(defaultCardId)) {
            wallet.setDefault(defaultCardId);
        }
        return wallet;
    }

    private static Subscription parseCard(JSONObject card) throws JSONException {
        String id = card.getString("cardId");
        IconSource art = card.has("art")
                ? new IconSource(id, Base64.decode(card.getString("art"), Base64.NO_WRAP)) : null;
        Subscription subscription = new Subscription(id, AuthProvider.CARD, card.optString("issuerCardId", null),
                parseExpiry(card.optString("expiry", null)), card.optString("label", null), null,
                card.getString("lastDigits"), card.optString("bin", null), null, card.optString("foregroundColor", null), null, false,
                null, card.optString("token", null), art, null, null, false);
        LinkedHashMap<String, Entitlement> entries = new LinkedHashMap<>();
        entries.put(id, new Entitlement(id, EntitlementStatus.valueOf(card.getString("status")),
                card.optInt("keys"), java.util.Collections.<SecureRecord>emptyList()));
        subscription.setEntries(entries);
        return subscription;
    }

    private static Date parseExpiry(String mmyy) {
        if (mmyy == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("MMyy", Locale.US).parse(mmyy);
        } catch (ParseException e) {
            return null;
        }
    }
}
