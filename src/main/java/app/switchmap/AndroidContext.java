package app.switchmap;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Missing from the first commit: written from its callers. The context a card event is handled
 * in; it keeps the position each handled event reported under its name.
 */
public class AndroidContext {
    private final Context context;
    private final Map<String, Integer> reported = new LinkedHashMap<>();

    public AndroidContext(Context context) {
        this.context = context;
    }

    public void report(String name, int position) {
        reported.put(name, position);
    }
}
