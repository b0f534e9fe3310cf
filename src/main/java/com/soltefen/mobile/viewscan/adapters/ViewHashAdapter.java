/*
 * Remembers views by hashCode. adapt returns false for a hash already present and isAdapted checks
 * the set. supportsType always returns false, so type-based lookups never choose it.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class ViewHashAdapter implements ViewAdapter {


    public Set<Integer> adaptedHashes = new HashSet<>();

    @Override
    public boolean isAdapted(View view) {
        return adaptedHashes.contains(view.hashCode());
    }

    @Override
    public boolean supportsType(Class<?> target) {
        return false;
    }

    @Override
    public boolean adapt(View view) {
        return adaptedHashes.add(view.hashCode());
    }

    @Override
    public boolean unadapt(View view) {
        return false;
    }
}
