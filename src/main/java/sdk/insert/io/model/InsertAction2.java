/*
 * Read-only Gson model that pairs an insert id with an element id, an InsertGroup and an action
 * string. Fields are filled from the JSON keys in @SerializedName and exposed only through
 * getters.
 */
package sdk.insert.io.model;

import com.google.gson.annotations.SerializedName;

import sdk.insert.io.actions.configurations.InsertGroup;

public class InsertAction2 {

    @SerializedName("insertId")
    private int insertId;

    @SerializedName("elementId")
    private String elementId;

    @SerializedName("group")
    private InsertGroup group;

    @SerializedName("action")
    private String action;

    public int getInsertId() {
        return insertId;
    }

    public String getElementId() {
        return elementId;
    }

    public InsertGroup getGroup() {
        return group;
    }

    public String getAction() {
        return action;
    }
}
