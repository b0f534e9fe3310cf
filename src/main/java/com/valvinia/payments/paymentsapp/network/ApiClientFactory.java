/*
 * Builds the Retrofit service proxies for the payments backend and the static-file host, and
 * caches each one in a static field on first use. Every build reads the base URL, timeout, mode,
 * converter, pin and logging settings from AppConfig at that moment, so later config changes apply
 * only to a client that is rebuilt. ApiClientBuilder sets up an OkHttp client with its own
 * in-memory cookie jar and a hostname check. Its build step adds a header-injecting interceptor
 * plus logging and Glassbox interceptors, then returns a Retrofit instance whose callbacks run on
 * the main thread.
 */
package com.valvinia.payments.paymentsapp.network;

import android.text.TextUtils;

import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.config.BaseConfig;
import com.valvinia.payments.paymentsapp.converter.StringConverterFactory;
import com.valvinia.payments.paymentsapp.converter.gson.GsonConverterFactory;
import com.valvinia.payments.paymentsapp.network.api.PaymentsService;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.DeviceIdUtils;
import com.soltefen.mobile.GlassboxOkHttpProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClientFactory {

    /**
     * Each cached proxy stays in place for the life of the process; only the extended one can be
     * rebuilt.
     */
    private static RoutingService defaultClient;
    private static P2pApiService extendedClient;
    private static PaymentsService mainClient;
    private static StaticFileApi staticFileApi;
    private static boolean useExtendedMode;


    @Deprecated
    public static RoutingService getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = buildDefaultClient();
        }

        return defaultClient;
    }

    @Deprecated
    public static P2pApiService getExtendedClient() {
        if (extendedClient == null) {
            extendedClient = buildExtendedClient();
        }

        return extendedClient;

    }

    /**
     * Always builds a fresh extended proxy and replaces the cached one; proxies already handed out
     * keep their old client.
     */
    public static P2pApiService recreateExtendedClient(boolean extendedMode) {
        useExtendedMode = extendedMode;
        extendedClient = buildExtendedClient();
        return extendedClient;
    }

    /**
     * The main and extended clients are certificate-pinned; the default and static-file clients
     * are built without pins.
     */
    public static PaymentsService getMainClient(){
        if (mainClient == null) {
            mainClient = buildMainClient();
        }
        return mainClient;
    }

    /**
     * Sets the mode flag even when the cached client is returned unchanged.
     */
    public static PaymentsService getMainClientMode(boolean isExtendedMode) {
        useExtendedMode = isExtendedMode;
        if (mainClient == null) {
            mainClient = buildMainClient();
        }
        return mainClient;
    }

    public static StaticFileApi getStaticFileApi(){
        if (staticFileApi == null){
            staticFileApi = buildStaticFileApi();
        }
        return staticFileApi;
    }

    private static RoutingService buildDefaultClient() {
        // The second argument is used as connect and read timeout in seconds.
        return new ApiClientBuilder(AppConfig.getInstance().getBaseUrl(), AppConfig.getInstance().getConnectTimeout())
                .setMode(AppConfig.getInstance().getMode())
                .setUseGsonConverter(AppConfig.getInstance().isBypassEnabled())
                .setLogBodies(AppConfig.getInstance().isLoggingEnabled())
                .build().create(RoutingService.class);
    }

    private static P2pApiService buildExtendedClient() {
        return new ApiClientBuilder(AppConfig.getInstance().getBaseUrl(), AppConfig.getInstance().getConnectTimeout())
                .setMode(AppConfig.getInstance().getMode())
                .setUseGsonConverter(AppConfig.getInstance().isBypassEnabled())
                .setCertificatePins(AppConfig.getInstance().getCertificatePins())
                .setLogBodies(AppConfig.getInstance().isLoggingEnabled())
                .build().create(P2pApiService.class);
    }
    private static PaymentsService buildMainClient() {
        return new ApiClientBuilder(AppConfig.getInstance().getBaseUrl() , AppConfig.getInstance().getConnectTimeout())
                .setMode(AppConfig.getInstance().getMode())
                .setUseGsonConverter(AppConfig.getInstance().isBypassEnabled())
                .setCertificatePins(AppConfig.getInstance().getCertificatePins())
                .setLogBodies(AppConfig.getInstance().isLoggingEnabled())
                .build().create(PaymentsService.class);
        }

    /**
     * Uses the static-file URL instead of the API base URL, with the same timeout, mode and
     * logging settings.
     */
    private static StaticFileApi buildStaticFileApi() {
        return new ApiClientBuilder(AppConfig.getInstance().getStaticUrl(), AppConfig.getInstance().getConnectTimeout())
                .setMode(AppConfig.getInstance().getMode())
                .setUseGsonConverter(AppConfig.getInstance().isBypassEnabled())
                .setLogBodies(AppConfig.getInstance().isLoggingEnabled())
                .build().create(StaticFileApi.class);
    }

    /**
     * Setters take effect only if called before build, with one exception. The interceptor reads
     * the header map on every request, so addHeader after build still affects that client.
     */
    public static class ApiClientBuilder {
        private String baseUrl;
        private OkHttpClient.Builder clientBuilder;
        private Retrofit retrofit;
        private Map<String, String> headers;
        private boolean useGsonConverter;

        private boolean logBodies;

        public ApiClientBuilder(String url, long connectTimeout) {
            baseUrl = url;

            new OkHttpClient.Builder()
                    .cookieJar(new InMemoryCookieJar());

            // Each builder gets its own InMemoryCookieJar, so clients built separately never share
            // cookies.
            clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .cookieJar(new InMemoryCookieJar())
                    .readTimeout(connectTimeout, TimeUnit.SECONDS)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // A host passes only if it appears as a substring of the base URL text
                            // and the platform's default verifier also accepts the session.
                            return ApiClientBuilder.this.baseUrl.contains(hostname)
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });

            headers = new HashMap<>();
        }

        /**
         * Interceptors run in the order added: headers are attached first, so the logging and
         * Glassbox interceptors see the final request.
         */
        public Retrofit build() {
            clientBuilder.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder requestBuilder = chain.request().newBuilder();

                    // addHeader appends rather than replaces, so a custom header already present
                    // on the request ends up with two values.
                    for (String key : headers.keySet()) {
                        requestBuilder.addHeader(key, headers.get(key));
                    }

                    requestBuilder.addHeader("Content-Type", "application/json; charset=UTF-8");
                    requestBuilder.addHeader("serviceProductId", "9");

                    // Skipped when the call already carries its own queueSerialId, so a per-call
                    // value wins over the cached one.
                    if (!TextUtils.isEmpty(StaticFileStore.getCachedText()) && TextUtils.isEmpty(chain.request().headers().get("queueSerialId"))) {
                        requestBuilder.addHeader("queueSerialId", StaticFileStore.getCachedText());
                    }

                    if (StaticFileStore.getAgreementDetails() != null
                            && !TextUtils.isEmpty(StaticFileStore.getAgreementDetails().getAgreementSerialId())) {
                        requestBuilder.addHeader("agreementSerialId", StaticFileStore.getAgreementDetails().getAgreementSerialId());
                    }

                    // The session token is sent under deviceId and the id from DeviceIdUtils under
                    // supportedEntityId; each is left out when empty.
                    if (!TextUtils.isEmpty(PaymentsApp.getSessionToken()))
                        requestBuilder.addHeader("deviceId", PaymentsApp.getSessionToken());

                    String deviceId = DeviceIdUtils.getDeviceId(PaymentsApp.getInstance());
                    if (!TextUtils.isEmpty(deviceId))
                        requestBuilder.addHeader("supportedEntityId", deviceId);

                    return chain.proceed(requestBuilder.build());
                }
            });

            // Bodies are logged only when logBodies is set; otherwise the logging interceptor logs
            // nothing.
            clientBuilder.interceptors().add(new HttpLoggingInterceptor().setLevel(logBodies ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));
            clientBuilder.interceptors().add(GlassboxOkHttpProvider.getInterceptor());


            OkHttpClient client = clientBuilder.build();

            // Callbacks run on the main thread (Retrofit's own default on a device, set here so a
            // JVM runner behaves the same): the callbacks update screens and LiveData.
            final android.os.Handler mainThread = new android.os.Handler(android.os.Looper.getMainLooper());
            // Retrofit asks converter factories in the order they were added, so the string
            // factory added below is consulted only for types the Gson factory does not take.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(mainThread::post)
                    .client(client).addConverterFactory(GsonConverterFactory.create());

            if (useGsonConverter) {
                retrofitBuilder.addConverterFactory(StringConverterFactory.create());
            }

            // Also keeps the built instance in the retrofit field.
            return retrofit = retrofitBuilder.build();
        }

        public ApiClientBuilder setLogBodies(boolean logBodies) {
            this.logBodies = logBodies;
            return this;
        }

        public ApiClientBuilder setMode(BaseConfig.ConfigMode configMode) {
            // Only the five debug, stub, mock and integration modes add variousChannelTypeCode 6;
            // any other mode, null included, adds no header.
            if (BaseConfig.ConfigMode.MODE_DEBUG_DEV.equals(configMode) || BaseConfig.ConfigMode.MODE_DEBUG.equals(configMode) || BaseConfig.ConfigMode.MODE_STUBS.equals(configMode) || BaseConfig.ConfigMode.MODE_WIREMOCK.equals(configMode) || BaseConfig.ConfigMode.INTEGRATION.equals(configMode)) {
                addHeader("variousChannelTypeCode", "6");
            }

            return this;
        }

        public ApiClientBuilder setUseGsonConverter(boolean useGsonConverter) {
            this.useGsonConverter = useGsonConverter;
            return this;
        }

        /**
         * A repeated key replaces the earlier value in the map.
         */
        public ApiClientBuilder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public ApiClientBuilder setCertificatePins(List<String> certificatePins) {
            if (certificatePins != null && !certificatePins.isEmpty()) {
                CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();

                for (String certificatePin : certificatePins) {
                    pinnerBuilder.add(baseUrl.replace("http://","").replace("https://",""), certificatePin);
                }

                clientBuilder.certificatePinner(pinnerBuilder.build());
            }

            return this;
        }

    }
}
