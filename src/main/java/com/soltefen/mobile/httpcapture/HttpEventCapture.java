/*
 * Turns a finished OkHttp response into a "rawCapture" payload event. sendHttpEvent stamps the end
 * time and wraps the response in a ResponseSnapshot. It then builds request and response
 * HttpMessages under size limits from HttpEventFilter and asks isFiltered whether to drop the
 * exchange. Otherwise it builds an ExplorerData and publishes it to the eventSink. IO and null
 * failures while building a message fall back to HttpMessage.empty(), and sendHttpEvent logs
 * rather than throws any exception.
 */
package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpEventCapture extends HttpEventFilter{

    public final static Logger logger = LogFactory.getLogger(HttpEventCapture.class);

    public final EventSink eventSink;


    public HttpEventCapture(EventSink eventSink,Configuration2 config) {
        super(config);
        this.eventSink = eventSink;
    }


    /**
     * Latency is response end minus request start; for example, a start of 1000 ms and an end of
     * 1250 ms give 250. The start time is also passed on unchanged as the event's timestamp.
     */
    private ExplorerData buildRequestEvent(ResponseSnapshot responseObject, HttpMessage requestPayLoadData,HttpMessage responsePayLoadData) throws IOException {
        String url= responseObject.getUrl().toString();
        String requestMethod = responseObject.getRequestMethod();
        int statusCode = responseObject.getStatusCode();
        long latency = responseObject.getResponseEndTime() - responseObject.getRequestStartTime();

        return new ExplorerData(url, requestMethod, statusCode, requestPayLoadData, responsePayLoadData, latency,responseObject.getRequestStartTime());
    }


    /**
     * Publishes under type PayLoad, with the ExplorerData stored as attribute "rawhttp" of an
     * event named "rawCapture".
     */
    private void dispatch(final ExplorerData explorerData) {
        EventData eventData = new EventData("rawCapture");
        eventData.putAttribute("rawhttp",explorerData);
        eventSink.publish(EventSink.EventType.PayLoad, eventData);
    }

    /**
     * Copies the request body only when its declared length is positive and below getMaxCopySize,
     * then keeps at most getMaxPayLoadSize bytes. For example, a 5000-byte body with a 4096 limit
     * keeps 4096 bytes and marks the message cropped. A body at or above the copy limit is marked
     * cropped with no bytes kept. An unknown length (-1) or a missing body gives no bytes and no
     * crop. The reported size is the declared length, not the number of bytes kept.
     */
    public HttpMessage buildRequestPayload(Request request,final String host,ResponseSnapshot responseSnapshot) {
        HttpMessage httpMessage = null;
        try {
            RequestBody body = request.body();
            long bodySize = body != null ? body.contentLength() : 0;
            long bytesRead  = 0;
            byte[] requestPayLoad = null;
            boolean payloadCropped = false;
            if (bodySize>0){
                if(bodySize<getMaxCopySize()) {
                    okio.Buffer bodyBuffer = new okio.Buffer();
                    body.writeTo(bodyBuffer);
                    bytesRead = bodySize;
                    if(bytesRead  > getMaxPayLoadSize()){
                        bytesRead  = getMaxPayLoadSize();
                        payloadCropped = true;
                    }
                    requestPayLoad = bodyBuffer.readByteArray(bytesRead );
                } else {
                    payloadCropped = true;
                }
            }

            Map<String, List<String>> requestHeaders = responseSnapshot.getRequestHeaders();
            // The snapshot builds a fresh header map on each call, so adding Host here touches
            // only this message. Host is added only when a host is given and no "Host" key exists.
            if(host!=null) {
                if (requestHeaders != null && !requestHeaders.containsKey("Host")) {
                    requestHeaders.put("Host", Collections.singletonList(host));
                }
            }
            httpMessage = new HttpMessage(requestHeaders, requestPayLoad, bodySize, payloadCropped,0);
        }catch (IOException | NullPointerException e){
            httpMessage = HttpMessage.empty();
            logger.log('e', "failed to create requestPayLoadData", e);
        }
        return httpMessage;
    }

    /**
     * Loads the whole response body into its source buffer, measures it, and copies at most
     * getMaxPayLoadSize bytes out with copyTo, which leaves the buffered body unread for the app.
     * For example, a 10000-byte body with a 4096 limit copies 4096 bytes, reports 10000 and sets
     * cropped. An empty or missing body reports 0 with no payload.
     */
    public HttpMessage buildResponsePayload(Response response,ResponseSnapshot responseSnapshot){
        HttpMessage httpMessage = null;
        try {
            long bytesRead = 0;
            byte[] responsePayLoad = null;
            boolean payloadCropped = false;
            if (response!= null) {
                ResponseBody responseBody = response.body();
                if (responseBody != null && responseBody.source() != null) {
                    okio.BufferedSource bodySource = responseBody.source();
                    bodySource.request(Long.MAX_VALUE);
                    bytesRead = responseBody.source().buffer().size();
                    if(bytesRead>0){
                        okio.Buffer bodyBuffer = new okio.Buffer();
                        long copySize = bytesRead;
                        if(getMaxPayLoadSize() < bytesRead){
                            copySize = getMaxPayLoadSize();
                        }
                        bodySource.buffer().copyTo(bodyBuffer,0,copySize);
                        responsePayLoad = bodyBuffer.readByteArray();
                        if (bytesRead > getMaxPayLoadSize()) {
                            payloadCropped = true;
                        }
                    }
                }
            }
            Map<String, List<String>> responseHeaders = responseSnapshot.getResponseHeaders();
            httpMessage = new HttpMessage(responseHeaders,responsePayLoad,bytesRead,payloadCropped,0);
        }catch (IOException | NullPointerException e) {
            httpMessage = HttpMessage.empty();
            logger.log('e', "failed to create responsePayLoadData", e);
        }
        return httpMessage;
    }


    /**
     * The end time is read first, so the capture work below is not counted in latency.
     * httpResponse must be an OkHttp Response; anything else throws a ClassCastException, which is
     * caught and logged. A null response does nothing.
     */
    public void sendHttpEvent(final Object httpResponse,final String host,final long requestStartTime){
        final long responseEndTime =System.currentTimeMillis();
        try {
            if (httpResponse != null) {
                final Response response = ((Response) httpResponse).newBuilder().build();
                ResponseSnapshot responseSnapshot = new ResponseSnapshot(response, requestStartTime, responseEndTime);
                final HttpMessage requestPayLoadData = buildRequestPayload(response.request(), host, responseSnapshot);
                final HttpMessage responsePayLoadData = buildResponsePayload(response, responseSnapshot);
                // When isFiltered returns true, the exchange is dropped without building or
                // publishing an event.
                if(isFiltered(responseSnapshot, responsePayLoadData.getPayload(),requestPayLoadData.getPayload())){
                    return;
                } else {
                    ExplorerData explorerData = buildRequestEvent(responseSnapshot,requestPayLoadData,responsePayLoadData);
                    dispatch(explorerData);
                }
            }
        }catch (Exception e){
            logger.log('e',"SendHttpEvent Error",e);
        }
    }
}
