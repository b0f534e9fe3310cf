package sdk.insert.io.network.responses;

import com.google.gson.annotations.SerializedName;

import sdk.insert.io.events.ConditionData;
import sdk.insert.io.events.IdentificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its inserts on its screen: when the screen is viewed (TYPE_SCREEN), next to an element
 * (TYPE_ELEMENT) or in place of a text (TYPE_TEXT).
 */
public final class TriggerModel {

    public static final String TYPE_SCREEN = "screen";
    public static final String TYPE_ELEMENT = "element";
    public static final String TYPE_TEXT = "text";

    public static final class Conditions {
        @SerializedName("screen")
        public String screen;

        @SerializedName("text")
        public String text;

        @SerializedName("elements")
        public List<IdentificationData> elements = new ArrayList<>();

        public List<ConditionData> toConditionData() {
            List<ConditionData> conditions = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                conditions.add(new ConditionData(i, elements.get(i)));
            }
            return conditions;
        }
    }

    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private String type;

    @SerializedName("screenId")
    private int screenId;

    @SerializedName("insertIds")
    private List<Integer> insertIds = new ArrayList<>();

    @SerializedName("conditions")
    private Conditions conditions;

    public int getId() {
        return id;
    }

    public String getType() {
        return type == null ? TYPE_SCREEN : type;
    }

    public Conditions getConditions() {
        return conditions == null ? new Conditions() : conditions;
    }

    public int getScreenId() {
        return screenId;
    }

    public List<Integer> getInsertIds() {
        return insertIds;
    }

    public String getScreenName() {
        return conditions == null ? null : conditions.screen;
    }
}
