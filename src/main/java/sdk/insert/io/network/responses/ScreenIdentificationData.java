package sdk.insert.io.network.responses;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen as the dashboard identifies it: the activity's name.
 */
public final class ScreenIdentificationData {

    @SerializedName("activityName")
    public String activityName;

    public ScreenIdentificationData() {
    }

    public ScreenIdentificationData(Activity activity) {
        this.activityName = activity.getLocalClassName();
    }

    public String getActivityName() {
        return activityName;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("activityName", activityName);
    }
}
