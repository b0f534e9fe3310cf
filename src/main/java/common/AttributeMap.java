package common;

import android.util.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes of a document entry; binary values are kept as Base64 text. */
public class AttributeMap {
    private final Map<String, String> values = new LinkedHashMap<>();

    public String get(String name) {
        return values.get(name);
    }

    public void put(String name, String value) {
        values.put(name, value);
    }

    public void putBytes(String name, byte[] value) {
        values.put(name, Base64.encodeToString(value, Base64.NO_WRAP));
    }
}
