package com.soltefen.mobile.view.tags;

import android.text.TextUtils;
import android.view.View;

/**
 * A view the app tags with a text tag (View.setTag(String)) is recorded under that name and is
 * taken as a touch target as it is.
 */
public class CustomViewTagger {

    public String getTag(View view) {
        Object tag = view != null ? view.getTag() : null;
        return tag instanceof CharSequence && !TextUtils.isEmpty((CharSequence) tag) ? tag.toString() : null;
    }

    public boolean hasTag(View view) {
        return getTag(view) != null;
    }
}
