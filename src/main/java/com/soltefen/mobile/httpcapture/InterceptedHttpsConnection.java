/*
 * Wraps an HttpsURLConnection and delegates the standard connection calls to it, while recording
 * timing, request headers and payloads for a single report through the HttpEventReporter. The
 * first call that starts the exchange (connect, a stream getter or a response getter) sets
 * interceptTime. Response getters then ask the reporter to schedule completion. getInputStream and
 * getErrorStream return streams wrapped by the reporter, which is handed this object.
 * getOutputStream wraps the request body once so it can later be read back through
 * getRequestPayload. The reported flag allows at most one reportHttpEvent call, whichever path
 * reaches it first.
 */
package com.soltefen.mobile.httpcapture;

import android.annotation.TargetApi;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class InterceptedHttpsConnection extends HttpsURLConnection implements PayloadListener, HttpEvent {

    public final static Logger logger = LogFactory.getLogger( InterceptedHttpsConnection.class);
    
    /**
     * Set once by report through compareAndSet. Once it is true, later reports are ignored,
     * completion is no longer scheduled, and new input streams are returned unwrapped.
     */
    public AtomicBoolean reported = new AtomicBoolean();
    public final HttpsURLConnection connection;
    public final HttpEventReporter reporter;
    /**
     * Headers as seen through this wrapper: the Host from the constructor URL plus whatever is set
     * or added through setRequestProperty and addRequestProperty. Properties set directly on the
     * inner connection are not mirrored here.
     */
    public final Map<String,List<String>> requestHeaders;
    public CapturedOutputStream capturedStream;
    /**
     * Zero until markIntercepted first runs; getRequestStartTime returns it as is, so a connection
     * that was never touched reports 0.
     */
    public long interceptTime;
    /**
     * Set by scheduleCompletion and overwritten by reportPayload, so a streamed body reports the
     * time its stream finished.
     */
    public long completionTime;
    /**
     * Together with reported, keeps scheduleCompletion from calling schedulePayload again after
     * its first call.
     */
    public boolean completionScheduled;
    /**
     * Set when a response stream is requested, which tells reportWithoutPayload to leave reporting
     * to that stream.
     */
    public boolean inputStreamRequested;

    /**
     * Throws NullPointerException when connection is null. The Host header comes from the URL
     * given here, while getUrl and getURL later return the inner connection's URL.
     */
    public InterceptedHttpsConnection(URL url, HttpsURLConnection connection, HttpEventReporter reporter) {
        super(url);
        Objects.requireNonNull(connection, "Internal url-connection must be provided !");
        this.connection = connection;
        this.reporter = reporter;
        requestHeaders = new HashMap<String,List<String>>();
        String host = url.getHost();
        if(host !=null){
            requestHeaders.put("Host", Arrays.asList(host));
        }
    }

    /**
     * compareAndSet lets exactly one caller through, even if a stream end and a scheduled
     * completion race. For example, reportPayload after an earlier reportWithoutPayload only logs.
     */
    private void report(byte[] httpsRequestPayload, long bytesRead, boolean payloadCropped, int actions) throws IOException {
        if (reported.compareAndSet(false, true)) {
            reporter.reportHttpEvent(this, httpsRequestPayload, bytesRead, payloadCropped, actions);
            logger.log('i', "Reporting HTTPS request for URL %s", getUrl() );
        } else {
            logger.log('d', "HTTPS request for URL %s is ignored since it is already reported", getUrl() );
        }
    }

    /**
     * Runs after each response getter. Only the first call made before any report records
     * completionTime and asks the reporter to schedule this connection.
     */
    private void scheduleCompletion() {
        if (!completionScheduled && !reported.get()) {
            completionTime = System.currentTimeMillis();
            reporter.schedulePayload(this);
            completionScheduled = true;
            logger.log('d', "Scheduled HTTPS completion task for URL %s", getUrl() );
        }
    }

    /**
     * Keeps the earliest start time, because later calls see a non-zero interceptTime and do
     * nothing.
     */
    private void markIntercepted() {
        if(interceptTime==0){
            logger.log('d', "Intercepted request: %s" , getUrl());
            interceptTime = System.currentTimeMillis();
        }
    }

    @Override
    public URL getUrl() {
        return connection.getURL();
    }

    @Override
    public void reportWithoutPayload(int actions) throws IOException {
        // if getInputStream was called, the payload is reported later, once the wrapped stream is consumed
        if (!inputStreamRequested) {
            report(null, 0, false, actions);
        } else {
            logger.log('d', "Not reporting request for URL %s since getInputStreamCalled was called and will be reported later", getUrl() );
        }
    }

     /**
      * Records the moment the payload arrived as the completion time, then reports it with action
      * code 0.
      */
     @Override
    public void reportPayload(byte[] requestPayLoad, long bytesRead, boolean payloadCropped) throws IOException {
        completionTime = System.currentTimeMillis();
        report(requestPayLoad, bytesRead, payloadCropped, 0);
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        // The inner connection is updated first, so if it throws (for example, once connected) the
        // captured headers stay unchanged; setRequestProperty follows the same order.
        connection.addRequestProperty(field, newValue);
        HttpCaptureUtils.addHeaderValue(requestHeaders, field, newValue);
    }

    @Override
    public long getRequestStartTime() {
        return interceptTime;
    }

    /**
     * Copies the header fields into a new HashMap, so callers can change the returned map without
     * altering the connection's.
     */
    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return new HashMap<>(connection.getHeaderFields());
    }

    @Override
    public void connect() throws IOException {
        // Interception is marked before delegating, so the start time comes before the TLS
        // handshake.
        markIntercepted();
        connection.connect();
    }

    @Override
    public Map<String, List<String>> getRequestHeaders(){
        return requestHeaders;
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    /**
     * Null until getOutputStream has been called.
     */
    @Override
    public CapturedOutputStream getRequestPayload(){
        return capturedStream;
    }

    /**
     * Equal to itself or to anything the inner connection equals, such as the inner connection
     * itself; hashCode matches by also delegating.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || connection.equals(obj);
    }

    /**
     * Zero until completion is scheduled or a payload is reported.
     */
    @Override
    public long getResponseEndTime() {
        return completionTime;
    }

    @Override
    public int getStatusCode() throws IOException {
        // Reads the code without marking interception or scheduling completion, unlike
        // getResponseCode.
        return connection.getResponseCode();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return connection.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    /**
     * As with every response getter here, the start is marked before the call and completion is
     * scheduled only after the inner call returns. If the inner call throws, nothing is scheduled.
     */
    @Override
    public Object getContent() throws IOException {
        markIntercepted();
        Object content = connection.getContent();
        scheduleCompletion();
        return content;
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        markIntercepted();
        Object content = connection.getContent(classes);
        scheduleCompletion();
        return content;
    }

    @Override
    public String getContentEncoding() {
        markIntercepted();
        String contentEncoding = connection.getContentEncoding();
        scheduleCompletion();
        return contentEncoding;
    }

    @Override
    public int getContentLength() {
        markIntercepted();
        int contentLength = connection.getContentLength();
        scheduleCompletion();
        return contentLength;
    }
    @TargetApi(24)
    @Override
    public long getContentLengthLong() {
        markIntercepted();
        long contentLengthLong = connection.getContentLengthLong();
        scheduleCompletion();
        return contentLengthLong;
    }

    @Override
    public String getContentType() {
        markIntercepted();
        String contentType = connection.getContentType();
        scheduleCompletion();
        return contentType;
    }

    @Override
    public long getDate() {
        markIntercepted();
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
        // The flag is set first. Once the connection has been reported, the raw error stream is
        // returned so it is not captured a second time.
        inputStreamRequested = true;
        markIntercepted();
        return reported.get() ? connection.getErrorStream() : reporter.wrapInputStream(connection.getErrorStream(), this);
    }

    @Override
    public long getExpiration() {
        markIntercepted();
        long expiration = connection.getExpiration();
        scheduleCompletion();
        return expiration;
    }

    @Override
    public String getHeaderField(int index) {
        markIntercepted();
        String headerField = connection.getHeaderField(index);
        scheduleCompletion();
        return headerField;
    }

    @Override
    public String getHeaderField(String key) {
        markIntercepted();
        String headerField = connection.getHeaderField(key);
        scheduleCompletion();
        return headerField;
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        markIntercepted();
        long headerFieldDate = connection.getHeaderFieldDate(field, defaultValue);
        scheduleCompletion();
        return headerFieldDate;
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        markIntercepted();
        int headerFieldInt = connection.getHeaderFieldInt(field, defaultValue);
        scheduleCompletion();
        return headerFieldInt;
    }

    @Override
    public String getHeaderFieldKey(int position) {
        markIntercepted();
        String headerFieldKey = connection.getHeaderFieldKey(position);
        scheduleCompletion();
        return headerFieldKey;
    }
    @TargetApi(24)
    @Override
    public long getHeaderFieldLong(String field, long defaultValue) {
        markIntercepted();
        long headerFieldLong = connection.getHeaderFieldLong(field, defaultValue);
        scheduleCompletion();
        return headerFieldLong;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        markIntercepted();
        // Returns the inner connection's own map, unlike getResponseHeaders, which hands out a
        // copy.
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        scheduleCompletion();
        return headerFields;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return connection.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        markIntercepted();
        // If the inner getInputStream throws, inputStreamRequested stays false and
        // reportWithoutPayload can still report.
        InputStream inputStream = connection.getInputStream();
        inputStreamRequested = true;
        return reported.get() ? inputStream : reporter.wrapInputStream(inputStream, this);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        markIntercepted();
        long lastModified = connection.getLastModified();
        scheduleCompletion();
        return lastModified;
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return connection.getLocalCertificates();
    }

    @Override
    public Principal getLocalPrincipal() {
        return connection.getLocalPrincipal();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        markIntercepted();
        OutputStream outputStream = connection.getOutputStream();
        // Only the first call wraps; later calls return the same wrapper so the request body is
        // collected in one place, even though the inner stream is fetched again each time.
        if (capturedStream == null) {
            capturedStream = reporter.wrapOutputStream(outputStream);
        }
        return capturedStream;
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return connection.getPeerPrincipal();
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
        markIntercepted();
        int responseCode = connection.getResponseCode();
        scheduleCompletion();
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        markIntercepted();
        String responseMessage = connection.getResponseMessage();
        scheduleCompletion();
        return responseMessage;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return connection.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return connection.getServerCertificates();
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
    public void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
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
    public void setHostnameVerifier(HostnameVerifier newValue) {
        connection.setHostnameVerifier(newValue);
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
        HttpCaptureUtils.putHeader(requestHeaders, field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        connection.setSSLSocketFactory(sf);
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
