package com.soltefen.mobile.diagnostics;

import java.util.Collection;

public class ListUtils {
    /** The first item, or null for a null or empty collection. */
    public static <T> T first(Collection<T> items) {
        return items == null || items.isEmpty() ? null : items.iterator().next();
    }
}
