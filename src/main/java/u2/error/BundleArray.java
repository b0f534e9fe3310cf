package u2.error;

import org.json.JSONArray;
import org.json.JSONObject;

/** A list of records, stored as a JSON array. */
public class BundleArray {
    final JSONArray json;

    public BundleArray() {
        json = new JSONArray();
    }

    BundleArray(JSONArray json) {
        this.json = json;
    }

    public BundleArray add(Request record) {
        json.put(record.json);
        return this;
    }

    /** The record at index, or null when that entry is no record. */
    public Request get(int index) {
        JSONObject value = json.optJSONObject(index);
        return value != null ? new Request(value) : null;
    }

    public int length() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
