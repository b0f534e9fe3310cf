/*
 * HashMap keyed by Class whose lookups fall back to keys that are supertypes or interfaces of the
 * requested class.
 */
package com.soltefen.mobile.view;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AssignableClassMap<V> extends HashMap<Class<?>, V> {

    @Override
    public boolean containsKey(Object key) {
        if (super.containsKey(key)) {
            return true;
        }
        if (!(key instanceof Class<?>)) {
            return false;
        }
        Class<?> clazz = (Class) key;
        for(Class<?> k : keySet()) {
            if (k.isAssignableFrom(clazz)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public V get(Object key) {
        V v = super.get(key);
        if (v != null) return v;
        if (!(key instanceof Class<?>)) {
            return null;
        }
        Class<?> clazz = (Class) key;
        Set<Map.Entry<Class<?>, V>> entrySet = entrySet();

        Class<?> superClass = null;
        for(Map.Entry<Class<?>, V> entry : entrySet) {
            // Keeps the most specific match. With keys View and ViewGroup, a lookup for a
            // ViewGroup subclass ends on ViewGroup in any iteration order, because View is
            // assignable from ViewGroup; unrelated matches such as two interfaces resolve by
            // iteration order.
            if (entry.getKey().isAssignableFrom(clazz) && (superClass == null || superClass.isAssignableFrom(entry.getKey()))) {
                superClass = entry.getKey();
                v = entry.getValue();
            }
        }
        return v;
    }
}
