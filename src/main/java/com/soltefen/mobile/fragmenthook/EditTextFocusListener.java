/*
 * Watches global focus changes and, when focus moves to an EditText, passes that view to the
 * ViewMatcher to adapt it.
 */
package com.soltefen.mobile.fragmenthook;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.soltefen.mobile.diagnostics.InternalApi;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewscan.adapters.ViewMatcher;

@InternalApi
public class EditTextFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public static final Logger LOGGER = LogFactory.getLogger(EditTextFocusListener.class);
    public final ViewMatcher adapter;
    public final boolean adaptEditText;

    public EditTextFocusListener(ViewMatcher matcher, boolean adaptEditText) {
        adapter = matcher;
        this.adaptEditText = adaptEditText;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // instanceof is false for a null newFocus, so losing focus to nothing is ignored.
        if (newFocus instanceof EditText) {
            LOGGER.log('d',"The touch action was preformed on an EditText View!");
            // The log above is written for every EditText, but only adaptEditText allows it to be
            // adapted.
            if (!adaptEditText) {
                return;
            }

            // A false result from adaptView is not logged.
            if (adapter.adaptView(newFocus)) {
                LOGGER.log('d',"successfully adapted edit text");
            }
        }
    }
}
