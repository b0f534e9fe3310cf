/*
 * Adds to the filter the steps that wrap a connection's streams for capture and turn a finished
 * exchange into a PayLoad event. wrapInputStream and wrapOutputStream attach wrappers sized by the
 * payload cap. reportHttpEvent reads the captured request body, applies the filter and dispatches
 * one event holding both messages and the timing. schedulePayload delays a report with no response
 * body by one second, and dispatches at once if scheduling throws.
 */
package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.tasks.TaskScheduler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class HttpEventReporter extends HttpEventFilter {

    public static final Logger LOG = LogFactory.getLogger(HttpEventReporter.class);

    public final EventSink eventDispatcher;
    public final TaskScheduler scheduler;

    /**
     * Action codes passed to reportWithoutPayload and stored on the response message: 1 when the
     * scheduled task runs, 2 when scheduling failed and dispatch ran on the calling thread.
     */
    public static final int PAYLOAD_ACTION = 1;
    public static final int FALLBACK_ACTION = 2;

    public HttpEventReporter(EventSink eventDispatcher, Configuration2 configuration, TaskScheduler scheduler) {
        super(configuration);
        this.eventDispatcher = eventDispatcher;
        this.scheduler = scheduler;
    }

    /**
     * A null stream gives null, so callers can return the connection's result unchanged. The
     * listener is registered before the wrapper is handed out.
     */
    public PayloadCaptureStream wrapInputStream(InputStream inputStream, PayloadListener listener) {
        if (inputStream == null) {
            return null;
        }
        PayloadCaptureStream wrapper = new PayloadCaptureStream(inputStream, getMaxPayLoadSize());
        wrapper.addListener(listener);
        return wrapper;
    }


    public CapturedOutputStream wrapOutputStream(OutputStream stream) {
        if (stream == null) {
            return null;
        }
        return new CapturedOutputStream(stream, getMaxPayLoadSize());
    }

    /**
     * flag is stored on the response message, while the request message always gets 0. The request
     * side comes from the event's captured output stream; with no body written it becomes null, 0
     * and false.
     */
    public void reportHttpEvent(HttpEvent httpEvent, byte[] response, long responseSize, boolean isTruncated, int flag) throws IOException {
        CapturedOutputStream requestBody = httpEvent.getRequestPayload();
        byte[] request = null;
        long requestSize = 0;
        boolean isRequestTruncated = false;
        if (requestBody != null) {
            request = requestBody.getCapturedBytes();
            requestSize = requestBody.getTotalSize();
            isRequestTruncated = requestBody.isTruncated();
        }
        // The request bytes are read before filtering because the content-type rule needs them. A
        // filtered exchange dispatches nothing.
        if (isFiltered(httpEvent, response, request)) {
            return;
        }
        EventData eventData = new EventData(RAW_CAPTURE_KEY);

        HttpMessage requestMessage = new HttpMessage(httpEvent.getRequestHeaders(), request, requestSize, isRequestTruncated, 0);
        HttpMessage responseMessage = new HttpMessage(httpEvent.getResponseHeaders(), response, responseSize, isTruncated, flag);

        // Both times are epoch milliseconds; a zero end time, when no completion was recorded,
        // gives a zero duration.
        long responseEndTime = httpEvent.getResponseEndTime();
        // For example, a start of 1000 and an end of 1250 give 250 ms.
        long duration = responseEndTime == 0 ? 0 : responseEndTime - httpEvent.getRequestStartTime();
        // The status code is read again here, so an IOException can still pass to the caller after
        // the filter has accepted the event.
        ExplorerData explorerData = new ExplorerData(httpEvent.getUrl().toExternalForm(), httpEvent.getRequestMethod(), httpEvent.getStatusCode(),
                requestMessage, responseMessage, duration, httpEvent.getRequestStartTime());

        eventData.putAttribute("rawhttp", explorerData);
        eventDispatcher.dispatch(EventSink.EventType.PayLoad, eventData);
    }


    /**
     * The task runs one second later under the Payload task type. Only an exception thrown by
     * schedule itself, not by the task, triggers the immediate fallback with action 2.
     */
    public void schedulePayload(final PayloadListener listener) {
        try {
            scheduler.schedule(new Runnable() {
                public void run() {
                    runPayloadTask(HttpEventReporter.this, listener, PAYLOAD_ACTION);
                }
            }, TaskScheduler.TaskType.Payload, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOG.log('e', "Failed scheduling payload event", e, new Object[0]);
            dispatchPayload(listener, FALLBACK_ACTION);
        }
    }

    public static void runPayloadTask(HttpEventReporter httpEventReporter, PayloadListener listener, int action) {
        httpEventReporter.dispatchPayload(listener, action);
    }

    /**
     * Exceptions from the listener, including an IOException from reporting, are logged and
     * swallowed, so neither the scheduled task nor the fallback path passes them on.
     */
    private void dispatchPayload(PayloadListener listener, int action) {
        try {
            listener.reportWithoutPayload(action);
        } catch (Exception e) {
            LOG.log('e', "Failed handling payload event", e, new Object[0]);
        }
    }
}
