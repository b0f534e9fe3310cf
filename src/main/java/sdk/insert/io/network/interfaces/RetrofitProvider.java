package sdk.insert.io.network.interfaces;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import n2.a.a.a.b.c;
import n2.a.a.a.b.d0;
import n2.a.a.a.b.e;
import n2.a.a.a.b.g0;
import n2.a.a.a.d.n;
import n2.a.a.a.e.h;

import q2.i.d.g;

import s2.a.j;

import sdk.insert.io.Insert;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.PinnedTrustManager;
import sdk.insert.io.network.CommonHeadersInterceptor;
import sdk.insert.io.network.responses.converters.gson.InsertGsonConverterFactory;
import sdk.insert.io.utilities.AppInfo;
import sdk.insert.io.utilities.DeviceInfo;
import sdk.insert.io.utilities.ApiEndpoints;

/**
 * Holds the shared Retrofit builders, endpoint URIs and auth token state; the builders and URIs
 * are cached in static fields for the life of the process.
 */
public final class RetrofitProvider {

	private static final Object clientLock = new Object();
	private static final Object endpointLock = new Object();
	private static final long connectTimeoutMillis = TimeUnit.SECONDS.toMillis(30L);
	private static final long readTimeoutMillis = TimeUnit.SECONDS.toMillis(30L);
	/**
	 * Exposed for callers; it is not applied to the clients built here, which set only the connect
	 * and read timeouts.
	 */
	public static final long callTimeoutMillis = TimeUnit.SECONDS.toMillis(40L);

	private static volatile n.b plainRetrofitBuilder;
	private static volatile Uri analyticsUri;
	private static volatile n.b authRetrofitBuilder;
	private static volatile Uri endpointUri;
	/**
	 * Has no initial value, so subscribers get nothing until setAuthToken is first called.
	 */
	private static s2.a.f0.a<String> authTokenSubject = s2.a.f0.a.x0();
	/**
	 * Starts at false, so getAuthState returns false until publishAuthState is called.
	 */
	private static s2.a.f0.a<Boolean> authStateSubject = s2.a.f0.a.y0(false);
	private static volatile String authToken;
	private static d0 commonHeadersInterceptor = new CommonHeadersInterceptor();

	public static final d0 authInterceptor = new d0() {


		// Sends the Authorization header only once a token has been set; before that the request
		// goes out without it.
		@Override
		public e a(d0.a chain) throws IOException {
			c.a builder = chain.a().f();
			addCommonHeaders(builder);
			String auth = getAuthToken();
			if (auth != null) builder.i("Authorization", "Bearer " + auth);
			return chain.a(builder.g());
		}
	};

	public static final d0 headersInterceptor = new d0() {

		@Override
		public e a(d0.a chain) throws IOException {
			c.a builder = chain.a().f();
			addCommonHeaders(builder);
			return chain.a(builder.g());
		}
	};

	private static n.b createBuilder(boolean isAnalyticsEndpoint, String baseUrl) {
		return createRetrofitBuilder(isAnalyticsEndpoint, baseUrl, false);
	}

	// The first flag selects the builder without the bearer token; builders are cached unless ignoreCache is set.
	private static n.b createRetrofitBuilder(boolean isAnalyticsEndpoint,
											 String baseUrl,
											 boolean ignoreCache) {
		// Holding clientLock keeps two threads from each building and caching a builder of the
		// same kind.
		synchronized (clientLock) {
			final n.b retrofitBuilder = new n.b();
			g0.b clientBuilder = createClientBuilder();
			d0 headerInterceptor = isAnalyticsEndpoint ? headersInterceptor : authInterceptor;

			if (isAnalyticsEndpoint) {
				// The cached plain builder is returned as is, keeping the base URL it was first
				// built with; the baseUrl passed in is ignored.
				if (plainRetrofitBuilder != null && !ignoreCache) {
					return plainRetrofitBuilder;
				}
			} else {
				if (authRetrofitBuilder != null && !ignoreCache) {
					// The cached auth builder is shared, so setting baseUrl here changes it for
					// every later caller of that builder.
					return authRetrofitBuilder.f(baseUrl);
				}
			}
			// Added ahead of the logging interceptor so the log shows the headers this adds.
			clientBuilder.d(headerInterceptor);
			HttpLoggingInterceptor.a logLevelCommon = getLogLevel();
			if (!logLevelCommon.equals(HttpLoggingInterceptor.a.NONE)) {
				HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
				interceptor.a(logLevelCommon);
				clientBuilder.d(interceptor);
			}
			clientBuilder.a(connectTimeoutMillis, TimeUnit.MILLISECONDS);
			clientBuilder.g(readTimeoutMillis, TimeUnit.MILLISECONDS);
			// The common headers interceptor goes into the network interceptor list, so it runs
			// once per network attempt, including redirects and retries.
			clientBuilder.f().add(commonHeadersInterceptor);
			g0 client = clientBuilder.h();
			retrofitBuilder.c(client)
					.e(InsertGsonConverterFactory.create())
					.d(h.d())
					.f(baseUrl);
			// Only the first builder of each kind is cached; builders made with ignoreCache never
			// replace one that is already stored.
			cacheBuilder(isAnalyticsEndpoint, retrofitBuilder);
			return retrofitBuilder;
		}
	}

	public static n createApi(InsertGsonConverterFactory converterFactory, boolean logging) {
		if (getEndpointUri() == null) return null;
		// Passing ignoreCache gives a fresh builder, but it is still cached when no auth builder
		// exists yet. The logging flag is unused.
		return createRetrofitBuilder(false, getEndpointUri().toString(), true).e(converterFactory).g();
	}

	public static j<String> getAuthTokenSubject() {
		return authTokenSubject;
	}

	public static void publishAuthState(Boolean aBoolean) {
		authStateSubject.onNext(aBoolean);
	}

	public static void setAuthToken(String token) {
		authToken = token;
		authTokenSubject.onNext(token);
	}

	public static void addCommonHeaders(c.a builder) {
		String sdkVer = AppInfo.getSdkVersion();
		String deviceId = DeviceInfo.getDeviceId();

		// String.valueOf turns a null version into the text "null" rather than dropping the
		// header.
		builder.i("X-Insert-SDK-Ver", String.valueOf(sdkVer));

		if (deviceId != null) {
			builder.i("X-Insert-Device-ID", deviceId);
		} else {
			InsertLogger.w("device id is null!");
		}

		addAppIdHeader(builder);
		builder.i("X-Insert-App-Key", Insert.getAppKey());
		builder.i("X-Insert-App-Ver", DeviceInfo.getAppVersionName());
		builder.i("X-Insert-App-Ver-Code", String.valueOf(DeviceInfo.getAppVersionCode()));
	}

	private static synchronized void cacheBuilder(boolean isAnalyticsEndpoint, n.b retrofitBuilder) {
		if (isAnalyticsEndpoint) {
			if (plainRetrofitBuilder == null) {
				plainRetrofitBuilder = retrofitBuilder;
			}
		} else {
			if (authRetrofitBuilder == null) {
				authRetrofitBuilder = retrofitBuilder;
			}
		}
	}

	public static String getAuthToken() {
		return authToken;
	}

	private static void addAppIdHeader(c.a builder) {
		String id = AppInfo.getAppId(Insert.getApplicationContext());
		if (!TextUtils.isEmpty(id)) {
			builder.i("X-Insert-App-ID", id);
		}
	}

	public static j<Boolean> getAuthStateSubject() {
		return authStateSubject;
	}

	public static Boolean getAuthState() {
		return authStateSubject.z0();
	}

	public static g0 buildClient() {
		g0 client = createClientBuilder().h();
		return client;
	}

	public static n createDefaultApi() {
		return createApi(InsertGsonConverterFactory.create(new g().c().b()), false);
	}

	public static n createPlainApi() {
		Uri baseUrl = getEndpointUri();

		if (baseUrl == null) return null;

		return createBuilder(true, baseUrl.toString())
				.g();
	}

	public static n createAuthApi() {
		Uri baseUrl = getEndpointUri();

		if (baseUrl == null) return null;

		return createBuilder(false, baseUrl.toString()).g();
	}

	public static n.b createAnalyticsBuilder() {
		Uri baseUrl = getAnalyticsUri();

		if (baseUrl == null) return null;

		// Passes false, so analytics calls go through authInterceptor with the bearer token and
		// share the cached auth builder, whose base URL this call overwrites.
		return createBuilder(false, baseUrl.toString());
	}

	public static n createAnalyticsApi() {
		n.b b = createAnalyticsBuilder();

		if (b == null) return null;

		return b.g();
	}

	public static n.b createEndpointBuilder() {
		Uri baseUrl = getEndpointUri();

		if (baseUrl == null) return null;

		return createBuilder(false, baseUrl.toString());
	}

	/**
	 * Double-checked locking on the volatile field resolves the endpoint once; after that, reads
	 * take no lock.
	 */
	public static Uri getEndpointUri() {
		Uri uri = endpointUri;

		if (uri == null) {
			synchronized (endpointLock) {
				uri = endpointUri;

				if (uri == null) {
					uri = ApiEndpoints.getApiEndpoint();
					endpointUri = uri;
				}
				// Logs only on the path that takes the lock, so usually only on the first lookups.
				InsertLogger.d("API Endpoint: " + uri.toString());
			}
		}

		return uri;
	}

	private static g0.b createClientBuilder() {
		g0.b clientBuilder = new g0.b();

		// Every client built here, including buildClient, uses certificate pinning.
		clientBuilder.b(PinnedTrustManager.getPinner());

		return clientBuilder;
	}

	private static HttpLoggingInterceptor.a getLogLevel() {
		return Insert.isDebugLogEnabled() ?
				HttpLoggingInterceptor.a.BODY :
				HttpLoggingInterceptor.a.NONE;
	}

	private static Uri getAnalyticsUri() {
		Uri uri = analyticsUri;

		if (uri == null) {
			// Uses the same lock as the API endpoint; the two lookups never run at the same time.
			synchronized (endpointLock) {
				uri = analyticsUri;

				if (uri == null) {
					uri = ApiEndpoints.getAnalyticsEndpoint();
					analyticsUri = uri;
				}
				InsertLogger.d("Analytics Endpoint: " + uri.toString());
			}
		}

		return uri;
	}
}
