package sdk.insert.io.utilities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import sdk.insert.io.events.ConditionData;
import sdk.insert.io.events.IdentificationData;
import sdk.insert.io.identification.IdentificationDataFactory;
import sdk.insert.io.network.responses.ScreenIdentificationData;

/**
 * An activity's views: its content view, and the list of its views with where they are, as the
 * dashboard's capture and identify modes send it.
 */
public final class ActivityViewUtils {

    private ActivityViewUtils() {
    }

    public static View getView(Activity activity) {
        return activity.getWindow() == null ? null : activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static View getRootView(Activity activity) {
        return activity.getWindow() == null ? null : activity.getWindow().getDecorView().getRootView();
    }

    /**
     * The identifications of the views (left) and their class and bounds (right), in drawing order.
     */
    public static Pair<JSONArray, JSONArray> buildViewHierarchy(View view) {
        return buildViewHierarchy(view, null, Collections.<ConditionData>emptyList(), null);
    }

    /**
     * As above; each view that a condition waits for is added to matches with the condition's index.
     */
    public static Pair<JSONArray, JSONArray> buildViewHierarchy(View view, ScreenIdentificationData screen,
                                                               List<ConditionData> conditions,
                                                               List<Pair<Integer, IdentificationData>> matches) {
        JSONArray elements = new JSONArray();
        JSONArray views = new JSONArray();
        try {
            collect(view, conditions, matches, elements, views);
        } catch (JSONException e) {
            return null;
        }
        return Pair.of(elements, views);
    }

    private static void collect(View view, List<ConditionData> conditions, List<Pair<Integer, IdentificationData>> matches,
                                JSONArray elements, JSONArray views) throws JSONException {
        IdentificationData identification = IdentificationDataFactory.create(view);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        elements.put(new JSONObject().put("viewIdName", identification.viewIdName == null ? JSONObject.NULL : identification.viewIdName));
        views.put(new JSONObject().put("class", view.getClass().getName()).put("x", location[0]).put("y", location[1])
                .put("width", view.getWidth()).put("height", view.getHeight()));
        if (conditions != null && matches != null) {
            for (ConditionData condition : conditions) {
                if (identification.matches(condition.getElement())) {
                    matches.add(Pair.of(condition.getIndex(), identification));
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), conditions, matches, elements, views);
            }
        }
    }
}
