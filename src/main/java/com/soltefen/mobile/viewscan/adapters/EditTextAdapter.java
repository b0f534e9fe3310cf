/*
 * Wraps an EditText's focus listener in a FocusListener that times how long the field has focus.
 * When focus is lost, it sends a ViewFocusedChanged event with the elapsed time and the activity
 * name captured at adapt time, but only if the text changed since the last report. The wrapped
 * listener, if any, still runs after the proxy's own work. unadapt sends a pending report for a
 * wrapped view without removing the proxy.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.mobile.diagnostics.StackInspector;
import com.soltefen.mobile.diagnostics.Stopwatch;
import com.soltefen.mobile.diagnostics.SystemStopwatch;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.viewstack.ViewStackTracker;

public class EditTextAdapter extends AbstractTypeAdapter {

    public static final Logger logger = LogFactory.getLogger(EditTextAdapter.class);
    public final ViewStackTracker viewStack;
    public final EventSink eventSink;

    public EditTextAdapter(EventSink eventSink, ViewStackTracker viewStack) {
        super(EditText.class);
        this.eventSink = eventSink;
        this.viewStack = viewStack;
    }

    /**
     * Returns false for null or for a view that is already wrapped, so repeated scans never stack
     * proxies; otherwise it replaces the listener and returns true.
     */
    @Override
    public boolean adapt(View view) {
        if(view == null){
            return false;
        }

        boolean injected = false;
        View.OnFocusChangeListener listener = view.getOnFocusChangeListener();
        boolean hadAppListener = false;

        if (listener != null) {
            hadAppListener = true;
            if (listener instanceof FocusListener) {
                logger.log('d', "edit text wasn't injected as it's already have a soltefen listener.");
                return false;
            }
        }

        // The top activity name is read once here and reused for every later event from this view.
        view.setOnFocusChangeListener(new FocusListener(listener, new SystemStopwatch(), viewStack.getTopActivityName(), view));
        injected = true;
        logger.log('d', "editText injected with soltefen focus listener proxy, edit text had listener : %b", hadAppListener);
        return injected;
    }


    @Override
    public boolean unadapt(View view) {
        if (view == null) {
            return false;
        }
        boolean unadapted = false;
        View.OnFocusChangeListener listener = view.getOnFocusChangeListener();
        if (listener instanceof FocusListener) {
            FocusListener focusListener = (FocusListener) listener;
            focusListener.reportFocusChange(view);
            unadapted = true;
        }
        return unadapted;
    }


    /**
     * One instance per wrapped view; it holds that view's timer and last reported text.
     */
    public class FocusListener implements View.OnFocusChangeListener {

        public final View.OnFocusChangeListener delegate;
        public final Stopwatch clock;
        public final String contextName;
        /**
         * Text at the last report or at construction, kept as a String copy so later edits to the
         * Editable don't change it.
         */
        public CharSequence lastText;
        /**
         * A text that is a single space is never treated as user input.
         */
        public final CharSequence spaceText = Editable.Factory.getInstance().newEditable(" ");


        public FocusListener(View.OnFocusChangeListener delegate, Stopwatch clock, String context, View view) {
            this.delegate = delegate;
            this.clock = clock;
            // Timing starts at construction, so a field that already has focus when it is wrapped
            // is timed from that moment.
            this.clock.start();
            contextName = context;
            // Seeding lastText means text present at adapt time is not reported until it changes.
            updateLastText(view);
        }

        /**
         * The cast assumes an EditText. True when the text is non-empty, not a single space and
         * differs in its characters from lastText. Example: lastText "abc" with text "abc" gives
         * false, while "abcd" gives true.
         */
        private boolean hasUserText(View v) {
            EditText edittext = (EditText) v;
            Editable text = edittext.getText();
            return !TextUtils.isEmpty(text) && !TextUtils.equals(spaceText, text) && !TextUtils.equals(lastText, text);
        }

        private void updateLastText(View v) {
            // A TextView with null text stores null; any other view stores an empty string.
            lastText = v instanceof TextView ? ((TextView) v).getText() != null ? ((TextView) v).getText().toString() : null : "";
        }

        public void reportFocusChange(View view) {
            if (hasUserText(view)) {
                // Updated before sending, so the same text is not sent again on the next focus
                // loss or pause.
                updateLastText(view);
                EventData data = new EventData(view);
                data.putAttribute("Focus", Boolean.FALSE);
                // Time since the clock was last started, either at construction or on the most
                // recent focus gain.
                data.putAttribute("FocusTime", clock.elapsedMillis());
                data.putAttribute("Context", contextName);
                getEventSink(EditTextAdapter.this).send(EventSink.EventType.ViewFocusedChanged, data);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // More than one FocusListener frame on the stack marks this call as re-entrant; it
            // then returns without reporting or calling the delegate.
            int frames = StackInspector.countClassFrames(FocusListener.class.getName());
            if (frames > 1) {
                getLogger().log('w', "detecting possible recursion call state. aborting...");
                return;
            }
            if (hasFocus) {
                clock.start();
            }
            if (!hasFocus) {
                reportFocusChange(v);
            }
            getLogger().log('d', "view %s has focus %b", ViewUtils.getResourceEntryName(v), hasFocus);
            // The app's own listener runs last, after reporting.
            if (delegate != null) {
                delegate.onFocusChange(v , hasFocus);
            }
        }
    }

    public static EventSink getEventSink(EditTextAdapter editTextAdapter) {
        return editTextAdapter.eventSink;
    }

    public static Logger getLogger() {
        return logger;
    }
}
