package sdk.insert.io.network.responses;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's answer for a visitor: the inserts, the triggers that show them, and the setup
 * the SDK is to send back.
 */
public final class InitModel {

    @SerializedName("inserts")
    public List<InsertModel> inserts = new ArrayList<>();

    @SerializedName("triggers")
    public List<TriggerModel> triggers = new ArrayList<>();

    @SerializedName("setup")
    public JsonObject setup;
}
