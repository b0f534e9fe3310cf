package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.httpcapture.ExplorerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Explorers read third-party values out of captured response bodies, by body kind (ExplorerData
 * getId). The JSON explorer follows each response condition's path and keeps its attributes.
 */
public class ExplorerRegistry {

    public interface Explorer {
        Collection<Map<String, Object>> collect(ExplorerData data, UrlRule rule);
    }

    public final Map<String, Explorer> explorers = new HashMap<>();
    public boolean enabled = true;

    public ExplorerRegistry() {
        explorers.put("json", new JsonExplorer());
    }

    /** The "explorersEnabled" flag of the thirdParty section turns all explorers off. */
    public void configure(Configuration2 section) {
        enabled = section.getBoolean("explorersEnabled", true);
    }

    public Explorer find(String id) {
        return enabled ? explorers.get(id) : null;
    }

    public static class JsonExplorer implements Explorer {
        @Override
        public Collection<Map<String, Object>> collect(ExplorerData data, UrlRule rule) {
            Collection<Map<String, Object>> found = new ArrayList<>();
            if (rule.getResponses() == null) {
                return found;
            }
            try {
                Object root = new JSONTokener(new String(data.getPayload(), "UTF-8")).nextValue();
                for (UrlRule.RuleCondition condition : rule.getResponses()) {
                    Object node = root;
                    for (String step : condition.path) {
                        node = node instanceof JSONObject ? ((JSONObject) node).opt(step) : null;
                    }
                    collect(node, condition.id, condition.attributes, found);
                }
            } catch (JSONException | java.io.UnsupportedEncodingException | ClassCastException e) {
                // a body that isn't the JSON the rule expects gives no values
            }
            return found;
        }

        private static void collect(Object node, String id, Set<String> attributes, Collection<Map<String, Object>> found) {
            if (node instanceof JSONArray) {
                JSONArray array = (JSONArray) node;
                for (int i = 0; i < array.length(); i++) {
                    collect(array.opt(i), id, attributes, found);
                }
            } else if (node instanceof JSONObject) {
                Map<String, Object> values = new HashMap<>();
                for (String attribute : attributes) {
                    Object value = ((JSONObject) node).opt(attribute);
                    if (value != null) {
                        values.put(attribute, value);
                    }
                }
                if (!values.isEmpty()) {
                    values.put("id", id);
                    found.add(values);
                }
            }
        }
    }
}
