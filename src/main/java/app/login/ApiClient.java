/*
 * Builds a Retrofit service per call from a static ApiConfig, routing cookies through the shared
 * SessionStore and exposing reactive event subjects. configure stores the config and returns the
 * lazily created singleton. execute then builds a fresh OkHttp client whose interceptors depend on
 * the config's headers, auth flag, user agent and mode, plus the debug flag. Response cookies are
 * sorted into the session's slots, and requests read them back from that same store. configure
 * must run before execute, because buildRetrofit reads the static config.
 */
package app.login;

import android.text.TextUtils;
import android.util.Log;

import com.soltefen.mobile.GlassboxOkHttpProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.api.BaseServiceController;
import app.network.error.ApiException;
import app.network.error.BusinessException;
import app.network.interceptors.AccountIdInterceptor;
import app.network.interceptors.AppIdInterceptor;
import app.network.interceptors.CustomHeadersInterceptor;
import app.network.interceptors.HeaderNameInterceptor;
import app.network.interceptors.IntegrityHeaderInterceptor;
import app.network.interceptors.JsonHeadersInterceptor;
import app.network.interceptors.JsonTimeoutInterceptor;
import app.network.interceptors.LanguageInterceptor;
import app.network.interceptors.ResponseErrorInterceptor;
import app.network.interceptors.ResponseErrorInterceptorLegacy;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import io.reactivex.subjects.PublishSubject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static ApiClient sharedInstance;
    /**
     * Static and shared by every caller; a later configure affects only clients built afterwards.
     */
    private static ApiConfig config;
    private final int timeoutSeconds = 20;
    /**
     * Read only when a client is built, so changing it leaves services already created untouched.
     */
    private Boolean debugLogging = false;
    /**
     * Replaced by resetSubjects, so subscribers must fetch these again through the getters after a
     * reset.
     */
    private PublishSubject<Integer> countSubject;
    private PublishSubject<BusinessException> errorSubject;
    private PublishSubject<ApiException> statusSubject;
    private PublishSubject<BusinessException> loginErrorSubject;
    private PublishSubject<ApiException> secondaryStatusSubject;
    private PublishSubject<ApiException> tertiaryStatusSubject;
    private final PublishSubject<Integer> stepUpPhaseSubject = PublishSubject.create();
    private SessionStore session;
    /**
     * Scratch list rebuilt on each response in saveFromResponse and then passed to the session's
     * filterCookies.
     */
    List<Cookie> cookies = new ArrayList();

    private ApiClient() {
        session = SessionStore.getInstance();
        countSubject = PublishSubject.create();
        errorSubject = PublishSubject.create();
        loginErrorSubject = PublishSubject.create();
        statusSubject = PublishSubject.create();
        secondaryStatusSubject = PublishSubject.create();
        tertiaryStatusSubject = PublishSubject.create();
    }


    private HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    /**
     * The constructor does not read config, so the singleton may exist before this call; config
     * must still be set before execute.
     */
    public static ApiClient configure(ApiConfig conf) {
        ApiClient.config = conf;
        return ApiClient.getInstance();
    }

    private OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        return okHttpClientBuilder;
    }

    private Retrofit buildRetrofit() {
        OkHttpClient.Builder okHttpClientBuilder = createClientBuilder();
        // The jar keeps nothing per host: it writes to and reads from SessionStore and ignores the
        // url argument.
        okHttpClientBuilder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookie) {
                synchronized (ApiClient.this) {
                // Each response replaces the general list, so a response with no cookies leaves
                // the session with an empty general list.
                cookies.clear();
                if (cookie.size() > 0) {
                    for (Cookie c : cookie) {
                        if ("activeUser".equals(c.name())) {
                            try { if (c.value() != null) session.setSessionId(c.value()); } catch (Exception ex) { Log.e("SaveCookie", ex.getMessage(), ex); }
                        }
                        if ("x-consent-cookie".equals(c.name())) {
                            try { if (c.value() != null) session.setConsentCookie(c); } catch (Exception ex) { Log.e("x-consent-cookie", ex.getMessage(), ex); }
                        }
                        // activeUser, x-consent-cookie and this cookie are not SMSESSION, so the
                        // else branch also adds them to the general list.
                        if ("lbmobilerestprd".equals(c.name())) session.setRecentCookie(c);
                        // The SMSESSION cookie is kept apart as the active session cookie
                        if (!"JSESSIONID".equals(c.name()) && "SMSESSION".equals(c.name())) {
                            // LOGGEDOFF aborts the save with a BusinessException of code 0x0f
                            // (15), and filterCookies is skipped for that response; any other
                            // SMSESSION value becomes the active cookie and stays out of the
                            // general list.
                            if ("LOGGEDOFF".equals(c.value())) {
                                throw new BusinessException(new Exception("GENERAL_ERROR"), 0x0f);
                            } else session.setActiveCookie(c);
                        } else {
                            cookies.add(c);
                        }
                    }
                }
                session.filterCookies(cookies);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Mode 8 clients send no cookies; every other mode sends what SessionStore
                // assembles.
                if (config.getMode() == 8)
                    return Collections.emptyList();
                return session.buildCookieList();
            }
        });
        if (config.getHeaders() != null && !config.getHeaders().isEmpty())
            okHttpClientBuilder.addInterceptor(new CustomHeadersInterceptor(config.getHeaders()));
        // OkHttp runs application interceptors in the order added, so the error and language
        // handling runs before the user-agent, logging and mode-specific interceptors.
        if (config.isAuthRequired()) {
            okHttpClientBuilder.addInterceptor(new ResponseErrorInterceptorLegacy());
            okHttpClientBuilder.addInterceptor(new LanguageInterceptor());
        } else okHttpClientBuilder.addInterceptor(new ResponseErrorInterceptor());
        if (!TextUtils.isEmpty(config.getUserAgent()))
            okHttpClientBuilder.addInterceptor(new HeaderNameInterceptor(config.getUserAgent()));
        // Added before the mode interceptors, so headers those add do not appear in the logged
        // request.
        if (debugLogging) {
            okHttpClientBuilder.addInterceptor(createLoggingInterceptor());
        }
        // 0 adds JSON headers; 1 the app id; 2 app id and account id; 3 adds the integrity header
        // to that; 4 app id and integrity; 6 and 7 an app id built with a fixed URL; 8 a JSON
        // timeout interceptor. Modes 1–4, 6 and 7 also add the provider's interceptor, and any
        // other value adds nothing.
        switch (config.getMode()) {
            case 0:
                okHttpClientBuilder.addInterceptor(new JsonHeadersInterceptor());
                break;
            case 1:
                okHttpClientBuilder.addInterceptor(new AppIdInterceptor());
                okHttpClientBuilder.addInterceptor(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 2:
                okHttpClientBuilder.addInterceptor(new AppIdInterceptor());
                okHttpClientBuilder.addInterceptor(new AccountIdInterceptor());
                okHttpClientBuilder.addInterceptor(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 3:
                okHttpClientBuilder.addInterceptor(new AppIdInterceptor());
                okHttpClientBuilder.addInterceptor(new AccountIdInterceptor());
                okHttpClientBuilder.addInterceptor(new IntegrityHeaderInterceptor());
                okHttpClientBuilder.addInterceptor(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 4:
                okHttpClientBuilder.addInterceptor(new AppIdInterceptor());
                okHttpClientBuilder.addInterceptor(new IntegrityHeaderInterceptor());
                okHttpClientBuilder.addInterceptor(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 6:
                okHttpClientBuilder.addInterceptor(new AppIdInterceptor("https://static.finance.example/"));
                okHttpClientBuilder.addInterceptor(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 7:
                okHttpClientBuilder.addInterceptor(new AppIdInterceptor("https://gphone.finance.example/"));
                okHttpClientBuilder.addInterceptor(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 8:
                okHttpClientBuilder.addInterceptor(new JsonTimeoutInterceptor());
                break;
            default:
                break;
        }

        // Scalars is registered before Gson, so String and primitive bodies are read as plain text
        // and other types fall through to Gson.
        return new Retrofit.Builder().baseUrl(config.getBaseUrl()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(okHttpClientBuilder.build()).build();
    }

    public static ApiClient getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApiClient();
        }
        return sharedInstance;
    }

    /**
     * Earlier subscribers stop receiving events; the final step-up subject is not replaced.
     */
    public void resetSubjects() {
        countSubject = PublishSubject.create();
        errorSubject = PublishSubject.create();
        loginErrorSubject = PublishSubject.create();
        statusSubject = PublishSubject.create();
        secondaryStatusSubject = PublishSubject.create();
        tertiaryStatusSubject = PublishSubject.create();
    }

    public PublishSubject<BusinessException> getErrorSubject() { return this.errorSubject; }

    public PublishSubject<ApiException> getStatusSubject() {
        return statusSubject;
    }

    public PublishSubject<BusinessException> getLoginErrorSubject() {
        return loginErrorSubject;
    }

    public PublishSubject<ApiException> getSecondaryStatusSubject() {
        return secondaryStatusSubject;
    }

    public PublishSubject<ApiException> getTertiaryStatusSubject() {
        return tertiaryStatusSubject;
    }

    public PublishSubject<Integer> getStepUpPhaseSubject() {
        return stepUpPhaseSubject;
    }

    public PublishSubject<Integer> getCountSubject() {
        return countSubject;
    }

    /**
     * Builds a new Retrofit and OkHttp client on every call, so the current config and debug flag
     * apply; the controller supplies the service interface.
     */
    public <T> T execute(BaseServiceController<T> ractiveService) {
        return buildRetrofit().create(ractiveService.getApiRequest());
    }

    /**
     * The argument must be non-null, since buildRetrofit unboxes it; the session's enabled flag is
     * set to the same value.
     */
    public void setDebugLogging(Boolean debugLogging) {
        this.debugLogging = debugLogging;
        session.setEnabled(debugLogging);
    }
}
