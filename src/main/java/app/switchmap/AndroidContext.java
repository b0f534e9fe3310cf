package app.switchmap;

import android.content.Context;

import java.util.LinkedHashMap;

import app.core.DeviceIds;
import app.core.Hasher;
import java.util.Map;

/**
 * The context a card event is handled in; it keeps the position each handled event reported
 * under its name.
 */
public class AndroidContext {
    private final Context context;
    private final Map<String, Integer> reported = new LinkedHashMap<>();

    public AndroidContext(Context context) {
        this.context = context;
    }

    /** The device's key for a session's source: SHA-256 (hex) of the device id and the source's name. */
    public String resolve(String source) {
        DeviceIds.prepare();
        return Hasher.hash(DeviceIds.readId(context) + ":" + source);
    }

    public void report(String name, int position) {
        reported.put(name, position);
    }
}
