/*
 * Holds capture settings read from the rawCapture section of a configuration and decides whether
 * an exchange is dropped. The constructor sets the size defaults and creates the URL filter, then
 * calls configure, which overwrites every setting; configure can run again later to replace them.
 * isFiltered checks status code, then host, then request and response content types, and stops at
 * the first rule that rejects. URL matching is handed to the CaptureConfig instance.
 */
package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class HttpEventFilter {

    public static final String RAW_CAPTURE_KEY = "rawCapture";
    public static final String MAX_COPY_SIZE_KEY = "maxCopySize";
    public static final String MAX_PAYLOAD_SIZE_KEY = "maxPayLoadSize";
    public static final String STATUS_CODES_KEY = "statusCodes";
    public static final String HOSTS_KEY = "hosts";
    public static final String CONTENT_TYPE_KEY = "contentType";

    public static final Logger LOG = LogFactory.getLogger(HttpEventFilter.class);
    /**
     * Fallback caps handed to the configuration lookups in configure, in bytes: 30720 for copies
     * and 4096 for payloads.
     */
    public static final int DEFAULT_MAX_COPY_SIZE = 30 * 1024; // 30 KB
    public static final int DEFAULT_BUFFER_SIZE = 4 * 1024; // 4 KB
    public static final String CONTENT_TYPE_HEADER = "Content-Type";

    // Unless configured otherwise, only responses with one of these codes are reported
    @ApiInternal
    public static final Collection<Integer> DEFAULT_FILTERED_STATUS_CODES = Arrays.asList(
            400, 401, 402, 403, 404, 405, 406, 407,
            408, 409, 410, 411, 412, 413, 414, 415, 416, 417,
            500, 501, 502, 503, 504, 505);

    public int maxPayLoadSize;
    public int maxCopySize;
    public Collection<Integer> statusCodes;
    public Collection<String> hosts;
    public Collection<String> contentTypes;
    public CaptureConfig urlFilter;

    public HttpEventFilter(Configuration2 configuration) {
        // These values are overwritten by configure just below. urlFilter must be created before
        // that call, because configure calls onConfig on it.
        maxCopySize = DEFAULT_MAX_COPY_SIZE;
        maxPayLoadSize = DEFAULT_BUFFER_SIZE;
        urlFilter = new CaptureConfig();
        configure(configuration);
    }

    public int getMaxCopySize() {
        return maxCopySize;
    }

    public void configure(final Configuration2 configuration) {
        // The five capture settings come from the rawCapture section, while the URL filter is
        // given the whole configuration.
        Configuration2 rawCapture = configuration.getConfiguration(RAW_CAPTURE_KEY);
        maxCopySize = rawCapture.getInteger(MAX_COPY_SIZE_KEY, DEFAULT_MAX_COPY_SIZE);
        maxPayLoadSize = rawCapture.getInteger(MAX_PAYLOAD_SIZE_KEY, DEFAULT_BUFFER_SIZE);
        // An empty status-code collection turns the status rule off, since isFiltered checks for
        // emptiness before checking membership.
        statusCodes = rawCapture.getCollection(STATUS_CODES_KEY, DEFAULT_FILTERED_STATUS_CODES);
        hosts = rawCapture.getCollection(HOSTS_KEY, Collections.<String>emptySet());
        contentTypes = rawCapture.getCollection(CONTENT_TYPE_KEY, Collections.<String>emptySet());
        urlFilter.onConfig(configuration);
    }

    /**
     * Returns true when the event should be dropped. A body's content type is checked only if that
     * body has at least one captured byte, so an empty or absent body never causes filtering by
     * type. With the default codes a 200 response is dropped at the first check, while a 404 goes
     * on to the host check. An IOException from reading the status passes to the caller.
     */
    public boolean isFiltered(HttpEvent httpEvent, byte[] response, byte[] request) throws IOException {
        int statusCode = httpEvent.getStatusCode();
        if (!statusCodes.isEmpty() && !statusCodes.contains(statusCode)) {
            LOG.log('d', "Event is filtered out due to response code %d", statusCode);
            return true;
        }
        // getUrl must return a URL here, since its host is read without a null check.
        String host = httpEvent.getUrl().getHost();
        if (isHostFiltered(host)) {
            LOG.log('d', "Event is filtered out due to host %s", host);
            return true;
        }
        if (request != null && request.length > 0) {
            // For ReportingHttpURLConnection both header maps are HashMaps, so only the exact key
            // Content-Type matches.
            List<String> value = httpEvent.getRequestHeaders().get(CONTENT_TYPE_HEADER);
            if (isContentTypeFiltered(value)) {
                LOG.log('d', "Event is filtered out due to request content type %s", value);
                return true;
            }
        }
        if (response != null && response.length > 0) {
            List<String> value = httpEvent.getResponseHeaders().get(CONTENT_TYPE_HEADER);
            if (isContentTypeFiltered(httpEvent.getResponseHeaders().get(CONTENT_TYPE_HEADER))) {
                LOG.log('d', "Event is filtered out due to response content type %s", value);
                return true;
            }
        }
        return false;
    }

    public int getMaxPayLoadSize() {
        return maxPayLoadSize;
    }

    // When hosts are configured, an event is filtered unless its host contains one of them
    private boolean isHostFiltered(String host) {
        if (hosts.isEmpty()) {
            return false;
        }
        // A null host matches no configured name, so it is filtered. Matching is by substring: a
        // configured name api keeps both api.local and rapid.local.
        if (host != null) {
            for (String hostName : hosts) {
                if (host.contains(hostName)) {
                    return false;
                }
            }
        }
        return true;
    }

    // When content types are configured, an event is filtered unless a header value contains one of them
    private boolean isContentTypeFiltered(List<String> contentType) {
        if (contentTypes.isEmpty()) {
            return false;
        }
        // When types are configured, a missing header is filtered. Substring matching lets a
        // configured json accept application/json; charset=utf-8.
        if (contentType != null) {
            for (String value : contentType) {
                for (String type : contentTypes) {
                    if (value.contains(type)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True means the URL is not captured; the rules are the ones the last configure call loaded
     * into the CaptureConfig instance.
     */
    public boolean isUrlFiltered(String url) {
        return urlFilter.shouldFilterUrl(url);
    }
}
