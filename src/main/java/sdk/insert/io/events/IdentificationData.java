package sdk.insert.io.events;

import com.google.gson.annotations.SerializedName;

/**
 * How an element on a screen is found again: its view id's name.
 */
public final class IdentificationData {

    @SerializedName("viewIdName")
    public String viewIdName;

    /**
     * Two identifications match when both name the same view id.
     */
    public boolean matches(IdentificationData other) {
        return other != null && viewIdName != null && viewIdName.equals(other.viewIdName);
    }

    public static IdentificationData copyIdentificationData(IdentificationData data) {
        if (data == null) {
            return null;
        }
        IdentificationData copy = new IdentificationData();
        copy.viewIdName = data.viewIdName;
        return copy;
    }
}
