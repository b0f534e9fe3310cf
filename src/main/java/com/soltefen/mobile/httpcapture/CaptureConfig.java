/*
 * Holds the HTTP capture rules from the "rawCapture" configuration section and answers two
 * questions for a URL: whether it should be filtered out, and which masking rule applies. onConfig
 * rebuilds the masking rules first and then the URL patterns. Each is rebuilt by assigning a new
 * collection rather than editing the old one in place. URL patterns are matched with find, so a
 * regex can match anywhere in the URL. The built-in "thickclient" pattern sits at index 0 both
 * before and after any configuration arrives. Masking rules are checked in configuration order,
 * and the first URL match wins.
 */
package com.soltefen.mobile.httpcapture;

import android.text.TextUtils;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.events.FieldFilter;
import com.soltefen.mobile.events.RuleKey;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureConfig implements ConfigListener {

    public static final String URL_REGEX_KEY = "urlRegex";
    public static final String THICK_CLIENT = "thickclient";

    public static final String MASKING_KEY = "masking";
    public static final String REQUEST_KEY = "request";
    public static final String RESPONSE_KEY = "response";
    public static final String ACTIONS_KEY = "actions";
    public static final String ACTION_TYPE_KEY = "actionType";
    public static final String PATTERN_KEY = "pattern";

    public final static Logger logger = LogFactory.getLogger(CaptureConfig.class);

    /**
     * Maps the configured actionType strings to the numeric codes stored in each RuleKey;
     * getActionCode falls back to 0 for any other string.
     */
    public static final Map<String, Integer> ACTION_CODES = new HashMap<String, Integer>();
    static {
        ACTION_CODES.put("dropPayload", 1);
        ACTION_CODES.put("maskField", 2);
    }


    /**
     * Replaced as a whole list in loadUrlFilters; volatile makes the new reference visible to
     * threads calling shouldFilterUrl.
     */
    public volatile List<Pattern> urlPatterns;
    public Collection<FieldFilter> maskingRules = new ArrayList<FieldFilter>();

    public CaptureConfig() {
        urlPatterns = new ArrayList<Pattern>();
        urlPatterns.add(0, Pattern.compile(THICK_CLIENT));
    }


    /**
     * Reads the "request" or "response" subsection of one masking entry and turns each item of its
     * "actions" list into a RuleKey. A missing actionType gives code 0, and a missing pattern
     * gives an empty byte array. The TreeSet orders the keys and drops any that compare equal
     * under RuleKey's own ordering. An empty subsection yields an empty set.
     */
    private Collection<RuleKey> parseActions(String requestOrResponse, Configuration2 maskingConfig ){
        Configuration2 request = maskingConfig.getSection(requestOrResponse);
        Collection<RuleKey> ignoreRequestFields = new TreeSet<RuleKey>();
        if (!request.isEmpty()) {
            List<Configuration2> ignoreFields = request.getSectionList(ACTIONS_KEY);
            for (Configuration2 ignoreField : ignoreFields) {
                String action = ignoreField.getString(ACTION_TYPE_KEY, "");
                String key = ignoreField.getString(PATTERN_KEY, "");
                int actionCode = getActionCode(action);
                ignoreRequestFields.add(new RuleKey(actionCode, key.getBytes()));
            }
        }
        return ignoreRequestFields;
    }


    private void loadUrlFilters(Configuration2 config) {
        List<Pattern> patterns = new ArrayList<Pattern>();
        Configuration2 captureConfig = config.getSection("rawCapture");
        // Defaults to an empty set, so a missing urlRegex key leaves only the thick client
        // pattern.
        Collection<String> urlRegex = captureConfig.getValue(URL_REGEX_KEY, Collections.<String>emptySet());
        for (String regEx : urlRegex) {
            try {
                Pattern pattern = Pattern.compile(regEx);
                patterns.add(pattern);
            } catch (Exception e) {
                logger.log('e', "failed to compile regular expression=%s", regEx);
            }
        }
        if(patterns.isEmpty()) {
            logger.log('d', "no url regular expression filter received");
        } else {
            logger.log('d', "received new url regular expression filters =%s", patterns);
        }
        // the thick client pattern is always checked first
        patterns.add(0, Pattern.compile(THICK_CLIENT));
        urlPatterns = patterns;
    }


    /**
     * Example: "maskField" gives 2, "dropPayload" gives 1, and "unknown" or "" gives 0.
     */
    private int getActionCode(String action) {
        if(ACTION_CODES.containsKey(action)){
            return ACTION_CODES.get(action);
        }
        return 0;
    }

    private void loadMasking(Configuration2 config) {
        maskingRules = parseMaskingRules(config);
    }

    /**
     * Builds one FieldFilter per non-empty entry in rawCapture.masking, pairing the compiled
     * urlRegex with its request and response action sets. If urlRegex is absent, Pattern.compile
     * receives null and throws, so that entry is logged and left out while the others still load.
     */
    private Collection<FieldFilter> parseMaskingRules(Configuration2 config) {
        ArrayList<FieldFilter> rules = new ArrayList<FieldFilter>();
        Configuration2 captureConfig = config.getSection("rawCapture");
        if(!captureConfig.isEmpty()) {
            List<Configuration2> maskingConfig = captureConfig.getSectionList(MASKING_KEY);
            for (Configuration2 maskingRuleConfig : maskingConfig) {
                if (!maskingRuleConfig.isEmpty()){
                    String urlRegex = (String)maskingRuleConfig.get(URL_REGEX_KEY);
                    try {
                        Collection<RuleKey> ignoreRequestFields = parseActions(REQUEST_KEY, maskingRuleConfig);
                        Collection<RuleKey> ignoreResponseFields = parseActions(RESPONSE_KEY, maskingRuleConfig);
                        FieldFilter rule = new FieldFilter(Pattern.compile(urlRegex),ignoreRequestFields,ignoreResponseFields);
                        rules.add(rule);
                    } catch (Exception e) {
                        logger.log('e', "failed to compile regular expression=%s", urlRegex,e);
                    }
                }
            }
        }
        return rules;
    }

    @Override
    public void onConfig(Configuration2 config) {
        loadMasking(config);
        loadUrlFilters(config);
    }

    public boolean shouldFilterUrl(final String url) {
        if(TextUtils.isEmpty(url)){
            logger.log('w', " filter out empty url =%s" ,url);
            return true;
        }
        for (Pattern pattern : urlPatterns) {
            try {
                Matcher matcher = pattern.matcher(url);
                if (matcher != null && matcher.find()) {
                    logger.log('d', " filter Payload event for matcher=%s",matcher);
                    return true;
                }
            } catch (Exception e) {
                logger.log('e', "failed to matches for url=%s" , url);
            }
        }

        return false;
    }

    /**
     * Returns the first masking rule, in configuration order, whose pattern finds a match in the
     * URL. Returns null when the URL is null or empty or when nothing matches.
     */
    public FieldFilter findMaskingRule(String url){
        if(TextUtils.isEmpty(url)){
            logger.log('w', "filter out empty url =%s", url);
            return null;
        }
        for (FieldFilter maskingRule : maskingRules) {
            try {
                Pattern pattern = maskingRule.getPattern();
                Matcher matcher = pattern.matcher(url);
                if (matcher != null && matcher.find()) {
                    logger.log('d', "filter Payload event for matcher=%s",matcher);
                    return maskingRule;
                }
            } catch (Exception e) {
                logger.log('e', "failed to matches for url=%s" , url);
            }
        }
        return null;
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.DEFAULT_KEYS;
    }
}
