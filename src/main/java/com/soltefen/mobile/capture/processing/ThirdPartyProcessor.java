/*
 * Turns captured network payloads into third-party events as a step in the event chain. For a
 * PayLoad trigger, and only while rules are loaded, it finds the first rule whose matcher occurs
 * in the payload URL and the explorer registered for the capture's id. The explorer then collects
 * parameters, and the event's attributes and type are rewritten. onConfig passes the thirdParty
 * configuration section to the explorer registry first and then to the rule registry.
 */
package com.soltefen.mobile.capture.processing;

import java.util.Collection;
import java.util.Map;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.httpcapture.ExplorerData;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public class ThirdPartyProcessor extends EventProcessor implements ConfigListener{
    public static final String THIRD_PARTY_KEY = "thirdParty";
    public static final Logger LOGGER = LogFactory.getLogger(ThirdPartyProcessor.class);
    public final UrlRuleRegistry ruleRegistry;
    public final ExplorerRegistry explorerRegistry;

    public ThirdPartyProcessor() {
        this(new UrlRuleRegistry(), new ExplorerRegistry());
    }

    @ApiInternal
    public ThirdPartyProcessor(UrlRuleRegistry ruleRegistry, ExplorerRegistry explorerRegistry) {
        this.ruleRegistry = ruleRegistry;
        this.explorerRegistry = explorerRegistry;
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType type) {
        // Triggers other than payloads, and payloads that arrive while no rules are loaded, pass
        // through as Processed without inspection.
        if (TriggerType.PayLoad == type && !ruleRegistry.isEmpty()) {
            ExplorerData data = eventInfo.getRawCapture();
            if (data != null && data.getPayload() != null) {
                UrlRule rule = ruleRegistry.findRuleFor(data.getUrl());
                // With no matching rule or no explorer, the event is left as it was and the result
                // is still Processed.
                if (rule != null) {
                    LOGGER.log('d', "Start explorer data=%s", data);
                    ExplorerRegistry.Explorer explorer = explorerRegistry.find(data.getId());
                    if (explorer != null) {
                        Collection<Map<String, Object>> parameters = explorer.collect(data, rule);
                        eventInfo.setAttributes(new ThirdPartyEvent(parameters, rule.getType(), rule.getUrlMatcher()));
                        eventInfo.setType(EventCategory.thirdPartyEvent);
                    }
                }
            } else {
                LOGGER.log('w', "unexpected state pay load data is null for pay load event");
                // Discard makes handle throw, so a payload event without captured data is dropped
                // from the rest of the chain.
                return ProcessResult.Discard;
            }
        }

        return ProcessResult.Processed;
    }

    @Override
    public void onConfig(Configuration2 configuration) {
        Configuration2 thirdPartySection = configuration.getSection(THIRD_PARTY_KEY);
        explorerRegistry.configure(thirdPartySection);
        ruleRegistry.loadRules(thirdPartySection);
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.THIRD_PARTY_KEYS;
    }
}
