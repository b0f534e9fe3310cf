/*
 * Implements HttpClient on top of HttpURLConnection, opening a fresh connection for each public
 * call through openConnection. openConnection applies timeouts, cookie, cache and challenge-key
 * headers, and then the SSLTrustAdapter. Each call then writes and reads through the Callback
 * wrappers, passes any Set-Cookie parameters to the HeadersListener, and disconnects in finally.
 * The challenge key is fetched from the config once and kept in a field. I/O errors are logged and
 * returned as a response or boolean rather than thrown, except certificate failures wrapped in SSL
 * exceptions, which handleSslException rethrows.
 */
package com.soltefen.mobile.connection;

import com.soltefen.mobile.errors.UnexpectedStateException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.service.communication.SSLTrustAdapter;
import com.dynatrace.android.callback.Callback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public class HttpClientImpl implements HttpClient {

    /**
     * Limit on the number of characters readBody accepts: 1024*1024 = 1,048,576. A longer body
     * raises SecurityException.
     */
    public static final int DEFAULT_MAX_RESPONSE_SIZE = 1024*1024; // 1MB
    public static final String HEADER_COOKIE = "Cookie";
    public static final String HEADER_SET_COOKIE = "Set-Cookie";
    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";
    public static final Logger LOGGER = LogFactory.getLogger(HttpClientImpl.class);

    public final ConnectionConfig config;
    public final SSLTrustAdapter adapter;
    public final UrlFactory urlFactory;

    /**
     * Receives the name/value map parsed from Set-Cookie headers after each request whose response
     * carries any.
     */
    public final HeadersListener cookieStore;
    public final int maxResponseSize;
    /**
     * Filled by openConnection on the first request that sends the challenge header, and never
     * reset by this class.
     */
    public String challengeKey;

    public HttpClientImpl(SSLTrustAdapter adapter, ConnectionConfig config, HeadersListener cookieStore, UrlFactory urlFactory) {
        this(adapter, config, cookieStore, urlFactory, DEFAULT_MAX_RESPONSE_SIZE);
    }

    public HttpClientImpl(SSLTrustAdapter adapter, ConnectionConfig config, HeadersListener cookieStore, UrlFactory urlFactory, int maxResponseSize) {
        this.adapter = adapter;
        this.config = config;
        this.urlFactory = urlFactory;
        this.cookieStore = cookieStore;
        this.maxResponseSize = maxResponseSize;
    }

    @Override
    public HttpResponse get(String basePath, CookieProvider cookieProvider, Map<String, String> customHeaders) {
        int code = HttpResponse.NO_RESPONSE_CODE;
        String body = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // openConnection returns null if the connection could not be opened; that case is
            // handled as an I/O failure.
            httpURLConnection = openConnection(basePath, METHOD_GET, false, false, cookieProvider.getCookie());
            if (null == httpURLConnection) {
                throw new IOException("Connection could not be opened");
            }
            // Headers must be set before getResponseCode, because that call sends the request, and
            // request properties can no longer be changed after the connection is made.
            setCustomHeaders(httpURLConnection, customHeaders);
            setReferrerHeader(httpURLConnection, cookieProvider);
            code = getResponseCode(httpURLConnection);
            body = readBody(Callback.getInputStream(httpURLConnection));
            storeCookies(httpURLConnection);
            LOGGER.log('d', "HTTP response = %d; HTTP message = %s", code, body);
        } catch (SSLException e) {
            handleSslException(e);
        } catch (IOException e) {
            // Example: a connect timeout leaves code at -1, so the message becomes "Network is
            // unreachable". A failure after a 404 was received keeps code 404 and a null body.
            LOGGER.log('e', "Exception when trying to GET URL connection for URL %s", e, basePath);
            // no response code was received
            body = code == HttpResponse.NO_RESPONSE_CODE ? "Network is unreachable" : body;
        } finally {
            disconnect(httpURLConnection);
        }

        return new HttpResponseImpl(code, body);
    }

    @Override
    public HttpResponse post(String basePath, Object data, Map<String, String> headers, CookieProvider cookieProvider) {

        long ms = System.currentTimeMillis();
        Object serverResponse = null;
        int code = HttpResponse.NO_RESPONSE_CODE;

        HttpURLConnection httpURLConnection = null;
        try {
            // Unlike GET, this requests keep-alive and the challenge-key header.
            httpURLConnection = openConnection(basePath, HttpClientImpl.METHOD_POST, true, true, cookieProvider.getCookie());
            setReferrerHeader(httpURLConnection, cookieProvider);
            setCustomHeaders(httpURLConnection, headers);
            if (data instanceof String) {
                code = writeString((String) data, httpURLConnection);
            } else {
                code = writeBytes((byte[]) data, httpURLConnection);
            }
            // Cookies are stored before the body is read, so a failing or oversized body does not
            // lose them.
            storeCookies(httpURLConnection);
            serverResponse = readBody(Callback.getInputStream(httpURLConnection));
            LOGGER.log('d', "HTTP response = %d; package data %s; time %d", code,  data, System.currentTimeMillis() - ms);
        } catch (SSLException e) {
            handleSslException(e);
        } catch (Exception e) {
            LOGGER.log('e', "Exception when trying to POST data to URL %s", e, basePath);
        } finally {
            disconnect(httpURLConnection);
        }

        return new HttpResponseImpl(code, (String) serverResponse);
    }

    @Override
    public boolean isReachable(String basePath, CookieProvider cookieProvider) {
        HttpURLConnection httpURLConnection = null;
        int responseCode = HttpResponse.NO_RESPONSE_CODE;
        try {
            httpURLConnection = openConnection(basePath, HttpClientImpl.METHOD_GET, false, false, cookieProvider.getCookie());
            if (null == httpURLConnection) {
                throw new IOException("Connection could not be opened");
            }
            responseCode = getResponseCode(httpURLConnection);
        } catch (IOException e) {
            LOGGER.log('e', "Exception when trying to obtain URL connection for URL %s", e, basePath);
        } finally {
            disconnect(httpURLConnection);
        }
        return HttpResponse.HTTP_OK == responseCode;
    }

    @Override
    public boolean postJson(String basePath, String data, CookieProvider cookieProvider) {

        int code = HttpResponse.NO_RESPONSE_CODE;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = openConnection(basePath, HttpClientImpl.METHOD_POST, true, true, cookieProvider.getCookie());
            setReferrerHeader(httpURLConnection, cookieProvider);
            httpURLConnection.setRequestProperty("Content-Type", HttpClient.CONTENT_TYPE_JSON);
            code = writeString(data, httpURLConnection);
            storeCookies(httpURLConnection);
            // The body is read only to consume it and apply the size limit; its text is discarded.
            readBody(Callback.getInputStream(httpURLConnection));
            LOGGER.log('d', "HTTP response = %d", code);
        } catch (SSLException e) {
            handleSslException(e);
        } catch (Exception e) {
            LOGGER.log('e', "Exception when trying to POST URL connection for url %s", e, basePath);
        } finally {
            disconnect(httpURLConnection);
        }
        return HttpResponse.HTTP_OK == code || code >= HttpResponse.HTTP_INTERNAL_ERROR;
    }

    private int getResponseCode(HttpURLConnection httpURLConnection)
            throws IOException {
        return Callback.getResponseCode(httpURLConnection);
    }

    /**
     * Writes with OutputStreamWriter's platform default charset and flushes before asking for the
     * status, so all the text is written before the request completes. The writer is closed in
     * finally, and a failure to close it is only logged.
     */
    private int writeString(String data, HttpURLConnection httpURLConnection) throws IOException {
        OutputStreamWriter bw = null;
        try {
            bw = new OutputStreamWriter(Callback.getOutputStream(httpURLConnection));
            bw.write(data);
            bw.flush();
            return getResponseCode(httpURLConnection);
        } finally {
            if(null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    LOGGER.log('d', "Failed closing OutputStreamWriter object", e);
                }
            }
        }
    }

    /**
     * Same flow as writeString, but the bytes are written as they are, with no charset conversion.
     */
    private int writeBytes(byte[] bytes, HttpURLConnection httpURLConnection) throws IOException {
        DataOutputStream dob = null;
        try {
            dob = new DataOutputStream(Callback.getOutputStream(httpURLConnection));
            dob.write(bytes);
            return getResponseCode(httpURLConnection);
        } finally {
            if(null != dob) {
                try {
                    dob.close();
                } catch (IOException e) {
                    LOGGER.log('d', "Failed closing DataOutPutStream object", e);
                }
            }
        }
    }

    /**
     * Reads one character at a time, and the loop allows one character past the limit so an
     * over-long body can be detected. With a limit of 3, "abc" ends at count 3 on end of stream
     * and is returned, while "abcd" reaches count 4 > 3 and throws. Characters are decoded with
     * the default charset, and the reader is closed in finally.
     */
    private String readBody(InputStream stream) throws IOException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            int cur;
            int count = 0;
            while (count <= maxResponseSize && (cur = br.read()) != -1) {
                sb.append((char) cur);
                count++;
            }
            if(count > maxResponseSize) {
                // make sure we won't exceed memory constraints
                throw new SecurityException("Response payload exceed sdk thresholds");
            }
            return sb.toString();
        } finally {
            if(null != br) {
                br.close();
            }
        }
    }

    /**
     * Returns null only when creating the URL or opening the connection throws an IOException,
     * including MalformedURLException; get and isReachable treat that null as an I/O failure. If a
     * later step such as setRequestMethod throws, the partly configured connection is returned
     * instead. A RuntimeException from the adapter is not caught here.
     */
    private HttpURLConnection openConnection(String path,
                                             String method,
                                             boolean keepAlive,
                                             boolean challengeKeyHeader,
                                             String cookie) {
        LOGGER.log('d', "Cookie present: %b", cookie != null);
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = urlFactory.createUrl(path);
            URLConnection urlConnection = url.openConnection();
            Callback.openConnection(urlConnection);
            httpURLConnection = (HttpURLConnection) urlConnection;
            httpURLConnection.setConnectTimeout(config.getTimeout());
            httpURLConnection.setReadTimeout(config.getTimeout());
            httpURLConnection.setRequestProperty("User-Agent", config.getUrl());
            if (keepAlive) {
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            }
            if (challengeKeyHeader) {
                // A null key from the config is not cached, so later requests ask the config again
                // until it returns a key.
                if (null == challengeKey) {
                    challengeKey = config.getChallengeKey();
                }
                if (null != challengeKey) {
                    if(LOGGER.isDebugEnabled()){
                        LOGGER.log('i', "using challenge key");
                    }
                    httpURLConnection.setRequestProperty(HEADER_CHALLENGE, challengeKey);
                }
            }
            // Only POST needs this, because HttpURLConnection defaults to GET, and
            // setDoOutput(true) is required before the output stream can be opened.
            if (METHOD_POST.equals(method)) {
                httpURLConnection.setRequestMethod(METHOD_POST);
                httpURLConnection.setDoOutput(true);
            }
            if (cookie != null) {
                httpURLConnection.setRequestProperty(HEADER_COOKIE, cookie);
            }
            // addRequestProperty keeps both values, so the request carries two Cache-Control
            // values; one does not replace the other.
            httpURLConnection.addRequestProperty("Cache-Control", "no-cache");
            httpURLConnection.addRequestProperty("Cache-Control", "max-age=0");
            // The adapter runs after all headers are set, and on HTTPS connections it may replace
            // the socket factory or the hostname verifier.
            adapter.adapt(httpURLConnection);
        } catch (IOException e) {
            LOGGER.log('e', "Exception when trying to obtain URL connection for URL %s", e, path);
        }

        return httpURLConnection;
    }

    private void disconnect(HttpURLConnection httpURLConnection) {
        if (null != httpURLConnection) {
            httpURLConnection.disconnect();
        }
    }

    /**
     * A null provider, or a null or empty referrer cookie, leaves the header unset.
     */
    private void setReferrerHeader(HttpURLConnection httpURLConnection, CookieProvider cookieProvider) {
        String referrerCookie = null != cookieProvider ? cookieProvider.getReferrerCookie() : null;
        if (null != referrerCookie && referrerCookie.length() > 0) {
            httpURLConnection.setRequestProperty(HEADER_REFERRER_COOKIE, cookieProvider.getReferrerCookie());
        }
    }

    /**
     * A null or empty map adds nothing. setRequestProperty replaces earlier values of the same
     * name; for example, a custom Cache-Control entry replaces both values set in openConnection.
     * The Cookie check is case-sensitive.
     */
    private void setCustomHeaders(HttpURLConnection httpURLConnection, Map<String, String> customHeaders) {
        if (null != customHeaders && customHeaders.size() > 0) {
            for (Map.Entry<String, String> header : customHeaders.entrySet()) {
                String key = header.getKey();
                if (HEADER_COOKIE.equals(key)) {
                    // the Cookie header is only taken from the cookie provider
                    continue;
                }
                httpURLConnection.setRequestProperty(key, header.getValue());
            }
        }
    }

    /**
     * A CertificateException cause leaves the public method as UnexpectedStateException carrying
     * the cause's message. Any other SSL error is only logged, and the caller returns its default
     * result.
     */
    private void handleSslException(SSLException e) {
        if (e.getCause() instanceof CertificateException) {
            throw new UnexpectedStateException(e.getCause().getMessage());
        } else {
            LOGGER.log('e', "Security exception when trying to open URL connection", e);
        }
    }

    /**
     * Pairs from all Set-Cookie values go into one map, so a later duplicate name overwrites an
     * earlier one, and attributes such as Path are stored like cookies. For example, "sid=1;
     * Path=/" followed by "sid=2" leaves sid→"2" and Path→"/".
     */
    private void storeCookies(HttpURLConnection dpConnection) {
        Map<String, List<String>> headers = dpConnection.getHeaderFields();
        if (null == headers) {
            LOGGER.log('d', "Response headers are null, can't process");
            return;
        }
        List<String> cookies = headers.get(HEADER_SET_COOKIE);
        if (null == cookies || cookies.isEmpty()) {
            LOGGER.log('d', "No cookie header set by reporting server");
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String cookie : cookies) {
            for (String param : cookie.split(";")) {
                // Only the first "=" separates name and value; a bare
                // name such as "Secure" is stored with a null value.
                String[] keyValue = param.split("=", 2);
                if (keyValue.length == 2) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();
                    if (!key.isEmpty()) params.put(key, value);
                } else if (keyValue.length == 1) {
                    String key = keyValue[0].trim();
                    if (!key.isEmpty()) params.put(key, null);
                }
            }
        }
        // The listener is not called when no non-empty name was found.
        if (!params.isEmpty()) {
            cookieStore.onHeaders(params);
        }
    }

    /**
     * Turns the path given to each public method into the URL to open; a MalformedURLException
     * here makes openConnection return null.
     */
    public interface UrlFactory {
        URL createUrl(String path) throws MalformedURLException;
    }
}
