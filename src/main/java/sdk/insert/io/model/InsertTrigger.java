/*
 * Read-only Gson model linking a trigger id to an insert id; each is 0 when its key is absent.
 */
package sdk.insert.io.model;

import com.google.gson.annotations.SerializedName;

public class InsertTrigger {

    @SerializedName("triggerId")
    private int triggerId;

    @SerializedName("insertId")
    private int insertId;

    public int getTriggerId() {
        return triggerId;
    }

    public int getInsertId() {
        return insertId;
    }
}
