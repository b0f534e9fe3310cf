/*
 * Wraps an HttpURLConnection, forwards calls to it, and records the exchange for a reporter. The
 * first call that reaches the network stamps the start time. Headers set through the wrapper are
 * copied into a local map, and the output stream is wrapped to capture the request body. Asking
 * for a body stream wraps it with this object as listener, so reportPayload can deliver the
 * captured response. Calls that read only response metadata schedule a delayed
 * reportWithoutPayload, which does nothing once a body stream was requested. An atomic flag keeps
 * the exchange to at most one report.
 */
package com.soltefen.mobile.httpcapture;

import android.annotation.TargetApi;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReportingHttpURLConnection extends HttpURLConnection implements PayloadListener, HttpEvent {


    public static final Logger LOG = LogFactory.getLogger(ReportingHttpURLConnection.class);

    public final HttpURLConnection connection;
    public final Map<String, List<String>> requestHeaders;
    public final HttpEventReporter reporter;
    /**
     * Set once the delayed completion task is scheduled, so later metadata calls do not schedule
     * another one.
     */
    public boolean completionScheduled;

    /**
     * Zero means not started; markRequestStart sets it only while it is still zero.
     * responseEndTime stays zero until a completion path sets it, and the reporter turns a zero
     * end into a zero duration.
     */
    public long requestStartTime;
    public long responseEndTime;
    /**
     * Lets only the first of the delayed task and the body stream path dispatch an event, even
     * when they run on different threads.
     */
    public AtomicBoolean reported = new AtomicBoolean();
    /**
     * Once true, the delayed task does not report and leaves reporting to the wrapped body stream.
     */
    public boolean getInputStreamCalled;
    /**
     * Created by the first getOutputStream call and reused after that; null when no body was
     * written through the wrapper.
     */
    public CapturedOutputStream requestPayload;

    public ReportingHttpURLConnection(URL url, HttpURLConnection conn, HttpEventReporter reporter) {
        super(url);
        // The inner connection is required because the overridden methods delegate to it.
        Objects.requireNonNull(conn, "Internal url-connection must be provided!");
        connection = conn;
        this.reporter = reporter;
        requestHeaders = new HashMap<>();
        // The Host value comes from the URL passed in, while getUrl reads the inner connection's
        // URL.
        String hostname = url.getHost();
        if (hostname != null) {
            requestHeaders.put(HOST_HEADER, Arrays.asList(hostname));
        }
    }

    @Override
    public URL getUrl() {
        return connection.getURL();
    }

    @Override
    public void reportWithoutPayload(int action) throws IOException {
        if (!getInputStreamCalled) {
            report(null, 0, false, action);
        } else {
            LOG.log('d', "Not reporting request for URL %s since getInputStreamCalled was called and will be reported later", getUrl());
        }
    }

    @Override
    public void reportPayload(byte[] response, long size, boolean isTruncated) throws IOException {
        responseEndTime = System.currentTimeMillis();
        report(response, size, isTruncated, 0);
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
        HttpCaptureUtils.addHeaderValue(requestHeaders, field, newValue);
    }


    @Override
    public long getRequestStartTime() {
        return requestStartTime;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Returns a copy, so the filter and reporter cannot change the connection's map. Unlike
        // getHeaderFields on this wrapper, it neither stamps the start nor schedules completion,
        // so reporting does not start another report.
        return new HashMap<>(connection.getHeaderFields());
    }


    @Override
    public void connect() throws IOException {
        markRequestStart();
        connection.connect();
    }

    private void markRequestStart() {
        if (requestStartTime == 0) {
            LOG.log('d', "Intercepted request: %s", getUrl());
            requestStartTime = System.currentTimeMillis();
        }
    }

    private void report(byte[] response, long size, boolean isTruncated, int action) throws IOException {
        // The flag flips before dispatch, so a second caller is ignored even if the first dispatch
        // throws.
        if(reported.compareAndSet(false, true)) {
            reporter.reportHttpEvent(this, response, size, isTruncated, action);
            LOG.log('i', "Reporting HTTP request for URL %s",getUrl());
        } else {
            LOG.log('d', "HTTP request for URL %s is ignored since it is already reported",getUrl());
        }
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public CapturedOutputStream getRequestPayload() {
        return requestPayload;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || connection.equals(obj);
    }

    @Override
    public long getResponseEndTime() {
        return responseEndTime;
    }

    @Override
    public int getStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        markRequestStart();
        Object content = connection.getContent();
        scheduleCompletion();
        return content;
    }

    /**
     * Runs only after the delegated call returns, so an exception from the connection skips
     * scheduling. It stamps the end time, then asks the reporter for the delayed
     * reportWithoutPayload. Nothing is scheduled once the exchange is reported or a task already
     * exists.
     */
    private void scheduleCompletion() {
        if (!completionScheduled && !reported.get()) {
            responseEndTime = System.currentTimeMillis();
            reporter.schedulePayload(this);
            completionScheduled = true;
            LOG.log('d', "Scheduled HTTP completion task for URL %s", getUrl());
        }
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        markRequestStart();
        Object content = connection.getContent(types);
        scheduleCompletion();
        return content;
    }

    @Override
    public String getContentEncoding() {
        // The response-metadata getters from here on follow the getContent pattern: stamp the
        // start, delegate, then schedule completion.
        markRequestStart();
        String contentEncoding = connection.getContentEncoding();
        scheduleCompletion();
        return contentEncoding;
    }

    @Override
    public int getContentLength() {
        markRequestStart();
        int contentLength = connection.getContentLength();
        scheduleCompletion();
        return contentLength;
    }

    @TargetApi(24)
    @Override
    public long getContentLengthLong() {
        markRequestStart();
        long contentLengthLong = connection.getContentLengthLong();
        scheduleCompletion();
        return contentLengthLong;
    }

    @Override
    public String getContentType() {
        markRequestStart();
        String contentType = connection.getContentType();
        scheduleCompletion();
        return contentType;
    }

    @Override
    public long getDate() {
        markRequestStart();
        long date = connection.getDate();
        scheduleCompletion();
        return date;
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        // The flag is set before the stream is fetched, so even a null error stream blocks the
        // delayed report, and no completion is scheduled here. After a report the raw stream is
        // returned, so the body is not captured a second time.
        getInputStreamCalled = true;
        markRequestStart();
        return reported.get() ? connection.getErrorStream() : reporter.wrapInputStream(connection.getErrorStream(), this);
    }

    @Override
    public long getExpiration() {
        markRequestStart();
        long expiration = connection.getExpiration();
        scheduleCompletion();
        return expiration;
    }

    @Override
    public String getHeaderField(int pos) {
        markRequestStart();
        String headerField = connection.getHeaderField(pos);
        scheduleCompletion();
        return headerField;
    }

    @Override
    public String getHeaderField(String key) {
        markRequestStart();
        String headerField = connection.getHeaderField(key);
        scheduleCompletion();
        return headerField;
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        markRequestStart();
        long date = connection.getHeaderFieldDate(field, defaultValue);
        scheduleCompletion();
        return date;
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        markRequestStart();
        int headerFieldInt = connection.getHeaderFieldInt(field, defaultValue);
        scheduleCompletion();
        return headerFieldInt;
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        markRequestStart();
        String headerFieldKey = connection.getHeaderFieldKey(posn);
        scheduleCompletion();
        return headerFieldKey;
    }

    @TargetApi(24)
    @Override
    public long getHeaderFieldLong(String name, long Default) {
        markRequestStart();
        long headerFieldLong = connection.getHeaderFieldLong(name, Default);
        scheduleCompletion();
        return headerFieldLong;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        markRequestStart();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        // Returns the connection's own map, unlike getResponseHeaders, which copies it.
        scheduleCompletion();
        return headerFields;
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        markRequestStart();
        InputStream stream = connection.getInputStream();
        // Unlike getErrorStream, the flag is set only after the connection returns a stream. An
        // IOException, as for an error status, therefore leaves the delayed report path open.
        getInputStreamCalled = true;
        return reported.get() ? stream : reporter.wrapInputStream(stream, this);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        markRequestStart();
        long lastModified = connection.getLastModified();
        scheduleCompletion();
        return lastModified;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        markRequestStart();
        OutputStream stream = connection.getOutputStream();
        // The first wrapper is kept, so a body written through several calls is reported whole.
        if (requestPayload == null) {
            // If the connection gives a null stream, wrapOutputStream returns null and the next
            // call tries again.
            requestPayload = reporter.wrapOutputStream(stream);
        }
        return requestPayload;
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        markRequestStart();
        // This is the usual trigger for callers that check the status before reading the body. If
        // getInputStream follows within one second, the task finds getInputStreamCalled set and
        // leaves reporting to the body stream.
        int responseCode = connection.getResponseCode();
        scheduleCompletion();
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        markRequestStart();
        String responseMessage = connection.getResponseMessage();
        scheduleCompletion();
        return responseMessage;
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunklen) {
        connection.setChunkedStreamingMode(chunklen);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @TargetApi(19)
    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);

    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
        // The copied values are replaced, so a set after two adds of the same name leaves one
        // value in requestHeaders.
        HttpCaptureUtils.putHeader(requestHeaders, field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }
}
