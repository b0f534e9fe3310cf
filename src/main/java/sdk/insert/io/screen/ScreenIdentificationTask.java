/*
 * Runs the same capture flow, but also matches the view hierarchy against a list of conditions and
 * reports the outcome as a screen-identified event. buildViewHierarchy hands the target screen
 * data and conditions to the hierarchy builder, which fills conditionMatches with pairs of
 * condition index and element data. sendResult dispatches through EventDispatcher. It includes the
 * matches only when the captured activity name equals the target screen's name; otherwise it sends
 * an empty array.
 */
package sdk.insert.io.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.events.ConditionData;
import sdk.insert.io.events.IdentificationData;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;
import sdk.insert.io.network.responses.ScreenIdentificationData;
import sdk.insert.io.utilities.ActivityViewUtils;

import org.apache.commons.lang3.tuple.Pair;

public class ScreenIdentificationTask extends ScreenCaptureTask
{
    /**
     * Filled during the background walk and read in sendResult on the main thread; it starts
     * empty, so a failed walk gives no matches.
     */
    private List<Pair<Integer, IdentificationData>> conditionMatches = new ArrayList<>();
    private ScreenIdentificationData screenData;
    private List<ConditionData> conditions;
    private String activityName;

    public ScreenIdentificationTask(Activity activity, List<ConditionData> conditions, ScreenIdentificationData screenData, CaptureListener listener)
    {
        super(activity, listener);
        this.conditions = conditions;
        this.screenData = screenData;
        // Initial value taken from getLocalClassName; buildScreenData overwrites it with the name
        // from the captured screen data.
        this.activityName = activity.getLocalClassName();
    }

    private JSONArray buildConditionsArray(List<Pair<Integer, IdentificationData>> conditionMatches)
    {
        JSONArray conditions = new JSONArray();

        for (Pair<Integer, IdentificationData> condition : conditionMatches)
        {
            JSONObject jsonCondition = new JSONObject();

            // A failed put is logged and the partly filled object is still appended, so the array
            // keeps one entry per match, in order.
            try
            {
                jsonCondition.put("conditionIndex", condition.getLeft());
                jsonCondition.put("elementInfo", condition.getRight());
            }
            catch (JSONException e)
            {
                InsertLogger.e(e, e.getMessage());
            }

            conditions.put(jsonCondition);
        }

        return conditions;
    }

    @Override
    protected ScreenIdentificationData buildScreenData(Activity activity)
    {
        ScreenIdentificationData data = super.buildScreenData(activity);
        // This name is the one sendResult compares against the target screen, so it reflects the
        // activity actually captured.
        this.activityName = data.getActivityName();
        return data;
    }

    @Override
    protected Pair<JSONArray, JSONArray> buildViewHierarchy(View view)
    {
        return ActivityViewUtils.buildViewHierarchy(view, this.screenData, this.conditions, this.conditionMatches);
    }

    @Override
    protected void sendResult(Bitmap bitmap) throws JSONException
    {
        // Example: if the captured activity name is A and screenData names B, the event is still
        // sent, but with an empty conditions array.
        boolean hasScreen = this.activityName.equals(this.screenData.getActivityName());
        EventDispatcher.dispatchScreen(EventType.EVENT_IDENTIFY_SCREEN_IDENTIFIED, getElementsInfo(), getViewsPayload(), getScreenInfo(), bitmap, (hasScreen) ? buildConditionsArray(this.conditionMatches) : new JSONArray());
    }
}
