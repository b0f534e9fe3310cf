/*
 * Sends agent traffic over an HttpClient: it fetches configuration and keys, checks reachability,
 * and posts encrypted event batches and raw byte batches to URLs built by a UrlBuilder. Every
 * request first rewrites the single CookieHeaders instance, which the HttpClient reads as its
 * cookie provider, so a call's cookie must be set immediately before that call. Post methods share
 * one customHeaders map and overwrite or remove its client key and correlation UUID on each call.
 * They return whether the response was accepted. GET responses go through parseResponse, which
 * turns 404, no-response and other non-200 codes into exceptions.
 */
package com.soltefen.mobile.transmit;

import android.text.TextUtils;

import com.soltefen.mobile.config.DataProtector;
import com.soltefen.mobile.connection.HttpClient;
import com.soltefen.mobile.diagnostics.LocaleUtils;
import com.soltefen.mobile.errors.UndefinedAppIdException;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * This class represents the actual http service client, It takes care of formatting the http path, format requests
 * and extract response data.
 */

public class ServiceClient implements Transport {

    public static final Logger logger = LogFactory.getLogger(ServiceClient.class);
    public final AgentInfos.AgentInfo agentInfo;
    public final UrlBuilder urlBuilder;
    /**
     * One mutable cookie state shared by all requests from this client; each method sets it right
     * before its HTTP call.
     */
    public final CookieHeaders headers;
    public final HttpClient httpClient;
    /**
     * Used to encrypt payloads and to obtain the key value sent in the X-Glassbox-Client-Key
     * header.
     */
    public final DataProtector payloadEncoder;
    /**
     * Reused across posts; Content-Type stays fixed while the client key and correlation UUID are
     * replaced per call.
     */
    public final Map<String, String> customHeaders;


    public ServiceClient(HttpClient client, AgentInfos.AgentInfo info,
                         UrlBuilder urlBuilder, DataProtector encoder, String dtmCookie){
        agentInfo = info;
        httpClient = client;
        this.urlBuilder = urlBuilder;
        payloadEncoder = encoder;
        headers = new CookieHeaders(info.getAppId(), info.getTokens(), info.getIntegrationId());
        // The correlation cookie is stored as the CookieHeaders session id, which
        // getReferrerCookie later returns.
        CookieHeaders.applySession(headers, dtmCookie);
        customHeaders = new HashMap<>();
        customHeaders.put("Content-Type", "application/octet-stream");
    }

    @Override
    public boolean isReady() {
        String url = buildConfigUrl();
        // Uses cookie type index 2, the same configuration category as fetchConfig but a different
        // type entry.
        headers.setEventCookie(agentInfo.getSessionId(), 0, EventCategory.configuration, 2);
        return httpClient.isReachable(url, headers);
    }

    @Override
    public String fetchConfig(Map<String,String> headers) throws UndefinedAppIdException, ConnectException {
        String url = buildConfigUrl();
        logger.log('d', "Application Configuration url %s", url);
        this.headers.setEventCookie(agentInfo.getSessionId(), 0, EventCategory.configuration, 2);
        // this.headers supplies the cookies, while the caller's map adds request headers.
        HttpClient.HttpResponse response = httpClient.get(url, this.headers,headers);
        return parseResponse(response);
    }

    @Override
    public boolean sendMessage(String serverUrl, Object body, Map<String,String> headers,String dtmCookie){
        logger.log('d',"http info : [url : %s; headers : %s]", serverUrl,headers);
        // The dtmCookie argument becomes setScreenshotCookie's sessionId parameter and replaces
        // the current cookie header.
        this.headers.setScreenshotCookie(dtmCookie);
        HttpClient.HttpResponse response = httpClient.post(serverUrl, body, headers, this.headers);
        return response.isAccepted();
    }

    @Override
    public boolean sendRawBytes(byte[] batch, String sessionId, int batchId, String clientKey, int batchType) {
        // A null batch fails with NullPointerException before any header or cookie is changed.
        Objects.requireNonNull(batch, "metadata");
        // Only types 0 and 1 are accepted, which also keeps the cookieTypes index in range.
        if(batchType != 0 && batchType != 1)
            throw new IllegalArgumentException("Type "+batchType+" is not supported");
        headers.setBatchCookie(sessionId, batchId, batchType);
        // isDisableNewSessionizing is passed as useSuffix and decides which suffix branch the
        // builder takes.
        String url = urlBuilder.batchUrl(agentInfo.getServerUrl(), agentInfo.getAppId(), sessionId, agentInfo.isDisableNewSessionizing());
        logger.log('d', "batch url %s",url);
        customHeaders.put("X-Glassbox-Client-Key", clientKey);
        // Raw batches never carry a correlation UUID, so a value left by an earlier send is
        // removed.
        customHeaders.remove("X-Glassbox-Correlation-UUID");
        return httpClient.post(url, batch,customHeaders, headers).isAccepted();
    }

    @Override
    public boolean sendBytes(byte[] batch, String sessionId, int batchId, UUID uuid) {
        // The key is fetched and the payload encrypted, then both go to sendRawBytesWithUuid,
        // which posts to the event URL with cookie type 1.
        String clientKey = payloadEncoder.getEncryptedKey();
        byte[] encrypted = payloadEncoder.encrypt(batch);
        return sendRawBytesWithUuid(encrypted, sessionId, batchId, clientKey, uuid);
    }

    @Override
    public boolean sendRawBytesWithUuid(byte[] batch, String sessionId, int batchId, String clientKey, UUID uuid) {
        String url = urlBuilder.eventUrl(agentInfo.getServerUrl(),agentInfo.getAppId(), sessionId, batchId, agentInfo.isDisableNewSessionizing());
        logger.log('d', "screenshot url %s",url);
        headers.setEventCookie(sessionId, batchId, EventCategory.userEvent, 1);
        customHeaders.put("X-Glassbox-Client-Key", clientKey);
        // A null uuid removes the header so an earlier request's UUID is not sent again.
        if(uuid!= null) {
            customHeaders.put("X-Glassbox-Correlation-UUID", uuid.toString());
        } else {
            customHeaders.remove("X-Glassbox-Correlation-UUID");
        }
        return httpClient.post(url, batch, customHeaders, headers).isAccepted();
    }

    @Override
    public boolean sendEventRecord(String jsonBatch, String sessionId, int batchId, EventCategory eventCategory, UUID uuid) {
        Objects.requireNonNull(jsonBatch, "json");

        String clientKey = payloadEncoder.getEncryptedKey();
        // Encrypts the JSON text and posts it through sendBatchBytes, which uses cookie type 0.
        byte[] encrypted = payloadEncoder.encrypt(jsonBatch);
        return sendBatchBytes(encrypted, sessionId, batchId, eventCategory, clientKey, uuid);
    }

    @Override
    public boolean sendBatchBytes(byte[] metadata, String sessionId, int batchId, EventCategory eventCategory, String clientKey, UUID uuid) {
        Objects.requireNonNull(metadata, "metadata");
        headers.setEventCookie(sessionId, batchId, eventCategory, 0);

        // With the default builder, jsonEventUrl yields the same path as eventUrl for the same
        // arguments.
        String url = urlBuilder.jsonEventUrl(agentInfo.getServerUrl(),agentInfo.getAppId(), sessionId, batchId, agentInfo.isDisableNewSessionizing());
        logger.log('d',"Json url %s", url);
        customHeaders.put("X-Glassbox-Client-Key", clientKey);
        if(uuid!= null) {
            customHeaders.put("X-Glassbox-Correlation-UUID", uuid.toString());
        } else {
            customHeaders.remove("X-Glassbox-Correlation-UUID");
        }
        return httpClient.post(url, metadata, customHeaders, headers).isAccepted();
    }

    @Override
    public String fetchToken() throws ConnectException, UndefinedAppIdException {
        String url = buildKeyUrl();
        logger.log('d', "secret Key Config Url %s", url);
        // Cookie type index 3 marks key requests; null is passed as the extra request headers.
        headers.setEventCookie(agentInfo.getSessionId(), 0, EventCategory.configuration, 3);
        return parseResponse(httpClient.get(url,headers, null));
    }

    private String buildConfigUrl() {
        // A separate configuration URL takes precedence and the server URL is the fallback when it
        // is null; buildKeyUrl follows the same rule.
        String serverUrl = agentInfo.getAppConfigUrl();
        if(serverUrl == null) {
            serverUrl = agentInfo.getServerUrl();
        }
        return urlBuilder.configUrl(serverUrl, agentInfo.getAppId());
    }

    private String buildKeyUrl() {
        String serverUrl = agentInfo.getAppConfigUrl();
        if(serverUrl == null) {
            serverUrl = agentInfo.getServerUrl();
        }
        return urlBuilder.keyUrl(serverUrl, agentInfo.getAppId());
    }

    /**
     * Maps the response to its body text or to an exception: 404 gives UndefinedAppIdException,
     * NO_RESPONSE_CODE gives ConnectException with the response message, and any other non-200
     * gives ConnectException with the code. An empty 200 body gives UndefinedAppIdException.
     */
    private String parseResponse(HttpClient.HttpResponse response) throws UndefinedAppIdException, ConnectException {
        int code = response.getCode();
        if(code > 0)
            logger.log('i', "Fetch app configuration result %d",code);

        if(code == HttpClient.HttpResponse.HTTP_NOT_FOUND){
            logger.log('w', "No application configuration for app %s", agentInfo.getAppId());
            throw new UndefinedAppIdException(agentInfo.getAppId());
        }
        // Checked before the generic non-200 test so that the response message is kept instead of
        // the code-only text.
        if(code == HttpClient.HttpResponse.NO_RESPONSE_CODE){
            logger.log('e', "Error fetching application configuration: %s", response.getMessage());
            throw new ConnectException(response.getMessage());
        }

        if(code != HttpClient.HttpResponse.HTTP_OK){
            logger.log('w', "Unexpected state, response should be 200");
            throw new ConnectException("Error fetching application configuration: HTTP error " + code);
        }

        String configuration = response.getMessage();
        if(TextUtils.isEmpty(configuration))
            throw new UndefinedAppIdException(configuration); // empty response from server
        return configuration;
    }


    /**
     * Builds the Cookie header string for each request type and exposes it to the HttpClient
     * through getCookie and getReferrerCookie.
     */
    public static class CookieHeaders implements HttpClient.CookieProvider {

        /**
         * Indexed by batchType in all three setters, so batchType must be 0 to 3 or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public static final String[] cookieTypes =  new String[]{"", "", "", ""};

        public static final String eventCookieWithExtraFormat = "_cls_s=%s; CLSAPPID=%s; CLSMOBILESID=%s; CLSHITID=%d; CLSEVENT=%s;CLSTYPE=%s;%s";
        public static final String eventCookieFormat = "_cls_s=%s; CLSAPPID=%s; CLSMOBILESID=%s; CLSHITID=%d; CLSEVENT=%s;CLSTYPE=%s";
        public static final String emptyFormat = "";
        public static final String batchCookieFormat = "CLSAPPID=%s;CLSMOBILESID=%s;_cls_s=%s;CLSTYPE=%s;CLSBATCH=%d;CLSVER=2";
        public static final String batchCookieWithExtraFormat = "CLSAPPID=%s;CLSMOBILESID=%s;_cls_s=%s;CLSTYPE=%s;CLSBATCH=%d;CLSVER=2;%s";


        public String cookieHeader;
        public String sessionId;
        public String appId;
        public Map<String,String> extraCookies;

        public CookieHeaders(String appId, Map<String,String> extraCookies, String integrationId) {
            this.appId = appId;
            // Copies the token map so adding CLSINTEGRID leaves the caller's map unchanged; a null
            // map throws NullPointerException here.
            this.extraCookies = new HashMap<>(extraCookies);
            if(integrationId != null)
                this.extraCookies.put("CLSINTEGRID", integrationId);
        }

        public static void applySession(CookieHeaders headers, String sessionId) {
            headers.setSessionId(sessionId);
        }

        private void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Renders each entry as key=value; or as key; when the value is null, e.g. a=1 and b with
         * null give a=1;b; in HashMap iteration order.
         */
        private String buildExtraCookies() {
            StringBuilder builder = new StringBuilder();
            for(Map.Entry<String, String> e : extraCookies.entrySet()) {
                Object cookie = e.getValue() != null ? e.getKey()+'='+e.getValue() : e.getKey();
                builder.append(cookie);
                builder.append(';');
            }
            return builder.toString();
        }

        private boolean hasExtraCookies() {
            return extraCookies != null && !extraCookies.isEmpty();
        }

        @Override
        public String getCookie() {
            return cookieHeader;
        }

        @Override
        public String getReferrerCookie() {
            return sessionId;
        }

        public void setEventCookie(String sessionId, int hitId, EventCategory eventCategory, int batchType) {
            // clickMap events are reported under the userEvent category.
            eventCategory = eventCategory == EventCategory.clickMap ? EventCategory.userEvent : eventCategory;

            // The session id fills both _cls_s and CLSMOBILESID, e.g. session s1, app app1 and hit
            // 5 give _cls_s=s1; CLSAPPID=app1; CLSMOBILESID=s1; CLSHITID=5, followed by event,
            // type and any extra cookies.
            cookieHeader = hasExtraCookies()?
                    String.format(LocaleUtils.getLocale(), eventCookieWithExtraFormat, sessionId, appId, sessionId, hitId, eventCategory, cookieTypes[batchType], buildExtraCookies()):
                    String.format(LocaleUtils.getLocale(), eventCookieFormat, sessionId, appId, sessionId, hitId, eventCategory, cookieTypes[batchType]);

        }

        public void setScreenshotCookie(String sessionId) {
            // The extra cookies are passed to the format only when any exist.
            cookieHeader = hasExtraCookies()?
                    String.format(LocaleUtils.getLocale(), emptyFormat,sessionId, buildExtraCookies(), emptyFormat, sessionId) :
                    String.format(emptyFormat,sessionId,emptyFormat,sessionId);
        }

        public void setBatchCookie(String sessionId, int hitId, int batchType) {
            // Batch cookies put the app id first and add CLSBATCH with the hit id and CLSVER=2,
            // e.g. app1, s1 and hit 5 give CLSAPPID=app1;CLSMOBILESID=s1;_cls_s=s1;CLSTYPE= then
            // the type entry, then CLSBATCH=5;CLSVER=2.
            cookieHeader = hasExtraCookies()?
                    String.format(LocaleUtils.getLocale(), batchCookieWithExtraFormat, appId, sessionId, sessionId, cookieTypes[batchType], hitId, buildExtraCookies()) :
                    String.format(LocaleUtils.getLocale(), batchCookieFormat, appId, sessionId, sessionId, cookieTypes[batchType], hitId);
        }
    }

}
