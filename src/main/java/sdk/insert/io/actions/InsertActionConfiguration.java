package sdk.insert.io.actions;

import com.google.gson.annotations.SerializedName;

/**
 * What an insert shows: its kind (TYPE_VISUAL, TYPE_TWEAK), title and text, and the label of its
 * closing button.
 */
public final class InsertActionConfiguration {

    public static final String TYPE_VISUAL = "visual";
    public static final String TYPE_TWEAK = "tweak";

    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("buttonText")
    public String buttonText;
}
