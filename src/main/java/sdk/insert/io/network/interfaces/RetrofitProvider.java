/*
 * Builds the Retrofit and OkHttp objects used to talk to the SDK's API and analytics servers,
 * keeping one cached builder for clients without a bearer token and one for clients with it.
 * Endpoint URIs are looked up from ApiEndpoints once and then reused, using double-checked locking
 * on endpointLock. The auth token is kept in a volatile field and published through a
 * BehaviorSubject. authInterceptor reads it on every request, so a later setAuthToken call also
 * affects clients that were built earlier. Clients made by createRetrofitBuilder add the common
 * SDK, device and app headers to their requests.
 */
package sdk.insert.io.network.interfaces;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.google.gson.GsonBuilder;

import io.reactivex.Observable;

import sdk.insert.io.Insert;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.PinnedTrustManager;
import sdk.insert.io.network.CommonHeadersInterceptor;
import sdk.insert.io.network.responses.converters.gson.InsertGsonConverterFactory;
import sdk.insert.io.utilities.AppInfo;
import sdk.insert.io.utilities.DeviceInfo;
import sdk.insert.io.utilities.ApiEndpoints;

public final class RetrofitProvider {

	/**
	 * clientLock serialises building and reading the cached builders; endpointLock serialises only
	 * the lazy URI lookups, so the two never block each other.
	 */
	private static final Object clientLock = new Object();
	private static final Object endpointLock = new Object();
	private static final long connectTimeoutMillis = TimeUnit.SECONDS.toMillis(30L);
	private static final long readTimeoutMillis = TimeUnit.SECONDS.toMillis(30L);
	public static final long callTimeoutMillis = TimeUnit.SECONDS.toMillis(40L);

	/**
	 * These four are volatile so the unlocked first read in the URI getters, and the cache checks,
	 * see values written under the locks.
	 */
	private static volatile Retrofit.Builder plainRetrofitBuilder;
	private static volatile Uri analyticsUri;
	private static volatile Retrofit.Builder authRetrofitBuilder;
	private static volatile Uri endpointUri;
	/**
	 * BehaviorSubject replays the latest value to new subscribers. The auth state starts as false,
	 * so getAuthState returns false, not null, until publishAuthState is called.
	 */
	private static io.reactivex.subjects.BehaviorSubject<String> authTokenSubject = io.reactivex.subjects.BehaviorSubject.create();
	private static io.reactivex.subjects.BehaviorSubject<Boolean> authStateSubject = io.reactivex.subjects.BehaviorSubject.createDefault(false);
	private static volatile String authToken;
	private static Interceptor commonHeadersInterceptor = new CommonHeadersInterceptor();

	/**
	 * Reads the token at request time rather than at build time. When no token is set, the
	 * Authorization header is left off and the request still goes out.
	 */
	public static final Interceptor authInterceptor = new Interceptor() {


		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Request.Builder builder = chain.request().newBuilder();
			addCommonHeaders(builder);
			String auth = getAuthToken();
			if (auth != null) builder.header("Authorization", "Bearer " + auth);
			return chain.proceed(builder.build());
		}
	};

	public static final Interceptor headersInterceptor = new Interceptor() {

		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Request.Builder builder = chain.request().newBuilder();
			addCommonHeaders(builder);
			return chain.proceed(builder.build());
		}
	};

	private static Retrofit.Builder createBuilder(boolean isAnalyticsEndpoint, String baseUrl) {
		return createRetrofitBuilder(isAnalyticsEndpoint, baseUrl, false);
	}

	// The first flag selects the builder without the bearer token; builders are cached unless ignoreCache is set.
	private static Retrofit.Builder createRetrofitBuilder(boolean isAnalyticsEndpoint,
											 String baseUrl,
											 boolean ignoreCache) {
		// The whole lookup-or-build runs under clientLock, so two threads cannot both build and
		// cache a builder for the same slot.
		synchronized (clientLock) {
			final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
			OkHttpClient.Builder clientBuilder = createClientBuilder();
			Interceptor headerInterceptor = isAnalyticsEndpoint ? headersInterceptor : authInterceptor;

			if (isAnalyticsEndpoint) {
				// A cached plain builder is returned as it is, keeping the base URL it was first
				// built with. The cached auth builder instead has its base URL replaced with the
				// one passed in.
				if (plainRetrofitBuilder != null && !ignoreCache) {
					return plainRetrofitBuilder;
				}
			} else {
				if (authRetrofitBuilder != null && !ignoreCache) {
					return authRetrofitBuilder.baseUrl(baseUrl);
				}
			}
			// The header interceptor is added before the logging interceptor. OkHttp runs
			// application interceptors in the order they were added, so the logged request already
			// carries the headers.
			clientBuilder.addInterceptor(headerInterceptor);
			HttpLoggingInterceptor.Level logLevelCommon = getLogLevel();
			if (!logLevelCommon.equals(HttpLoggingInterceptor.Level.NONE)) {
				HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
				interceptor.setLevel(logLevelCommon);
				clientBuilder.addInterceptor(interceptor);
			}
			clientBuilder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
			clientBuilder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
			// As a network interceptor it runs once for each network attempt, including redirects
			// and retries, not once per call.
			clientBuilder.networkInterceptors().add(commonHeadersInterceptor);
			OkHttpClient client = clientBuilder.build();
			retrofitBuilder.client(client)
					.addConverterFactory(InsertGsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.baseUrl(baseUrl);
			// Only fills an empty slot, so builders made with ignoreCache never replace the one
			// cached first.
			cacheBuilder(isAnalyticsEndpoint, retrofitBuilder);
			return retrofitBuilder;
		}
	}

	/**
	 * Returns null when no endpoint URI resolves. ignoreCache forces a fresh client. The given
	 * factory is added after the default InsertGsonConverterFactory, and Retrofit tries converter
	 * factories in the order they were added.
	 */
	public static Retrofit createApi(InsertGsonConverterFactory converterFactory, boolean logging) {
		if (getEndpointUri() == null) return null;
		return createRetrofitBuilder(false, getEndpointUri().toString(), true).addConverterFactory(converterFactory).build();
	}

	public static Observable<String> getAuthTokenSubject() {
		return authTokenSubject;
	}

	public static void publishAuthState(Boolean aBoolean) {
		authStateSubject.onNext(aBoolean);
	}

	/**
	 * The field is written before publishing, so a subscriber that calls getAuthToken already sees
	 * the new token.
	 */
	public static void setAuthToken(String token) {
		authToken = token;
		authTokenSubject.onNext(token);
	}

	/**
	 * header() replaces any existing value of the same name. String.valueOf turns a null SDK
	 * version into the text "null" instead of throwing.
	 */
	public static void addCommonHeaders(Request.Builder builder) {
		String sdkVer = AppInfo.getSdkVersion();
		String deviceId = DeviceInfo.getDeviceId();

		builder.header("X-Insert-SDK-Ver", String.valueOf(sdkVer));

		if (deviceId != null) {
			builder.header("X-Insert-Device-ID", deviceId);
		} else {
			InsertLogger.w("device id is null!");
		}

		addAppIdHeader(builder);
		builder.header("X-Insert-App-Key", Insert.getAppKey());
		builder.header("X-Insert-App-Ver", DeviceInfo.getAppVersionName());
		builder.header("X-Insert-App-Ver-Code", String.valueOf(DeviceInfo.getAppVersionCode()));
	}

	/**
	 * Locks on the class monitor, not clientLock. Its callers already hold clientLock, so this
	 * lock is only contended by other static synchronized methods.
	 */
	private static synchronized void cacheBuilder(boolean isAnalyticsEndpoint, Retrofit.Builder retrofitBuilder) {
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

	/**
	 * The header is omitted when the app id is null or empty.
	 */
	private static void addAppIdHeader(Request.Builder builder) {
		String id = AppInfo.getAppId(Insert.getApplicationContext());
		if (!TextUtils.isEmpty(id)) {
			builder.header("X-Insert-App-ID", id);
		}
	}

	public static Observable<Boolean> getAuthStateSubject() {
		return authStateSubject;
	}

	public static Boolean getAuthState() {
		return authStateSubject.getValue();
	}

	/**
	 * Carries only the certificate pinner: no interceptors, timeouts or logging.
	 */
	public static OkHttpClient buildClient() {
		return createClientBuilder().build();
	}

	public static Retrofit createDefaultApi() {
		// serializeNulls makes Gson write null fields into request bodies instead of dropping
		// them.
		return createApi(InsertGsonConverterFactory.create(new GsonBuilder().serializeNulls().create()), false);
	}

	public static Retrofit createPlainApi() {
		Uri baseUrl = getEndpointUri();

		if (baseUrl == null) return null;

		return createBuilder(true, baseUrl.toString())
				.build();
	}

	public static Retrofit createAuthApi() {
		Uri baseUrl = getEndpointUri();

		if (baseUrl == null) return null;

		synchronized (clientLock) {
			return createBuilder(false, baseUrl.toString()).build();
		}
	}

	public static Retrofit.Builder createAnalyticsBuilder() {
		Uri baseUrl = getAnalyticsUri();

		if (baseUrl == null) return null;

		// Passing false selects the bearer-token builder. When that builder is already cached, its
		// base URL is switched to the analytics URI.
		return createBuilder(false, baseUrl.toString());
	}

	public static Retrofit createAnalyticsApi() {
		// Holding clientLock across both lookup and build() keeps another locked caller from
		// changing the shared builder's base URL in between.
		synchronized (clientLock) {
			Retrofit.Builder b = createAnalyticsBuilder();

			if (b == null) return null;

			return b.build();
		}
	}

	public static Retrofit.Builder createEndpointBuilder() {
		Uri baseUrl = getEndpointUri();

		if (baseUrl == null) return null;

		return createBuilder(false, baseUrl.toString());
	}

	/**
	 * The first unlocked read avoids locking once the URI is set. The second read under the lock
	 * stops two threads from both calling ApiEndpoints.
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
				InsertLogger.d("API Endpoint: " + uri.toString());
			}
		}

		return uri;
	}

	/**
	 * Each client built here enforces the certificate pins from PinnedTrustManager.
	 */
	private static OkHttpClient.Builder createClientBuilder() {
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

		clientBuilder.certificatePinner(PinnedTrustManager.getPinner());

		return clientBuilder;
	}

	/**
	 * BODY logs headers and full bodies, and is used only while debug logging is enabled.
	 */
	private static HttpLoggingInterceptor.Level getLogLevel() {
		return Insert.isDebugLogEnabled() ?
				HttpLoggingInterceptor.Level.BODY :
				HttpLoggingInterceptor.Level.NONE;
	}

	private static Uri getAnalyticsUri() {
		Uri uri = analyticsUri;

		if (uri == null) {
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
