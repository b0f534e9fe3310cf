/*
 * Holds the URL rules parsed from configuration and finds the rule for a request URL. loadRules
 * turns each entry of the rules collection into a UrlRule, logs and drops malformed ones, and
 * replaces the whole set at once. findRuleFor returns the first rule, in configuration order,
 * whose matcher is a substring of the URL. The rule list is one synchronized list shared by
 * loadRules and the lookups, and it is locked on itself for compound steps.
 */
package com.soltefen.mobile.capture.processing;

import android.text.TextUtils;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.capture.processing.UrlRule.RuleCondition;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class UrlRuleRegistry {

    public static final String RULES_KEY = "rules";
    public static final String TYPE_KEY = "type";

    public static final String URL_MATCHER_KEY = "urlMatcher";
    public static final String ATTRIBUTES_KEY = "attributes";
    public static final String ID_KEY = "id";
    public static final String PATH_KEY = "path";
    public static final String REQUEST_KEY = "req";
    public static final String RESPONSE_KEY = "res";
    public static final Logger LOGGER = LogFactory.getLogger(UrlRuleRegistry.class);
    public final Collection<UrlRule> rules;

    public UrlRuleRegistry() {
        this.rules = Collections.synchronizedList(new ArrayList<UrlRule>());
    }

    @SuppressWarnings("unchecked")
    private Collection<RuleCondition> parseRuleSection(Collection<Map<String, Object>> section) {
        if(section == null || section.isEmpty()){
            return null;
        }

        Collection<RuleCondition> rules = new ArrayList<>(section.size());

        for (Map<String, Object> ruleSection : section) {
            String id = (String) ruleSection.get(ID_KEY);
            Collection<String> attributes = (Collection<String>) ruleSection.get(ATTRIBUTES_KEY);
            Collection<String> path = (Collection<String>) ruleSection.get(PATH_KEY);

            if(attributes == null || attributes.isEmpty()) {
                LOGGER.log('e', "wrong configuration attributes=%s,paths=%s", attributes, path);
            }else {
                rules.add(new RuleCondition(id, attributes, path));
            }

        }
        return rules.isEmpty() ? null : rules;
    }

    public UrlRule findRuleFor(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Iteration holds the list's lock, so a concurrent loadRules cannot modify it mid-loop.
        synchronized (rules) {
            for (UrlRule rule : rules) {
                // Substring match: a matcher of api/cart matches shop/api/cart?id=1. When several
                // rules match, the one loaded earliest wins.
                if (url.contains(rule.getUrlMatcher())) {
                    return rule;
                }
            }
        }

        return null;

    }

    @ApiInternal
    public Collection<UrlRule> getRules() {
        return rules;
    }

    @SuppressWarnings("unchecked")
    public void loadRules(Configuration2 config) {
        // The new rules are built first and swapped in under the list's lock, so lookups see
        // either the old or the new set.
        Collection<UrlRule> loaded = new ArrayList<>();
        for (Map<String, Object> rule : config.getCollection(RULES_KEY, Collections.<Map<String, Object>>emptySet())) {
            Collection<RuleCondition> requests = parseRuleSection((Collection<Map<String, Object>>) rule.get(REQUEST_KEY));
            Collection<RuleCondition> responses = parseRuleSection((Collection<Map<String, Object>>) rule.get(RESPONSE_KEY));
            String urlMatcher = (String) rule.get(URL_MATCHER_KEY);
            String type = (String) rule.get(TYPE_KEY);

            // A rule is kept only with a non-empty matcher and type and at least one valid request
            // or response condition; a rule with only res conditions is still kept.
            if ((requests == null && responses == null) || TextUtils.isEmpty(urlMatcher) || TextUtils.isEmpty(type)) {
                LOGGER.log('e', "wrong configuration requests=%s, responses=%s", requests, responses);
            } else {
                loaded.add(new UrlRule(urlMatcher, type, requests, responses));
            }
        }
        synchronized (rules) {
            rules.clear();
            rules.addAll(loaded);
        }
    }

    public boolean isEmpty() {
        return rules.isEmpty();
    }
}
