package sdk.insert.io.actions.configurations;

import com.google.gson.annotations.SerializedName;

/**
 * A typed number of an insert's configuration, such as its display timeout in seconds.
 */
public final class InsertTypeValue {

    @SerializedName("type")
    public String type;

    @SerializedName("value")
    public long value;
}
