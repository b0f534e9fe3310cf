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

import v2.h0.a;
import v2.l;
import v2.m;
import v2.t;
import v2.x;

import y2.s;

/**
 * Process-wide holder for the HTTP setup and the error and status subjects. Only one instance
 * exists, made through getInstance, and the setup is read from the static config on each request.
 */
public class ApiClient {

    private static ApiClient sharedInstance;
    private static ApiConfig config;
    private final int timeoutSeconds = 20;
    private Boolean debugLogging = false;
    private s2.a.f0.b<Integer> countSubject;
    private s2.a.f0.b<BusinessException> errorSubject;
    private s2.a.f0.b<ApiException> statusSubject;
    private s2.a.f0.b<BusinessException> loginErrorSubject;
    private s2.a.f0.b<ApiException> secondaryStatusSubject;
    private s2.a.f0.b<ApiException> tertiaryStatusSubject;
    private SessionStore session;
    /**
     * Cleared and refilled on every cookie save in buildRetrofit, so it only ever holds the batch
     * from the latest response.
     */
    List<l> cookies = new ArrayList();

    /**
     * Private so that getInstance is the only way to create the instance; all six subjects start
     * fresh here.
     */
    private ApiClient() {
        session = SessionStore.getInstance();
        countSubject = s2.a.f0.b.x0();
        errorSubject = s2.a.f0.b.x0();
        loginErrorSubject = s2.a.f0.b.x0();
        statusSubject = s2.a.f0.b.x0();
        secondaryStatusSubject = s2.a.f0.b.x0();
        tertiaryStatusSubject = s2.a.f0.b.x0();
    }


    private a createLoggingInterceptor() {
        a interceptor = new a();
        interceptor.d(a.a_2.BODY);
        return interceptor;
    }

    /**
     * Replaces the static config for the shared instance. Requests built after this call use the
     * new settings; a client already built keeps the old ones.
     */
    public static ApiClient configure(ApiConfig conf) {
        ApiClient.config = conf;
        return ApiClient.getInstance();
    }

    private x.b createClientBuilder() {
        x.b okHttpClientBuilder = new x.b();
        // The same 20-second limit is applied through both builder calls.
        okHttpClientBuilder.f(timeoutSeconds, TimeUnit.SECONDS);
        okHttpClientBuilder.j(timeoutSeconds, TimeUnit.SECONDS);
        return okHttpClientBuilder;
    }

    /**
     * A new client and its interceptor chain are built on every call, so changes to config or
     * debugLogging take effect on the next request.
     */
    private s buildRetrofit() {
        x.b okHttpClientBuilder = createClientBuilder();
        okHttpClientBuilder.g(new m() {
            @Override
            public void a(t url, List<l> cookie) {
                // Cookies seen earlier are dropped first, so only this response's batch reaches
                // filterCookies.
                cookies.clear();
                if (cookie.size() > 0) {
                    for (l c : cookie) {
                        if ("activeUser".equals(c.c())) {
                            // A failure while storing this value is logged and skipped, so the
                            // other cookies in the batch are still processed.
                            try { if (c.k() != null) session.setSessionId(c.k()); } catch (Exception ex) { Log.e("SaveCookie", ex.getMessage(), ex); }
                        }
                        if ("x-consent-cookie".equals(c.c())) {
                            try { if (c.k() != null) session.setConsentCookie(c); } catch (Exception ex) { Log.e("x-consent-cookie", ex.getMessage(), ex); }
                        }
                        if ("lbmobilerestprd".equals(c.c())) session.setRecentCookie(c);
                        // The SMSESSION cookie is kept apart as the active session cookie
                        if (!"JSESSIONID".equals(c.c()) && "SMSESSION".equals(c.c())) {
                            // A LOGGEDOFF value throws out of the save callback with code 0x0f.
                            // The remaining cookies in the batch are then neither kept nor passed
                            // to filterCookies.
                            if ("LOGGEDOFF".equals(c.k())) {
                                throw new BusinessException(new Exception("GENERAL_ERROR"), 0x0f);
                            } else session.setActiveCookie(c);
                        } else {
                            cookies.add(c);
                        }
                    }
                }
                // Runs even when the batch is empty, which clears the stored general list.
                session.filterCookies(cookies);
            }

            @Override
            public List<l> b(t url) {
                // Mode 8 sends no cookies at all, whatever the session holds.
                if (config.getMode() == 8)
                    return Collections.emptyList();
                return session.buildCookieList();
            }
        });
        // A null or empty header list adds no interceptor.
        if (config.getHeaders() != null && !config.getHeaders().isEmpty())
            okHttpClientBuilder.a(new CustomHeadersInterceptor(config.getHeaders()));
        // Exactly one of the two response-error interceptors is added. Auth-required configs also
        // get the language interceptor.
        if (config.isAuthRequired()) {
            okHttpClientBuilder.a(new ResponseErrorInterceptorLegacy());
            okHttpClientBuilder.a(new LanguageInterceptor());
        } else okHttpClientBuilder.a(new ResponseErrorInterceptor());
        if (!TextUtils.isEmpty(config.getUserAgent()))
            okHttpClientBuilder.a(new HeaderNameInterceptor(config.getUserAgent()));
        // Debug body logging is only added when setDebugLogging(true) was called before this
        // client was built.
        if (debugLogging) {
            okHttpClientBuilder.a(createLoggingInterceptor());
        }
        // Each mode adds its own extra interceptors after the shared ones. Mode 5 and unknown
        // values add none.
        switch (config.getMode()) {
            case 0:
                okHttpClientBuilder.a(new JsonHeadersInterceptor());
                break;
            case 1:
                okHttpClientBuilder.a(new AppIdInterceptor());
                okHttpClientBuilder.a(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 2:
                okHttpClientBuilder.a(new AppIdInterceptor());
                okHttpClientBuilder.a(new AccountIdInterceptor());
                okHttpClientBuilder.a(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 3:
                okHttpClientBuilder.a(new AppIdInterceptor());
                okHttpClientBuilder.a(new AccountIdInterceptor());
                okHttpClientBuilder.a(new IntegrityHeaderInterceptor());
                okHttpClientBuilder.a(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 4:
                okHttpClientBuilder.a(new AppIdInterceptor());
                okHttpClientBuilder.a(new IntegrityHeaderInterceptor());
                okHttpClientBuilder.a(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 6:
                okHttpClientBuilder.a(new AppIdInterceptor("https://static.finance.example/"));
                okHttpClientBuilder.a(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 7:
                okHttpClientBuilder.a(new AppIdInterceptor("https://gphone.finance.example/"));
                okHttpClientBuilder.a(GlassboxOkHttpProvider.getInterceptor());
                break;
            case 8:
                okHttpClientBuilder.a(new JsonTimeoutInterceptor());
                break;
            default:
                break;
        }

        // The base URL comes from the current config, so configure must run before the first
        // execute.
        return new s.b().c(config.getBaseUrl()).a(y2.x.a.h.d()).b(y2.y.b.k.f()).b(y2.y.a.a.f()).g(okHttpClientBuilder.b()).e();
    }

    /**
     * Lazy creation with no locking; the first caller creates the instance.
     */
    public static ApiClient getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApiClient();
        }
        return sharedInstance;
    }

    /**
     * Swaps in new subjects. Anything subscribed to the old ones stops receiving events, so
     * subscribers must fetch the subjects again afterwards.
     */
    public void resetSubjects() {
        countSubject = s2.a.f0.b.x0();
        errorSubject = s2.a.f0.b.x0();
        loginErrorSubject = s2.a.f0.b.x0();
        statusSubject = s2.a.f0.b.x0();
        secondaryStatusSubject = s2.a.f0.b.x0();
        tertiaryStatusSubject = s2.a.f0.b.x0();
    }

    public s2.a.f0.b<BusinessException> getErrorSubject() { return this.errorSubject; }

    public s2.a.f0.b<ApiException> getStatusSubject() {
        return statusSubject;
    }

    public s2.a.f0.b<BusinessException> getLoginErrorSubject() {
        return loginErrorSubject;
    }

    public s2.a.f0.b<ApiException> getSecondaryStatusSubject() {
        return secondaryStatusSubject;
    }

    public s2.a.f0.b<ApiException> getTertiaryStatusSubject() {
        return tertiaryStatusSubject;
    }

    public s2.a.f0.b<Integer> getCountSubject() {
        return countSubject;
    }

    /**
     * Each call builds a new client through buildRetrofit.
     */
    public <T> T execute(BaseServiceController<T> ractiveService) {
        return buildRetrofit().b(ractiveService.getApiRequest());
    }

    /**
     * Also switches the session's enabled flag, so the two always change together.
     */
    public void setDebugLogging(Boolean debugLogging) {
        this.debugLogging = debugLogging;
        session.setEnabled(debugLogging);
    }
}
