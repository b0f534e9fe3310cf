/*
 * Rewrites captured HTTP payload events before they become network event attributes. For each
 * PayLoad-triggered event that is not a third-party event, process looks up a FieldFilter for the
 * URL in headerRules and runs its rule lists through applyRules on the request and response. It
 * then strips null or configured header names from both messages and wraps the result in a
 * NetworkEvent together with maxPayloadSize. onConfig refreshes the size limit and exclusion list
 * from the rawCapture section and passes the whole configuration on to headerRules, so these
 * fields are shared state read by every later process call.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.httpcapture.CaptureConfig;
import com.soltefen.mobile.httpcapture.ExplorerData;
import com.soltefen.mobile.httpcapture.HttpMessage;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.events.FieldFilter;
import com.soltefen.mobile.events.NetworkEvent;
import com.soltefen.mobile.events.RuleKey;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class PayloadProcessor extends EventProcessor implements ConfigListener {

    public static final String MAX_PAYLOAD_SIZE_KEY = "maxPayLoadSize";
    public static final String HEADERS_TO_EXCLUDE_KEY = "headersToExclude";
    private static final Logger LOG = LogFactory.getLogger(PayloadProcessor.class);

    private final FieldMasker headerTransformer;
    /**
     * These defaults equal the fallbacks onConfig uses, so behaviour before the first
     * configuration matches an empty rawCapture section.
     */
    private int maxPayloadSize = 4096;
    private Collection<String> headersToExclude = Collections.emptySet();
    private CaptureConfig headerRules = new CaptureConfig();

    public PayloadProcessor(FieldMasker fieldMasker){
         headerTransformer = fieldMasker;
    }

    /**
     * Type 1 rebuilds the message with a null body and zero length but keeps the headers and the
     * truncation and debug flags. Type 2 masks fields and keeps the source if the masker returns null. Any other type
     * leaves the message as it is.
     */
    private HttpMessage applyRule(HttpMessage source, RuleKey rule) {
        switch (rule.getType()) {
            case 1:
                return new HttpMessage(source.getHeaders(), null, 0, source.isTruncated(), source.getDebug());
            case 2:
                HttpMessage message = headerTransformer.maskFields(source, rule);
                    if (message != null) {
                        return message;
                    }
        }
        return source;
    }

    /**
     * Applies rules in iteration order, feeding each result into the next. A null result or a null
     * body ends the loop, so a type 1 rule hides every later rule: with rules of types 2, 1, 2
     * only the first two run. An empty collection returns the source untouched.
     */
    private HttpMessage applyRules(HttpMessage source, Collection<RuleKey> rules) {
        if (!rules.isEmpty()) {
            HttpMessage after = source;
            for (RuleKey rule : rules) {
                after = applyRule(after, rule);
                if (after == null || after.getBody() == null) {
                    break;
                }
            }
            return after;
        }
        return source;
    }

    /**
     * Removes entries through the key iterator of the map returned by getHeaders, dropping null
     * names as well as names the exclusion collection contains; a null message or an empty map is
     * left alone.
     */
    private void removeExcludedHeaders(HttpMessage httpMessage){
        if(httpMessage != null && httpMessage.getHeaders() != null && !httpMessage.getHeaders().isEmpty()) {
            Iterator<String> headersToRemoveItr = httpMessage.getHeaders().keySet().iterator();
            while (headersToRemoveItr.hasNext()){
                String header = headersToRemoveItr.next();
                if(header == null || headersToExclude.contains(header)){
                    headersToRemoveItr.remove();
                    LOG.log('d',"Excluded header %s from request", header);
                }
            }
        }
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType eventType) {
        // Only PayLoad triggers for non-third-party events are rewritten; every other event falls
        // through to Processed unchanged.
        if (TriggerType.PayLoad == eventType && EventCategory.thirdPartyEvent != eventInfo.getType())  {
            ExplorerData rawData = eventInfo.getRawCapture();
            // Only the response is required here and its absence discards the event; the request
            // is not checked.
            if(rawData == null || rawData.getResponse() == null){
                LOG.log('w', "unexpected state pay load data is null for pay load event");
                return ProcessResult.Discard;
            }
            // Without a matching filter the original capture object is kept, so header exclusion
            // below works on its messages directly.
            FieldFilter filter = headerRules.findMaskingRule(rawData.getUrl());
            if (filter != null) {
                HttpMessage request = rawData.getRequest();
                HttpMessage response = rawData.getResponse();
                // Requests get the filter's include rules and responses its exclude rules; the
                // masked pair is then packed into a new ExplorerData with every other field copied
                // across.
                HttpMessage maskedRequest = applyRules(request, filter.getInclude());
                HttpMessage maskedResponse = applyRules(response, filter.getExclude());

                rawData = new ExplorerData(rawData.getUrl(),
                                            rawData.getMethod(),
                                            rawData.getStatusCode(),
                                            maskedRequest,
                                            maskedResponse,
                                            rawData.getDuration(),
                                            rawData.getStartTime());
            }
            // Exclusion runs after masking and whether or not a filter matched, so it acts on
            // whichever messages are handed to the NetworkEvent.
            removeExcludedHeaders(rawData.getRequest());
            removeExcludedHeaders(rawData.getResponse());
            // The current maxPayloadSize, 4096 unless configured, is passed along with the data.
            eventInfo.setAttributes(new NetworkEvent(rawData, maxPayloadSize));
        }
        return ProcessResult.Processed;
    }

    @Override
    public void onConfig(Configuration2 configuration) {
        // Size and exclusion settings come from the rawCapture sub-section, falling back to 4096
        // and an empty set; the masking rules read the full configuration instead.
        Configuration2 rawCapture = configuration.getSection("rawCapture");
        maxPayloadSize =
                rawCapture.getInt(MAX_PAYLOAD_SIZE_KEY, 4096);
        headersToExclude =
                rawCapture.getCollection(HEADERS_TO_EXCLUDE_KEY, Collections.<String>emptySet());
        headerRules.onConfig(configuration);
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.EVENT_TYPES;
    }
}
