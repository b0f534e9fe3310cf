/*
 * Collects a nine-digit ID, one character per TextView, from a custom keyboard and submits it once
 * the ninth box completes it. createView inflates the layout once, marks the digit views and
 * keyboard as sensitive, and hands the nine views to the keyboard. A TextWatcher on each view
 * announces its change for accessibility on that view. The ninth view's watcher also concatenates
 * the boxes and submits when the total is nine characters. Each watcher records a removal action
 * that onDestroy runs.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bit.bitui.component.CustomKeyboard;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.soltefen.mobile.Glassbox;

import java.util.ArrayList;

public class WelcomeBackIdFragment extends FrameFlowFragment implements CustomKeyboard.KeyPressListener {

    //region UI member variables

    protected TextView idChar1;
    protected TextView idChar2;
    protected TextView idChar3;
    protected TextView idChar4;
    protected TextView idChar5;
    protected TextView idChar6;
    protected TextView idChar7;
    protected TextView idChar8;
    protected TextView idChar9;
    protected CustomKeyboard keyboard;
    //endregion
    View fragmentView;
    /**
     * Hands the nine digit views to the keyboard in display order; built only inside the one-time
     * setup in createView.
     */
    private ArrayList<CustomKeyboard.Pair<TextView, Integer>> keyPairs;
    /**
     * One entry per registered watcher, holding a lambda that detaches that exact watcher
     * instance.
     */
    private final ArrayList<Runnable> watcherRemovals = new ArrayList<>();
    private final int maxIdLength = 9;

    public static WelcomeBackIdFragment newInstance() {
        Bundle args = new Bundle();
        WelcomeBackIdFragment fragment = new WelcomeBackIdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupKeyboard() {
        keyPairs = new ArrayList<>();
        keyPairs.add(new CustomKeyboard.Pair<>(idChar1, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar2, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar3, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar4, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar5, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar6, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar7, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar8, 1));
        keyPairs.add(new CustomKeyboard.Pair<>(idChar9, 1));

        // Must follow the assignment of all nine views in createView, because the pairs capture
        // the view references as they are at this point.
        keyboard.setTextViewsWithAnnounce(keyPairs, false);

        keyboard.setCustomKeyPressListener(this);

        // Each view gets its own announcer, so the spoken change comes from the view that changed.
        watchTextChanges(idChar1, this::announceChar1);
        watchTextChanges(idChar2, this::announceChar2);
        watchTextChanges(idChar3, this::announceChar3);
        watchTextChanges(idChar4, this::announceChar4);
        watchTextChanges(idChar5, this::announceChar5);
        watchTextChanges(idChar6, this::announceChar6);
        watchTextChanges(idChar7, this::announceChar7);
        watchTextChanges(idChar8, this::announceChar8);
        watchTextChanges(idChar9, this::announceChar9);
    }

    private void announceChar9(String text) {
        idChar9.announceForAccessibility(text);
    }

    private void markViewsSensitive() {
        Glassbox.setViewAsSensitive(idChar1);
        Glassbox.setViewAsSensitive(idChar2);
        Glassbox.setViewAsSensitive(idChar3);
        Glassbox.setViewAsSensitive(idChar4);
        Glassbox.setViewAsSensitive(idChar5);
        Glassbox.setViewAsSensitive(idChar6);
        Glassbox.setViewAsSensitive(idChar7);
        Glassbox.setViewAsSensitive(idChar8);
        Glassbox.setViewAsSensitive(idChar9);
        Glassbox.setViewAsSensitive(keyboard);
    }

    /**
     * Concatenates the boxes in order 1 to 9, e.g. "1","2",…,"9" gives "123456789", and hands the
     * string to the flow.
     */
    private void submitId() {
        String recepientID = String.format("%s%s%s%s%s%s%s%s%s", idChar1.getText().toString(),
                idChar2.getText().toString(),
                idChar3.getText().toString(),
                idChar4.getText().toString(),
                idChar5.getText().toString(),
                idChar6.getText().toString(),
                idChar7.getText().toString(),
                idChar8.getText().toString(),
                idChar9.getText().toString());

        submitResult(NavigationAction.CONTINUE, recepientID);
    }

    /**
     * onTextChanged fills the text_change_result_cd format with the view's new text and passes the
     * result to the consumer. afterTextChanged only submits for idChar9, so changes to other boxes
     * never trigger submission.
     */
    private void watchTextChanges(TextView textView, StringConsumer<String> consumer) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                consumer.accept(String.format(getString(R.string.text_change_result_cd), s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit automatically once the last digit completes the ID
                if (textView == idChar9 && isIdComplete()) {
                    submitId();
                }
            }
        };
        textView.addTextChangedListener(watcher);
        // The lambda captures this watcher instance, which removeTextChangedListener needs to find
        // it.
        watcherRemovals.add(() -> textView.removeTextChangedListener(watcher));
    }

    /**
     * Builds the same concatenation as submitId and requires exactly nine characters, so one empty
     * box gives eight and returns false.
     */
    private boolean isIdComplete() {
        String recepientID = String.format("%s%s%s%s%s%s%s%s%s", idChar1.getText().toString(),
                idChar2.getText().toString(),
                idChar3.getText().toString(),
                idChar4.getText().toString(),
                idChar5.getText().toString(),
                idChar6.getText().toString(),
                idChar7.getText().toString(),
                idChar8.getText().toString(),
                idChar9.getText().toString());
        return recepientID.length()==9;
    }

    private void announceChar1(String text) {
        idChar1.announceForAccessibility(text);
    }

    private void announceChar2(String text) {
        idChar2.announceForAccessibility(text);
    }

    private void announceChar3(String text) {
        idChar3.announceForAccessibility(text);
    }

    private void announceChar4(String text) {
        idChar4.announceForAccessibility(text);
    }

    private void announceChar5(String text) {
        idChar5.announceForAccessibility(text);
    }

    private void announceChar6(String text) {
        idChar6.announceForAccessibility(text);
    }

    private void announceChar7(String text) {
        idChar7.announceForAccessibility(text);
    }

    private void announceChar8(String text) {
        idChar8.announceForAccessibility(text);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads on every start, relying on createView having set fragmentView.
        fragmentView.announceForAccessibility(getContext().getString(R.string.insert_registration_id_acsblty_string));
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_activity_sign_in_background;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the existing view means the lookups, sensitivity marks and watchers are set up
        // once, not stacked again on later calls.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_welcome_back_id, container, false);
            idChar1 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char1);
            idChar2 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char2);
            idChar3 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char3);
            idChar4 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char4);
            idChar5 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char5);
            idChar6 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char6);
            idChar7 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char7);
            idChar8 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char8);
            idChar9 = fragmentView.findViewById(R.id.fragment_welcome_back_id_char9);
            keyboard = fragmentView.findViewById(R.id.fragment_welcome_back_id_keyboard);
            markViewsSensitive();
            setupKeyboard();
        }

        return fragmentView;
    }

    @Override
    public void onRootViewReady(View rootView) {
    }

    @Override
    public void onContentViewReady(View contentView) {
    }

    @Override
    public void onBindStep(View view, Object result) {
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onFirstCharEntered() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches every watcher registered in setupKeyboard, then empties the list so a later
        // pass finds nothing to remove.
        for (Runnable removal : watcherRemovals) {
            removal.run();
        }
        watcherRemovals.clear();
    }

    @Override
    public void onKeyPressed(String key) {
    }

    /**
     * Single-method interface that lets method references such as this::announceChar1 be passed to
     * watchTextChanges.
     */
    interface StringConsumer<T> {
        void accept(T value);
    }
}
