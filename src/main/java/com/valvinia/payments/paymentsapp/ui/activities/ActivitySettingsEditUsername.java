/*
 * Edits the user's first and last name. The fields are pre-filled from the agreement details held
 * in StaticFileStore, and saving does one of three things: returns early when nothing changed,
 * shows an inline error for an empty field, or sends the new names to the server. A successful
 * update triggers a fresh agreement-details request. Only when that also succeeds is the stored
 * copy replaced and the screen closed with RESULT_OK, so later screens read the new names. A
 * single progress dialog, opened in submitNameUpdate, covers both requests and is dismissed in
 * every callback except the first success. Lifecycle overrides forward each event to the Dynatrace
 * Callback before calling super.
 */
package com.valvinia.payments.paymentsapp.ui.activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bit.bitui.component.BnhpAutoResizeEditText;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.base.ui.RoundedOutlineProvider;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl;
import com.valvinia.payments.base.utils.filter.InputFilterFactory;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.updatename.UpdateNameInputData;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.CrashReporter;
import com.dynatrace.android.callback.Callback;

public class ActivitySettingsEditUsername extends BaseFlowActivity {

    protected BnhpAutoResizeEditText firstNameField;
    protected BnhpTextView firstNameError;
    protected BnhpAutoResizeEditText lastNameField;
    protected BnhpTextView lastNameError;
    protected View container;

    /**
     * Second step after a successful name update: it reloads the agreement details so that
     * StaticFileStore holds the server's copy of the new names.
     */
    private void refreshAgreementDetails() {
        ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(new NetworkCallback<AgreementDetailsResponse>() {

            @Override
            public void onRestError(DefaultRestError anError) {
                // At this point the name change is already saved on the server, but the screen
                // stays open with an error and the stored details still hold the old names.
                CrashReporter.dispatcher.report(CrashReporter.CrashType.AGREEMENT_LOADING);
                dismissDialog();
                Log.d("Tag", "updateName_onFailure");
                ErrorHandler.showError(getSelf(), anError);
            }

            @Override
            public void onData(AgreementDetailsResponse data) {
                dismissDialog();
                // Replacing the stored details before closing lets the caller, and the no-change
                // check on a later visit, see the new names.
                StaticFileStore.setAgreementDetails(data);
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }

    private void bindClickListeners() {
        findViewById(R.id.settings_edit_username_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    closeScreen();
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });

        findViewById(R.id.settings_edit_username_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    validateAndSave();
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });
    }

    private void submitNameUpdate() {
        // The dialog opened here is closed by whichever callback ends the chain: the error branch
        // below, or either branch of refreshAgreementDetails.
        showDialog();
        ApiClientFactory.getExtendedClient().updateUserNames(
                StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                StaticFileStore.getAgreementDetails().getDeviceId(),
                new UpdateNameInputData(firstNameField.getText().toString(), lastNameField.getText().toString()))
                .enqueue(new NetworkCallback<DefaultRestEntity>() {

                    @Override
                    public void onRestError(DefaultRestError anError) {
                        CrashReporter.dispatcher.report(CrashReporter.CrashType.UPDATE_NAME);
                        dismissDialog();
                        Log.d("Tag", "updateName_onFailure");
                        ErrorHandler.showError(getSelf(), anError);
                    }

                    @Override
                    public void onData(DefaultRestEntity data) {
                        Log.d("Tag", "updateName_onSuccess");
                        // The dialog is not dismissed here; it stays up through the follow-up
                        // request.
                        refreshAgreementDetails();
                    }
                });
    }

    protected void closeScreen() {
        finish();
    }

    protected void validateAndSave() {
        // Both errors are hidden first, so after this call the only visible error is the one for
        // the check that failed, if any.
        firstNameError.setVisibility(View.INVISIBLE);
        lastNameError.setVisibility(View.INVISIBLE);

        // This is an exact, case-sensitive comparison with the stored names; if both match,
        // nothing is sent and the screen closes as a success. For example, keeping the first name
        // and clearing the last name fails this check because the last name differs, then passes
        // the first-name check and shows the last-name error.
        if ((StaticFileStore.getAgreementDetails().getPartyFirstName().equals(firstNameField.getText().toString()))
                &&
                (StaticFileStore.getAgreementDetails().getPartyLastName().equals(lastNameField.getText().toString()))) {
            // no change
            setResult(RESULT_OK);
            onBackPressed();
        } else if (TextUtils.isEmpty(firstNameField.getText())) {
            // first name empty
            firstNameError.setVisibility(View.VISIBLE);
            // The error text is announced and accessibility focus is moved onto it, so
            // screen-reader users hear the message and land on it without navigating there.
            firstNameError.announceForAccessibility(firstNameError.getText());

            AccessibilityFocusHelper accessibilityFocusHelper = new AccessibilityFocusHelperImpl();

            accessibilityFocusHelper.setTarget(firstNameError);
            accessibilityFocusHelper.start();
        } else if (TextUtils.isEmpty(lastNameField.getText())) {
            // last name empty
            lastNameError.setVisibility(View.VISIBLE);
            // This branch is reached only when the first name is non-empty, so at most one error
            // shows per save attempt.
            lastNameError.announceForAccessibility(lastNameError.getText());

            AccessibilityFocusHelper accessibilityFocusHelper = new AccessibilityFocusHelperImpl();

            accessibilityFocusHelper.setTarget(lastNameError);
            accessibilityFocusHelper.start();
        } else {
            // we're good
            // call update api
            submitNameUpdate();
        }
    }

    @Override
    protected void onSessionReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_edit_username);

        firstNameField = (BnhpAutoResizeEditText) findViewById(R.id.settings_edit_username_firstname);
        firstNameError = (BnhpTextView) findViewById(R.id.settings_edit_username_firstname_error);

        lastNameField = (BnhpAutoResizeEditText) findViewById(R.id.settings_edit_username_lastname);
        lastNameError = (BnhpTextView) findViewById(R.id.settings_edit_username_lastname_error);

        container = findViewById(R.id.settings_edit_username_container);

        // setFilters replaces any filters the field already had. They are set before the text
        // below so that the stored names also pass through them when filled in; a stored name the
        // filter alters then counts as a change in validateAndSave.
        lastNameField.setFilters(new InputFilter[]{InputFilterFactory.create(20)});
        firstNameField.setFilters(new InputFilter[]{InputFilterFactory.create(20)});

        // Pre-filling with the stored names is what sends an untouched save down the no-change
        // path.
        lastNameField.setText(StaticFileStore.getAgreementDetails().getPartyLastName());
        firstNameField.setText(StaticFileStore.getAgreementDetails().getPartyFirstName());

        container.setOutlineProvider(new RoundedOutlineProvider(0.5F, 6.0F));

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
