/*
 * Immutable value that holds the parameters collected for a third-party call, plus the rule type
 * and URL matcher that produced them. It serializes them as a JSON object with a parameters array,
 * a type and a urlMatcher.
 */
package com.soltefen.mobile.capture.processing;

import java.util.Collection;
import java.util.Map;

import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.x.payload.JsonProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartyEvent implements JsonProvider {
    public static final String URL_MATCHER_KEY = "urlMatcher";
    public static final String TYPE_KEY = "type";
    public static final String PARAMETERS_KEY = "parameters";
    public final Collection<Map<String, Object>> parameters;
    public final String type;
    public final String urlMatcher;

    public ThirdPartyEvent(Collection<Map<String, Object>> parameters, String type, String urlMatcher) {
        this.parameters = parameters;
        this.type = type;
        this.urlMatcher = urlMatcher;
    }

    @Override
    public JSONObject createJson() {
        JSONObject json = new JSONObject();
        JSONArray parameters = new JSONArray();

        // Each parameter map becomes one JSON object, in iteration order; the collection must not
        // be null or this loop throws.
        for (Map<String, Object> entry : this.parameters) {
            parameters.put(new JSONObject(entry));
        }
        JsonUtils.put(json, PARAMETERS_KEY, parameters);
        JsonUtils.put(json, TYPE_KEY, type);
        JsonUtils.put(json, URL_MATCHER_KEY, urlMatcher);

        return json;
    }
}
