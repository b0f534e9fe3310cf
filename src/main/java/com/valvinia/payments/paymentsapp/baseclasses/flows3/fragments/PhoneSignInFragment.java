/*
 * Collects a mobile number split into a prefix field and a suffix field, both typed on a custom
 * on-screen keyboard, and submits it to the flow. One shared TextWatcher keeps the accessibility
 * descriptions of every related view in sync with the digits entered, and it resets the usage text
 * after an error. Pressing continue builds prefix and suffix strings and validates them. A valid
 * number goes to proceedWithPhone; otherwise one of several server-table error messages is chosen
 * and shown through showError.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.CustomKeyboard;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl;
import com.valvinia.payments.contactsloader.PhoneNumbers;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.PhoneSignInResult;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

import java.util.ArrayList;

public class PhoneSignInFragment extends FrameFlowFragment {

    //region fragment views
    protected TextView prefixInput;
    protected TextView suffixInput;
    protected CustomKeyboard keyboard;
    protected BnhpTextView constantPrefixView;
    protected BnhpTextView usageTextView;
    protected TextView headerView;
    protected LinearLayout phoneNumberContainer;
    //endregion

    //region sub views
    private ArrayList<CustomKeyboard.Pair<TextView, Integer>> keyboardKeys ;
    //endregion

    //region model
    private String prefix;
    /**
     * prefix and suffix are written by onContinueClicked and read by proceedWithPhone, so they
     * only hold meaningful values after a continue press.
     */
    private String suffix;
    //endregion

    //region fragment lifecycle
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sign_in_phone, container, false);

        prefixInput = (TextView) view.findViewById(R.id.prefix);
        suffixInput = (TextView) view.findViewById(R.id.suffix);
        keyboard = (CustomKeyboard) view.findViewById(R.id.keyboard);
        constantPrefixView = (BnhpTextView) view.findViewById(R.id.constPreffix);
        usageTextView = (BnhpTextView) view.findViewById(R.id.phone_number_usage_text);
        headerView = (TextView) view.findViewById(R.id.header);
        phoneNumberContainer = (LinearLayout) view.findViewById(R.id.phone_number);

        setupInputs(view);

        return view;
    }

    @Override
    public void onContentViewReady(View contentView) {
        // Spoken once when the content view is ready. It uses the same "05" plus digits text that
        // the TextWatcher later keeps current.
        String headerContentDescription = String.format(
                getString(R.string.fragment_sign_in_phone_header_content_description),
                "05" + prefixInput.getText() + suffixInput.getText());
        headerView.announceForAccessibility(headerContentDescription);
        headerView.setContentDescription(headerContentDescription);
    }

    @Override
    public void onRootViewReady(View view) {

    }

    @Override
    public void onBindStep(View v, Object data) {

    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_activity_sign_in_background;
    }

    private void setupInputs(View rootView) {
        // The list is rebuilt on each setupInputs call. The prefix field comes first and the
        // suffix field second, each paired with the number the keyboard expects for it.
        keyboardKeys = new ArrayList<>();

        keyboardKeys.add(new CustomKeyboard.Pair<TextView, Integer>(prefixInput, 1));
        keyboardKeys.add(new CustomKeyboard.Pair<TextView, Integer>(suffixInput, 7));

        keyboard.setTextViewsAndFocus(keyboardKeys);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit puts the usage text back in place, which also replaces an error message
                // left there by showError.
                usageTextView.setText(
                        getString(R.string.fragment_registration_phone_phone_number_usage_text_text)
                );

                String headerContentDescription = String.format(
                        getString(R.string.fragment_sign_in_phone_header_content_description),
                        "05" + prefixInput.getText() + suffixInput.getText());

                // The same spoken number is set on every view in the number row, so TalkBack reads
                // the full number wherever focus lands.
                headerView.setContentDescription(headerContentDescription);
                phoneNumberContainer.setContentDescription(headerContentDescription);
                constantPrefixView.setContentDescription(headerContentDescription);
                suffixInput.setContentDescription(headerContentDescription);
                prefixInput.setContentDescription(headerContentDescription);

                // Nothing is announced while the prefix field is empty, so typing only into the
                // suffix stays silent.
                if (!prefixInput.getText().toString().isEmpty()) {
                    prefixInput.announceForAccessibility(String.format(getString(R.string.fragment_registration_phone_accessibility), "05" + prefixInput.getText() + suffixInput.getText()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // A single watcher instance serves both fields, because its output depends on both of
        // them.
        prefixInput.addTextChangedListener(textWatcher);
        suffixInput.addTextChangedListener(textWatcher);

        View continueBtn = rootView.findViewById(R.id.continue_btn);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueClicked();
            }
        });

    }

    protected void onContinueClicked() {
        // The prefix sent on is the constant string resource followed by the typed prefix digits.
        // Validation and the submitted result both use this combined value.
        prefix = getString(R.string.fragment_registration_phone_prefix_text) + prefixInput.getText().toString();
        suffix = suffixInput.getText().toString();

        // Both checks must pass: the whole number must be valid, and its prefix must appear in the
        // server-supplied prefix list.
        boolean isNumberValid = PhoneNumbers.isValidNumber(prefix + suffix) && PhoneNumbers.isKnownPrefix(
                prefix,
                StaticFileStore.getMutual().getPhoneNumberPrefixList());

        if (isNumberValid) {
            proceedWithPhone();
        } else {
            // The error cases are checked in order and the first match wins. Exactly 2 characters
            // in total gets the generic required-field message with code 5 filled in. For example,
            // a combined length of 6 falls in the 3..9 range and gets code 373. At 10 characters
            // or more, a suffix starting with 0 or 1 gets 408, and then an unknown prefix gets
            // 416.
            if ((prefix + suffix).length() == 2) {
                showError(StaticFileStore.getMutual().getErrorForCode(1).replace("$$$", StaticFileStore.getMutual().getErrorForCode(5)));
            } else if ((prefix + suffix).length() > 2 && (prefix + suffix).length() < 10) {
                showError(StaticFileStore.getMutual().getErrorForCode(373));
            } else if (suffix.charAt(0) == '0' || suffix.charAt(0) == '1') {
                showError(StaticFileStore.getMutual().getErrorForCode(408));
            } else if (!PhoneNumbers.isKnownPrefix(
                    prefix,
                    StaticFileStore.getMutual().getPhoneNumberPrefixList()) ) {
                showError(StaticFileStore.getMutual().getErrorForCode(416));
            } else {
                // Reached when the number is long enough and the prefix is known, but
                // PhoneNumbers.isValidNumber still rejected it.
                showError(StaticFileStore.getMutual().getErrorForCode(1).replace("$$$", StaticFileStore.getMutual().getErrorForCode(5)));
            }


        }
    }

    private void proceedWithPhone() {
        // Relies on prefix and suffix having just been set by onContinueClicked.
        submitResult(NavigationAction.CONTINUE, new PhoneSignInResult(prefix, suffix));
    }

    public static PhoneSignInFragment newInstance() {
        return new PhoneSignInFragment();
    }

    /**
     * Shows the message in the usage text view and moves accessibility focus there, both through a
     * direct event and through a focus helper. The text stays until the next edit triggers the
     * TextWatcher.
     */
    private void showError(String value) {
        usageTextView.setContentDescription(value);
        usageTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        usageTextView.setText(value);
        AccessibilityFocusHelper accessibilityFocusHelper = new AccessibilityFocusHelperImpl();
        accessibilityFocusHelper.setTarget(usageTextView);
        accessibilityFocusHelper.start();


    }
    //endregion
}
