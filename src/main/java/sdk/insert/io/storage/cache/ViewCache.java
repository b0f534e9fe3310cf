package sdk.insert.io.storage.cache;

import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values kept per view for as long as the view lives.
 */
public final class ViewCache<K extends View, V> {

    private final Map<K, V> values = Collections.synchronizedMap(new WeakHashMap<K, V>());

    public boolean containsKey(K view) {
        return values.containsKey(view);
    }

    public V get(K view) {
        return values.get(view);
    }

    public void put(K view, V value) {
        values.put(view, value);
    }
}
