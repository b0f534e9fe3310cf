/*
 * Represents a user interaction as a JSONObject, with most details about the touched control
 * nested under a control object. The Builder writes top-level fields such as action, touch
 * coordinates and view content straight into its json. Control fields collect in a separate
 * object, which build attaches under control. builderFrom wraps an existing interaction's json and
 * reuses its control, so its changes land in that interaction's own object. The getters read
 * control strings back through getControl, which yields null when control is absent.
 */
package com.soltefen.mobile.events;

import android.graphics.Point;

import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.touch.TouchEventInfo;
import com.soltefen.mobile.x.payload.JsonProvider;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInteraction implements JsonProvider {
    public static final String IS_FIRST_TAP_KEY = "isFirstTap";
    public static final String COORDINATE_KEY = "coordinate";
    public static final String TOUCH_START_KEY = "touchStart";
    public static final String TOUCH_END_KEY = "touchEnd";
    public static final String COORDINATES_KEY = "coordinates";
    public static final String VIEW_CONTENT_KEY = "viewContent";
    public static final String CONTROL_KEY = "control";
    public static final String DESCRIPTION_KEY = "description";
    public static final String CLASS_NAME_KEY = "className";
    public static final String INPUT_KEY = "input";
    public static final String PARENT_KEY = "parent";
    public static final String NATIVE_SCREEN_KEY = "nativeScreen";
    public static final String LOCATION_KEY = "location";
    public static final String BEACON_VALUE_KEY = "beaconValue";
    public static final String APPLICATION_PAGE_KEY = "applicationPage";
    public static final String COMPONENT_ID_KEY = "componentId";
    public static final String SELECTOR_KEY = "selector";
    public static final String ACTION_KEY = "action";
    public static final String VISUAL_NAME_KEY = "visualName";
    public static final String SELECTED_IDX_KEY = "selectedIdx";
    public static final String IS_SENSITIVE_KEY = "isSensitive";
    public static final String IS_SEGMENT_KEY = "isSegment";
    /**
     * Neither final nor copied, so a Builder obtained through builderFrom writes into this very
     * object.
     */
    public JSONObject json;

    public UserInteraction(JSONObject json) {
        this.json = json;
    }

    /**
     * Sets action first and then parent; setParent stores the parent under both parent and
     * applicationPage in control.
     */
    public static UserInteraction.Builder builderFor(EventType eventType, String parent) {
        return builder().setAction(eventType).setParent(parent);
    }

    /**
     * The builder shares this interaction's json, so top-level setters change this interaction
     * even before build is called.
     */
    public static UserInteraction.Builder builderFrom(UserInteraction userInteraction) {
        return new UserInteraction.Builder(userInteraction.json);
    }

    public static UserInteraction.Builder builder() {
        return new UserInteraction.Builder();
    }

    /**
     * getJSONObject throws when the key is missing or holds a non-object; both cases are turned
     * into null here.
     */
    private JSONObject getControl() {
        try {
            return json.getJSONObject(CONTROL_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject createJson() {
        return json;
    }

    public String getBeaconValue() {
        return JsonUtils.getString(getControl(), BEACON_VALUE_KEY);
    }

    public String getClassName() {
        return JsonUtils.getString(getControl(), CLASS_NAME_KEY);
    }

    public String getDescription() {
        return JsonUtils.getString(getControl(), DESCRIPTION_KEY);
    }

    public String getInput() {
        return JsonUtils.getString(getControl(), INPUT_KEY);
    }

    public String getParent() {
        return JsonUtils.getString(getControl(), PARENT_KEY);
    }

    public String getVisualName() {
        return JsonUtils.getString(getControl(), VISUAL_NAME_KEY);
    }

    /**
     * Read from the top level, not from control, because setSegment writes isSegment outside the
     * control object.
     */
    public Boolean getSegment() {
        return JsonUtils.getBoolean(json,IS_SEGMENT_KEY);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        /**
         * Made from a no-argument Point once per builder and reused by setDefaultLocation, so
         * every default location set through one builder is the same JSONObject instance.
         */
        public final JSONObject emptyLocation = JsonUtils.toJson(new Point());
        public final JSONObject json;
        public JSONObject control;

        public Builder() {
            this(new JSONObject());
        }

        public Builder(JSONObject json) {
            this.json = json;
            // optJSONObject gives null when no control object exists; getControl then creates one
            // on first use.
            this.control = json.optJSONObject(CONTROL_KEY);
        }

        private JSONObject getControl() {
            if (control == null) {
                control = new JSONObject();
            }
            return control;
        }

        /**
         * Adds one JSON point per pointer, in index order from 0 to getPointerCount() - 1; zero
         * pointers give an empty array.
         */
        public static JSONArray pointsToJson(TouchEventInfo touchEventInfo) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < touchEventInfo.getPointerCount(); i++) {
                jsonArray.put(JsonUtils.toJson(touchEventInfo.getPoint(i)));
            }
            return jsonArray;
        }

        public UserInteraction.Builder setSelectedIndex(int selectedIndex) {
            JsonUtils.put(getControl(), SELECTED_IDX_KEY, selectedIndex);
            return this;
        }

        public Builder setLocation(Point location) {
            JsonUtils.put(getControl(), LOCATION_KEY, JsonUtils.toJson(location));
            return this;
        }

        public Builder setLocationOffset(Point point, int offsetX, int offsetY) {
            JsonUtils.put(getControl(), LOCATION_KEY, JsonUtils.toJson(point, offsetX, offsetY));
            return this;
        }

        public Builder setAction(EventType action) {
            JsonUtils.put(json, ACTION_KEY, action != null ? action.toString() : null);
            return this;
        }

        public Builder setTouchEnd(EventInfo eventInfo) {
            // use the end point if known, else every pointer of the secondary target
            TouchEventInfo touchResponse = eventInfo.getSecondaryTarget();
            Point point = eventInfo.getEndPoint();
            JSONObject touchCoordinates = new JSONObject();
            if (point != null) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(JsonUtils.toJson(point));
                JsonUtils.put(touchCoordinates, COORDINATES_KEY, jsonArray);
            } else if (touchResponse != null) {
                JsonUtils.put(touchCoordinates, COORDINATES_KEY, pointsToJson(touchResponse));
            } else {
                // With neither an end point nor a secondary target, touchEnd is left as it was
                // instead of being written empty.
                return this;
            }
            JsonUtils.put(json, TOUCH_END_KEY, touchCoordinates);
            return this;
        }

        public Builder setNativeScreen(String nativeScreen) {
            JsonUtils.put(getControl(), NATIVE_SCREEN_KEY, nativeScreen);
            return this;
        }

        public Builder setViewContent(Collection<String> viewContent) {
            // A null collection is skipped, while an empty one still writes an empty array.
            if (viewContent != null) {
                JsonUtils.put(json, VIEW_CONTENT_KEY, new JSONArray(viewContent));
            }
            return this;
        }

        public Builder setFirstTap(boolean isFirstTap) {
            // Only true is written, so passing false never clears an earlier true.
            if (isFirstTap) {
                JsonUtils.put(json, IS_FIRST_TAP_KEY, Boolean.TRUE);
            }
            return this;
        }

        public UserInteraction build() {
            // Control is attached only here; setters called after build on a fresh control are
            // lost until build runs again. A builder made from an interaction starts with its
            // existing control, so its build keeps the fields already stored there.
            if (control != null) {
                JsonUtils.put(json, CONTROL_KEY, control);
            }
            return new UserInteraction(json);
        }

        /**
         * Unlike setTouchEnd, this also writes the single coordinate field.
         */
        public UserInteraction.Builder setTouchStart(EventInfo eventInfo) {
            // use the start point if known, else every pointer of the primary target with its first point as the coordinate
            Point point = eventInfo.getStartPoint();
            JSONArray jsonArray;
            if (point != null) {
                jsonArray = new JSONArray();
                jsonArray.put(JsonUtils.toJson(point));
            } else {
                TouchEventInfo touchResponse = eventInfo.getPrimaryTarget();
                if (touchResponse == null) {
                    // With no start point and no primary target nothing is written, so coordinate
                    // and touchStart stay unset together.
                    return this;
                }
                jsonArray = pointsToJson(touchResponse);
                point = touchResponse.getFirstPoint();
            }
            // For a start point of (10, 20), coordinate and the single entry of
            // touchStart.coordinates both hold that point.
            JsonUtils.put(json, COORDINATE_KEY, JsonUtils.toJson(point));
            JSONObject touchCoordinates = new JSONObject();
            JsonUtils.put(touchCoordinates, COORDINATES_KEY, jsonArray);
            JsonUtils.put(json, TOUCH_START_KEY, touchCoordinates);
            return this;
        }

        public Builder setBeaconValue(String beaconValue) {
            JsonUtils.put(getControl(), BEACON_VALUE_KEY, beaconValue);
            return this;
        }

        public Builder setSegment(boolean segment) {
            // Unlike setFirstTap, both true and false are stored, and the value goes at the top
            // level rather than into control.
            JsonUtils.put(json, IS_SEGMENT_KEY, segment);
            return this;
        }

        public Builder setDefaultLocation() {
            // Shares the builder's single emptyLocation object instead of converting a new Point
            // on each call.
            JsonUtils.put(getControl(), LOCATION_KEY, emptyLocation);
            return this;
        }

        public Builder setClassName(String className) {
            JsonUtils.put(getControl(), CLASS_NAME_KEY, className);
            return this;
        }

        public Builder setSensitive(boolean isSensitive) {
            // Goes into control, unlike setSegment and setFirstTap, which write top-level flags.
            JsonUtils.put(getControl(), IS_SENSITIVE_KEY, isSensitive);
            return this;
        }

        public Builder setDescription(String description) {
            JsonUtils.put(getControl(), DESCRIPTION_KEY, description);
            return this;
        }

        public Builder setInput(String input) {
            JsonUtils.put(getControl(), INPUT_KEY, input);
            return this;
        }

        public Builder setParent(String parent) {
            JsonUtils.put(getControl(), PARENT_KEY, parent);
            // getParent reads only the parent key; applicationPage carries the same value for
            // consumers of the JSON.
            JsonUtils.put(getControl(), APPLICATION_PAGE_KEY, parent);
            return this;
        }

        public Builder setSelector(String selector) {
            JsonUtils.put(getControl(), SELECTOR_KEY, selector);
            return this;
        }

        public Builder setComponentId(String componentId) {
            JsonUtils.put(getControl(), COMPONENT_ID_KEY, componentId);
            return this;
        }

        public Builder setVisualName(String visualName) {
            JsonUtils.put(getControl(), VISUAL_NAME_KEY, visualName);
            return this;
        }
    }

}
