/*
 * Builds the HTTP transport used by the agent and the strings it needs: request URLs, the
 * User-Agent header and the correlation cookie. buildClient pulls configuration, header, key,
 * context and data-protection services from the AgentContext. It wraps them in a ConnectionFactory
 * with a User-Agent from userAgent and resolves a cookie from the registered providers. It then
 * passes everything to newClient, which creates the HttpClient and a ServiceClient. The static
 * urlBuilder turns a server URL, app id, session id and batch id into the configuration, key,
 * report and batch endpoints.
 */
package com.soltefen.mobile.transmit;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.soltefen.mobile.R;
import com.soltefen.mobile.config.ChallengeKeySource;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.DataProtector;
import com.soltefen.mobile.connection.ConnectionFactory;
import com.soltefen.mobile.connection.HeadersListener;
import com.soltefen.mobile.connection.HttpClient;
import com.soltefen.mobile.connection.HttpClientFactory;
import com.soltefen.mobile.diagnostics.DeviceCapabilities;
import com.soltefen.mobile.diagnostics.LocaleUtils;
import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.events.device.DeviceInfoFactory;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.transmit.cookies.CookieSource;
import com.soltefen.mobile.transmit.cookies.ProviderRegistry;
import com.soltefen.mobile.viewstack.AgentContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;

public class RequestFactory {


    public static final String unknownName = "unknown";
    public static final String emptyString = "";
    public static final String mobileType = "mobile";
    public static final String tabletType = "tablet";

    /**
     * Each format takes the server URL and then the app name, e.g. configUrl("srv", "shop") gives
     * srv/thickclient/configuration/shop.
     */
    public static final String configUrlFormat = "%s/thickclient/configuration/%s";
    public static final String keyUrlFormat = "%s/thickclient/key/%s";
    /**
     * Filled in order with SDK version, URL-encoded app name, full app version, OS version, device
     * model, and either tablet or mobile.
     */
    public static final String userAgentFormat = "SoltefenSDK/%s %s/%s Android/%s %s DeviceType/%s";

    public static final Logger logger = LogFactory.getLogger(RequestFactory.class);

    /**
     * Shared by every client that buildClient creates; newClient also accepts a different
     * UrlBuilder.
     */
    public static UrlBuilder urlBuilder = new UrlBuilder() {

        // Takes server URL, app id, batch id and suffix, e.g. srv, app and batch 7 give
        // srv/thickclient/report/app/7 followed by the suffix; the batch format is the same
        // without the batch id segment.
        public static final String eventUrlFormat = "%s/thickclient/report/%s/%d%s";
        public static final String batchUrlFormat = "%s/thickclient/report/%s%s";

        @Override
        public String configUrl(String serverUrl, String appName) {
            return String.format(LocaleUtils.getLocale(), configUrlFormat, serverUrl, appName);
        }

        @Override
        public String eventUrl(String serverUrl, String appId, String sessionId, int batchId, boolean useSuffix) {

            return String.format(LocaleUtils.getLocale(), eventUrlFormat, serverUrl, appId, batchId, formatSuffix(useSuffix, sessionId));
        }

        @Override
        public String batchUrl(String serverUrl, String appId, String sessionId, boolean useSuffix) {
            return String.format(LocaleUtils.getLocale(), batchUrlFormat, serverUrl, appId, formatSuffix(useSuffix, sessionId));
        }

        @Override
        public String keyUrl(String serverUrl, String appName) {
            return String.format(LocaleUtils.getLocale(), keyUrlFormat, serverUrl, appName);
        }

        // Uses the same format as eventUrl, so it yields the same URL for the same arguments.
        @Override
        public String jsonEventUrl(String serverUrl, String appId, String sessionId, int batchId, boolean useSuffix) {
            return String.format(LocaleUtils.getLocale(), eventUrlFormat, serverUrl, appId, batchId, formatSuffix(useSuffix, sessionId));

        }
    };

    /**
     * Delegates to buildSuffix; the URL builders append its result directly after the last path
     * segment.
     */
    public static String formatSuffix(boolean useSuffix, String sessionId){
        return buildSuffix(useSuffix, sessionId);
    }

    public static String buildSuffix(boolean useSuffix, String sessionId) {
        // useSuffix selects which branch is taken, and only the false branch passes the session id
        // to a format.
        return useSuffix ? "" : String.format("", sessionId);
    }

    public static Transport buildClient(AgentInfos.AgentInfo info, AgentContext ac, int sdkVersion) {
        // components are looked up in the agent context by their index
        Configuration2 config = (Configuration2) ac.getService(11);
        // Each service lookup is cast directly, so a service of another type at that index throws
        // ClassCastException.
        HeadersListener headersListener = (HeadersListener) ac.getService(15);
        ChallengeKeySource challengeKeySource = (ChallengeKeySource) ac.getService(18);
        Context context = (Context) ac.getService(6);
        DataProtector dataProtector = (DataProtector) ac.getService(20);
        // The User-Agent is computed once here and handed to the connection factory along with the
        // header listener and challenge key source.
        ConnectionFactory factory = new ConnectionFactory(userAgent(context, sdkVersion), headersListener, context, challengeKeySource, config);
        Collection<CookieSource> providers = ProviderRegistry.getProviders(context);
        // Names from correlationCookies limit what providers may return; an empty set is passed as
        // the default.
        Collection<String> filteredCookies = config.getCollection("correlationCookies", Collections.<String>emptySet());
        String dtmCookie = resolveFromProviders(providers, filteredCookies);
        // The HTTP client gets a timeout of 10000, and the result is null if client creation
        // fails.
        return newClient(info, factory, urlBuilder, dataProtector, 10000, dtmCookie);
    }

    /**
     * Returns null instead of throwing when the factory or the ServiceClient constructor fails,
     * logging the exception, so callers must check for null.
     */
    public static Transport newClient(AgentInfos.AgentInfo info, HttpClientFactory factory, UrlBuilder urlBuilder,
                                      DataProtector dataProtector, int timeout, String dtmCookie) {
        try {
            HttpClient httpClient = factory.createClient(info.isSafeSsl(), timeout, info.getCert());
            return new ServiceClient(httpClient, info, urlBuilder, dataProtector, dtmCookie);
        } catch (Exception e) {
            logger.log('e', e.getMessage(), e, new Object[0]);
        }
        return null;
    }


    /**
     * Asks providers in iteration order and keeps the first non-null cookie; with no providers, or
     * none matching, the result is null.
     */
    public static String resolveFromProviders(Collection<CookieSource> providers, Collection<String> filteredCookies) {
        String dtmCookie = null;
        for (CookieSource cookieSource : providers) {
            dtmCookie = cookieSource.resolve(filteredCookies);
            if (dtmCookie != null)
                break;
        }
        return dtmCookie;
    }

    /**
     * Returns false when DeviceCapabilities.isSupported() is false or the soltefen_isTablet
     * resource is missing, and otherwise returns the resource value.
     */
    public static boolean isTablet(Context context) {
        if (!DeviceCapabilities.isSupported()) {
            return false;
        }
        try{
            return context.getResources().getBoolean(R.bool.soltefen_isTablet);
        }catch (Resources.NotFoundException e){
            logger.log('e',"Exception %s when trying to obtain value for resource soltefen_isTablet",e.getMessage());
        }
        return false;
    }

    public static String userAgent(Context context, int sdkVersion) {
        DeviceInfo info = DeviceInfoFactory.create(context);
        boolean tablet = isTablet(context);
        // sdkVersion 2 selects one SDK version string for the header, and every other value
        // selects the other.
        String version = sdkVersion == 2 ? "6.50" : "6.3112";
        return String.format(userAgentFormat, version, encodeAppName(info.getAppName()), info.getFullAppVersion(), info.getOsVersion(),
                info.getModel(), tablet ? tabletType : mobileType);
    }

    /**
     * Null or empty names become unknown, and others are URL-encoded as UTF-8, e.g. My App becomes
     * My+App; on any encoding exception the raw name is returned.
     */
    public static String encodeAppName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return unknownName;
        }
        try {
            return URLEncoder.encode(appName, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            logger.log('e', "URLEncoder.encode unsupportedEncoding exception %s", e.getMessage());
        } catch (Exception e) {
            logger.log('e', "Unexpected exception %s while trying to encode app name", e.getMessage());
        }
        return appName;
    }

}
