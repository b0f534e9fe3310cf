package u2.error;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A keyed record that the SDK stores and sends as JSON; malformed input and bad values raise
 * ApiException.
 */
public class Request {
    final JSONObject json;

    public Request() {
        json = new JSONObject();
    }

    public Request(String text) throws ApiException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    Request(JSONObject json) {
        this.json = json;
    }

    public Request put(String key, Object value) throws ApiException {
        try {
            json.put(key, unwrap(value));
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
        return this;
    }

    public Request putInt(String key, int value) throws ApiException {
        return put(key, value);
    }

    public Request putBoolean(String key, boolean value) throws ApiException {
        return put(key, value);
    }

    public Request putString(String key, String value) throws ApiException {
        return put(key, value);
    }

    public Request putLong(String key, long value) throws ApiException {
        return put(key, value);
    }

    public String getString(String key) throws ApiException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    public boolean getBoolean(String key) throws ApiException {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    /** The flag stored under key, or fallback when there is none. */
    public boolean getBoolean(String key, Boolean fallback) {
        return json.has(key) && !json.isNull(key) ? json.optBoolean(key, fallback) : fallback;
    }

    public String optString(String key, String fallback) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : fallback;
    }

    public Integer getInteger(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    /** A date stored as milliseconds; null when absent and optional, else ApiException. */
    public Date getDate(String key, boolean optional) throws ApiException {
        if (!json.has(key) || json.isNull(key)) {
            if (optional) {
                return null;
            }
            throw new ApiException("no " + key);
        }
        try {
            return new Date(json.getLong(key));
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    public Integer getInt(String key) throws ApiException {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    public int getInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public Short getShort(String key) throws ApiException {
        return (short) (int) getInt(key);
    }

    public byte getByte(String key) throws ApiException {
        return (byte) (int) getInt(key);
    }

    public long getLong(String key) throws ApiException {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    public long getLong(String key, long fallback) {
        return json.optLong(key, fallback);
    }

    public Integer optInteger(String key) {
        return json.has(key) && !json.isNull(key) ? json.optInt(key) : null;
    }

    public Date optDate(String key, boolean optional) {
        return json.has(key) && !json.isNull(key) ? new Date(json.optLong(key)) : null;
    }

    /** The list stored under key; ApiException when there is none. */
    public BundleArray getArray(String key) throws ApiException {
        try {
            return new BundleArray(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }

    public Request getObject(String key) {
        return get(key);
    }

    /** The record stored under key, or null. */
    public Request get(String key) {
        JSONObject value = json.optJSONObject(key);
        return value != null ? new Request(value) : null;
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    static Object unwrap(Object value) {
        if (value instanceof BundleArray) {
            return ((BundleArray) value).json;
        }
        return value instanceof Request ? ((Request) value).json : value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
