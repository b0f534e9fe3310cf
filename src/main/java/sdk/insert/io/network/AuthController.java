package sdk.insert.io.network;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import sdk.insert.io.Insert;
import sdk.insert.io.events.EventsManager;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.interfaces.RetrofitProvider;
import sdk.insert.io.network.payloads.InitResponseEnvelope;
import sdk.insert.io.network.realtime.NetworkManager;
import sdk.insert.io.network.responses.InitModel;
import sdk.insert.io.rx.ErrorConsumer;
import sdk.insert.io.rx.retry.RetryWithDelay;
import sdk.insert.io.utilities.DeviceInfo;
import sdk.insert.io.utilities.MessageParser;

/**
 * The SDK's calls to the backend: it signs the device in, loads the visitor's inserts, and sends
 * setup values, events and debug logs.
 */
public final class AuthController {

    /**
     * The backend's REST API.
     */
    interface Api {
        @POST("v1/auth")
        Single<JsonObject> auth(@Body RequestBody body);

        @GET("v1/init")
        Single<InitResponseEnvelope> init(@Query("visitorId") String visitorId, @Query("screen") String screen);

        @POST("v1/setup")
        Completable setup(@Body RequestBody body);

        @POST("v1/events")
        Completable events(@Body RequestBody body);

        @POST
        Completable events(@Url String url, @Body RequestBody body);

        @POST("v1/logs")
        Completable logs(@Body RequestBody body);
    }

    private static final AuthController INSTANCE = new AuthController();

    private AuthController() {
    }

    public static AuthController getInstance() {
        return INSTANCE;
    }

    private static Api api() {
        Retrofit retrofit = RetrofitProvider.createAuthApi();
        return retrofit == null ? null : retrofit.create(Api.class);
    }

    public boolean isAuthenticated() {
        return RetrofitProvider.getAuthToken() != null;
    }

    /**
     * Signs the device in with the app key, then loads the visitor's inserts and opens the socket.
     */
    public void authenticate() {
        JSONObject body = new JSONObject();
        try {
            body.put("appKey", Insert.getAppKey());
            body.put("company", Insert.getCompanyName());
            body.put("deviceId", DeviceInfo.getDeviceId());
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
        api().auth(MessageParser.parse(body.toString()))
                .subscribeOn(Schedulers.io())
                .flatMap(token -> {
                    RetrofitProvider.setAuthToken(token.get("token").getAsString());
                    return api().init(Insert.getVisitorId(), null);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(envelope -> {
                    EventsManager.getInstance().init(envelope.data);
                    if (envelope.data != null && envelope.data.setup != null) {
                        SetupManager.getInstance().init(envelope.data.setup);
                    }
                    RetrofitProvider.publishAuthState(true);
                    NetworkManager.getInstance().connect();
                }, new ErrorConsumer());
    }

    /**
     * Loads the inserts and triggers for the visitor on a screen (all of the visitor's when the
     * screen is null) and hands them over on the main thread.
     */
    public void fetchScreen(String screen, Consumer<InitModel> consumer) {
        if (!isAuthenticated()) {
            return;
        }
        api().init(Insert.getVisitorId(), screen)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(envelope -> consumer.accept(envelope.data), new ErrorConsumer());
    }

    public void sendSetup(RequestBody body, boolean isInit) {
        Api api = api();
        if (api != null) {
            api.setup(body).subscribeOn(Schedulers.io()).subscribe(() -> {
                if (isInit) {
                    SetupManager.getInstance().getInitState().onNext(true);
                }
            }, new ErrorConsumer());
        }
    }

    public void sendDebugLogs(JSONObject logs) {
        Api api = api();
        if (api != null) {
            api.logs(MessageParser.parse(logs.toString())).subscribeOn(Schedulers.io()).subscribe(() -> { }, new ErrorConsumer());
        }
    }

    /**
     * Sends a batch of events, to the external endpoint when one is given; with retry, a failed
     * send is tried again up to three times.
     */
    public void sendEvents(List<JSONObject> events, boolean retry, String endpointUrl) {
        Api api = api();
        if (api == null) {
            return;
        }
        RequestBody body = MessageParser.parse(new JSONArray(events).toString());
        Completable call = endpointUrl != null ? api.events(endpointUrl, body) : api.events(body);
        if (retry) {
            call = call.toObservable().retryWhen(new RetryWithDelay(3, 1000)).ignoreElements();
        }
        call.subscribeOn(Schedulers.io()).subscribe(() -> InsertLogger.d("Sent " + events.size() + " events."), new ErrorConsumer());
    }
}
