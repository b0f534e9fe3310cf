/*
 * Lets the user write a free-text report about a money request, send it to the server, and close
 * with RESULT_OK once the server accepts it. onSessionReady inflates the layout and wires up the
 * toolbar fragment and the decline-and-report button. That button runs onDeclineAndReport, which
 * takes the event and request serial ids from the starting intent and the trimmed text, and hands
 * them to submitReport. submitReport builds a MoneyRequestReport, shows a progress dialog and
 * queues the call. Its callback either shows the error and keeps the screen open, or finishes.
 * Each lifecycle override passes the event to the Dynatrace Callback before calling super.
 */
package com.valvinia.payments.paymentsapp.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bit.bitui.component.BnhpAutoResizeEditText;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.customui.SimpleToolbar;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestReport;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.dynatrace.android.callback.Callback;

public class ActivityReport extends BaseFlowActivity implements SimpleToolbar.ToolbarActionListener {
    private SimpleToolbar toolbar;
    /**
     * Assigned in onSessionReady, then read by onDeclineAndReport for the text and by onPause to
     * hide the keyboard.
     */
    protected BnhpAutoResizeEditText reportText;

    private void submitReport(final String eventSerialId, final String requestSerialId, String reportText) {
        // The request serial id and the user's text go inside the report body, while the event
        // serial id is passed to the call as a separate argument; the two numeric arguments are
        // the same for every report sent from this screen.
        final MoneyRequestReport coolReport = new MoneyRequestReport(9, requestSerialId, 2, reportText);

        // The dialog is shown before the call is queued and both callback branches dismiss it, so
        // it stays up for the whole life of the request.
        showDialog();
        ApiClientFactory.getExtendedClient().reportMoneyRequest(
                StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                StaticFileStore.getAgreementDetails().getDeviceId(),
                eventSerialId, coolReport).enqueue(new NetworkCallback<DefaultRestEntity>() {

            @Override
            public void onRestError(DefaultRestError anError) {
                dismissDialog();
                // On failure the screen stays open with the typed text still in place, so the user
                // can press the button again.
                ErrorHandler.showError(getSelf(), anError);
            }

            @Override
            public void onData(DefaultRestEntity data) {
                dismissDialog();
                // The result is set before finish so that the calling screen receives RESULT_OK;
                // leaving the screen any other way gives the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void setupToolbar() {
        // The toolbar is a fragment inside the inflated layout, so this must run after
        // setContentView or the lookup finds nothing.
        toolbar = (SimpleToolbar) getSupportFragmentManager().findFragmentById(R.id.activity_report_toolbar);
        toolbar.setToolbarListener(this);
        toolbar.setCancelButtonVisible(true);
        toolbar.setTitleText(getString(R.string.activity_report_toolbar_title));
    }

    @Override
    public void onCancelClicked() {
        // Finishes without calling setResult, so the caller sees RESULT_CANCELED.
        finish();
    }

    protected void onDeclineAndReport() {
        // Trimming turns whitespace-only input into an empty string, and there is no emptiness
        // check before submitting.
        submitReport(getIntent().getStringExtra("EVENT_SERIAL_ID"), getIntent().getStringExtra("REQUEST_SERIAL_ID"), reportText.getText().toString().trim());
    }

    @Override
    public void onBackClicked() {
        // Routing the toolbar back action through onBackPressed makes it behave the same as the
        // system back key.
        onBackPressed();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
        // Hides the soft keyboard when the screen pauses, using the text field's window token, so
        // the keyboard does not stay open over whatever comes next.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(reportText.getWindowToken(), 0);
    }

    @Override
    protected void onSessionReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report);

        setupToolbar();

        reportText = (BnhpAutoResizeEditText) findViewById(R.id.activity_report_text);

        reportText.applyDefaultInput();

        findViewById(R.id.activity_report_decline_and_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    onDeclineAndReport();
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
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
