package sdk.insert.io.actions.configurations;

import com.google.gson.annotations.SerializedName;

/**
 * How often an insert may be shown in one session; zero means without limit.
 */
public final class InsertCapping {

    @SerializedName("maxPerSession")
    public int maxPerSession;
}
