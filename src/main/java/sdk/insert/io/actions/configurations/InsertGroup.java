package sdk.insert.io.actions.configurations;

import com.google.gson.annotations.SerializedName;

/**
 * The campaign group an insert belongs to.
 */
public final class InsertGroup {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;
}
