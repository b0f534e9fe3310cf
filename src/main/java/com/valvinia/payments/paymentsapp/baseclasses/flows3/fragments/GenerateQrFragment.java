/*
 * Shows a payment-request QR code for the amount, purpose and bank account passed in the
 * arguments, and follows the request on the server until it ends. createQrRequest asks the server
 * for a request, draws its link as a QR bitmap, starts a millisecond countdown and schedules
 * pollTask. pollQrState fetches the request state and handleQrState maps it to screen changes or
 * to a flow result; polling continues only while the state is CREATED, SCANNED or unknown. onPause
 * and onResume stop and restart the countdown and polling, deducting the time spent paused. The
 * timedOut flag, set from handleQrState's return value, is what stops pollTask, onFinish and
 * onResume from polling again.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.app.model.Money;
import com.valvinia.payments.paymentsapp.entities.server.request.qr.CreateQRRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem;
import com.valvinia.payments.paymentsapp.entities.server.response.qr.CreateQRRequestResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetQRStateResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem;
import com.valvinia.payments.paymentsapp.faq.ButtonItem.ButtonListener;
import com.valvinia.payments.paymentsapp.faq.ButtonItem.ButtonType2;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;
import com.valvinia.payments.paymentsapp.analytics.ActionEvents;
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.network.P2pApiService;
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog;
import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;
import com.valvinia.payments.paymentsapp.utils.AppLogger;
import com.valvinia.payments.paymentsapp.utils.CrashReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Results go to the hosting flow through submitResult: BACK for errors and the back button, EXIT
 * for close and a declined request, and CONTINUE with a QrRequestParams for a finished transfer or
 * a new request.
 */
public class GenerateQrFragment extends FrameFlowFragment {

    /**
     * Static, so every instance shares it; createView sets it before any poll is posted.
     */
    private static int pollIntervalMs;

    /**
     * Payload of a CONTINUE result; handleQrState sends the current response with newRequest
     * false, and the decline dialog sends a null response with newRequest true.
     */
    public class QrRequestParams {
        private CreateQRRequestResponse response;
        private Boolean newRequest = false;

        QrRequestParams(CreateQRRequestResponse response, Boolean newRequest) {
            this.response = response;
            this.newRequest = newRequest;
        }

        public CreateQRRequestResponse getResponse() {
            return response;
        }

        public Boolean getNewRequest() {
            return newRequest;
        }
    }

    private static final String logTag = GenerateQrFragment.class.getSimpleName();
    /**
     * Latest server response; its event serial id is sent back when a new QR is made, and polling,
     * the countdown and updateUiForState's TIMED_OUT branch all read it.
     */
    private CreateQRRequestResponse currentRequest;

    TextView remainingTimeText;

    ImageView qrImage;

    ProgressBar progressBar;
    BnhpTextView createNewBarcodeButton;
    BnhpTextView retryCountText;
    BnhpTextView mainTitle;
    BnhpTextView subTitle;
    LottieAnimationView loadingAnimation;
    ImageView statusSignImage;

    LinearLayout buttonBar;

    LottieAnimationView timerAnimation;

    RelativeLayout progressLayout;

    // Countdown, lifecycle and scan state
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the countdown, updated on each tick so a restart can resume from it.
     */
    private long remainingMillis;
    /**
     * Wall-clock time of the last onPause; 0 means no pause to deduct.
     */
    private long pausedAtMillis;
    /**
     * Polls are skipped while false, so no request goes out while the fragment is paused.
     */
    private boolean resumed;
    /**
     * Keeps the "scanned" announcement and its analytics screen from repeating on every SCANNED
     * poll.
     */
    private boolean scannedAnnounced = false;
    /**
     * Set by the SCANNED screen; turns a later TIMED_OUT into the cancelled-transfer dialog
     * instead of the retry screen.
     */
    private boolean wasScanned = false;
    /**
     * Last second count read out, so repeated ticks within the same second announce once.
     */
    private int lastAnnouncedSeconds = -1;

    // Set when polling should stop, cleared by createQrRequest
    private boolean timedOut;
    /**
     * Guards against overlapping polls; the timer's onFinish, pollTask and onResume can all call
     * pollQrState.
     */
    private boolean loading;

    /**
     * Posted on progressBar's handler, so onPause can remove it through the same handler.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!timedOut) {
                pollQrState();
            }
        }
    };



    /**
     * Keys must match those read by createQrRequest: "how_much", "why" and "acc".
     */
    public static Bundle newArguments(Money howMuch, String purpose, P2pAgreementAccountDeailsDataItem p2pAgreementAccountDeailsDataItem) {
        Bundle arguments = new Bundle();

        arguments.putParcelable("how_much", howMuch);
        arguments.putString("why", purpose);
        arguments.putParcelable("acc", p2pAgreementAccountDeailsDataItem);

        return arguments;
    }

    public static GenerateQrFragment newInstance() {
        return new GenerateQrFragment();
    }

    @Override
    public void onRootViewReady(View view) {

    }

    /**
     * Arguments may come from the flow's step data instead of newInstance; existing arguments are
     * kept.
     */
    @Override
    public void onBindStep(View view, Object data) {
        if (getArguments() == null) {
            setArguments((Bundle) data);
        }

        updateUiForState(GetQRStateResponse.QRState.CREATED);
        createQrRequest(false);
        // Leaves the timer animation at its end frame, which updateUiForState treats as the timer
        // already showing.
        timerAnimation.setProgress(1f);
    }
    /**
     * Creates (or regenerates) a QR request.
     *
     * Two scenarios:
     *  goingBackState == true  -> the user pressed the button to generate a new QR request
     *  goingBackState == false -> initial request when the step is bound
     */
    private void createQrRequest(boolean goingBackState) {
        // requireArguments throws if neither newArguments nor onBindStep supplied a bundle.
        Money howMuch = requireArguments().getParcelable("how_much");
        String purpose = requireArguments().getString("why");
        P2pAgreementAccountDeailsDataItem bankAccount = requireArguments().getParcelable("acc");

        // Clears the stop flag so the poll scheduled in onData runs for the new request.
        timedOut = false;
        getFlowActivity().showProgress();

        P2pApiService service = ApiClientFactory.getExtendedClient();
        // Passing the previous event serial id lets the server tie a regenerated QR to the same
        // request; the first call sends null.
        CreateQRRequest request = new CreateQRRequest(
                howMuch.currencyTypeCode,
                purpose,
                bankAccount.getPaymentMeanSerialId(),
                (currentRequest != null) ? currentRequest.getEventSerialId() : null,
                howMuch.amount
        );

        service.createQrRequest(
                request
        ).enqueue(new NetworkCallback<CreateQRRequestResponse>() {

            @Override
            public void onRestError(DefaultRestError restError) {
                // Popup-style errors that have items are shown as a popup. Every other error is
                // shown through the shared error handler, which goes back when dismissed.
                CrashReporter.report(CrashReporter.CrashType.CREATE_QR_REQUEST);
                getFlowActivity().hideProgress();
                // A popup is used only when the error has display items and a POPUP style; any
                // other case, including no display error, goes to ErrorHandler.
                BankAccountErrorType displayError = restError.getDisplayError();
                if (displayError != null) {
                    List<AdapterItem> items = displayError.buildItems();
                    if (items != null && !items.isEmpty()) {
                        if (displayError.getPresentation() == BankAccountErrorType.PresentationStyle.POPUP) {
                            showErrorPopup(displayError);
                            return;
                        }
                    }
                }
                // Dismissing the shared error leaves the step with BACK.
                ErrorHandler.showError(getContext(), restError, new NamedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        submitResult(NavigationAction.BACK, null);
                    }
                }));
            }

            @Override
            public void onData(CreateQRRequestResponse response) {
                getFlowActivity().hideProgress();
                // Stored before the countdown starts, because restartCountdown reads its timer and
                // returns early while it is null.
                GenerateQrFragment.this.currentRequest = response;

                showQrCode(response.getLinkAddress());
                // Seeds the countdown with the full server timer; restartCountdown then caps it at
                // that same total.
                remainingMillis = response.getTimerInMiliSeconds();
                // The progress bar counts down in milliseconds.
                progressBar.setMax(response.getTimerInMiliSeconds());
                restartCountdown();
                // First poll waits one interval; later polls are scheduled from pollQrState's
                // onData.
                progressBar.postDelayed(pollTask, pollIntervalMs);

                // On a regeneration the QR bitmap is already replaced, so CREATED only restores
                // titles, visibilities and, after a timeout, the timer crossfade.
                if (goingBackState) {
                    updateUiForState(GetQRStateResponse.QRState.CREATED);
                }
            }

        });

    }

    // region QR code generation

    private Bitmap encodeQrBitmap(String value) throws WriterException {
        // Low error correction and a zero quiet zone keep the code's modules as large as possible
        // within the 250 by 250 target.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix;
        try{
            bitMatrix = new MultiFormatWriter().encode(value, BarcodeFormat.QR_CODE, 250, 250, hints);
        } catch (IllegalArgumentException e){
            // ZXing rejects some inputs, such as empty contents, with this exception; the method
            // then returns null instead of a bitmap.
            return null;
        }

        // Output size is the matrix size ZXing produced for the requested 250 by 250.
        int qr_generator_columns = bitMatrix.getWidth();
        int qr_generator_rows = bitMatrix.getHeight();
        int[] pixels = new int[qr_generator_columns * qr_generator_rows];
        for (int y = 0; y <qr_generator_rows; y++) {
            int offset = y *qr_generator_rows;
            for (int x = 0; x < qr_generator_columns; x++) {
                // opaque black for set modules, opaque white otherwise
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        0xFF000000 : 0xFFFFFFFF;
            }
        }
        // ARGB_8888 keeps the fully opaque colours written into the pixel array.
        Bitmap bitmap = Bitmap.createBitmap(qr_generator_columns, qr_generator_rows, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, qr_generator_columns, 0, 0, qr_generator_columns, qr_generator_rows);
        return bitmap;
    }

    private void showQrCode(String qrValue) {
        try {
            // A WriterException is only logged, leaving whatever the image view showed before.
            Bitmap image = encodeQrBitmap(qrValue);
            qrImage.setImageBitmap(image);
        } catch (WriterException e) {
            AppLogger.errorFormat(logTag,"", e);
        }
    }

    // endregion

    // region lifecycle

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_send_pin_background;
    }

    /**
     * The CountDownTimer and the posted pollTask keep running on their own, so both are stopped
     * here and rebuilt on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Recorded so restartCountdown can deduct the time spent away.
        pausedAtMillis = System.currentTimeMillis();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // getHandler works only while the progress bar is attached to a window.
        progressBar.getHandler().removeCallbacks(pollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the restart and the poll, because pollQrState returns early while resumed is
        // false.
        resumed = true;
        // Restarts from remainingMillis minus the pause; pausedAtMillis is cleared only afterwards
        // so the deduction still sees it.
        restartCountdown();
        pausedAtMillis = 0;
        // Polls at once instead of waiting an interval, since the state may have changed while
        // paused.
        if (currentRequest != null && !timedOut) {
            pollQrState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the screen's purpose aloud each time the fragment becomes visible.
        mainTitle.announceForAccessibility(getContext().getString(R.string.fragment_generate_qr_accessibility_string));

    }
    // endregion

    // region countdown

    /**
     * Creates, without starting it, a CountDownTimer for the given duration.
     */
    private CountDownTimer createCountdownTimer(final long durationMs) {
        // Later restarts start from this value until the first tick updates it.
        remainingMillis = durationMs;

        progressBar.setProgress((int) durationMs);
        // Rounds up, so 14001 ms left reads as 15 seconds and the text shows 0 only at the very
        // end.
        updateRemainingSeconds((int) Math.ceil(remainingMillis / 1000.0));

        // A 32 ms tick interval moves the progress bar, whose max is the timer in milliseconds,
        // smoothly.
        return new CountDownTimer(durationMs, 32) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                progressBar.setProgress((int) remainingMillis);
                updateRemainingSeconds((int) Math.ceil(remainingMillis / 1000.0));
            }

            @Override
            public void onFinish() {
                // The end of the local countdown does not change the screen on its own; it asks
                // the server, whose TIMED_OUT answer drives the timeout screen.
                if (!timedOut) {
                    pollQrState();
                }
            }
        };
    }

    /**
     * Cancels any running countdown and starts a new one from the remaining time,
     * minus the time spent paused.
     */
    private void restartCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // No countdown without a request or with a non-positive server timer; any old timer is
        // still cancelled above.
        if (currentRequest == null || currentRequest.getTimerInMiliSeconds() <= 0) {
            return;
        }

        long totalTime = currentRequest.getTimerInMiliSeconds();
        long remainingTime = 0;

        long pauseDuration = 0;

        // Only a recorded pause is deducted; onResume clears pausedAtMillis right after this call.
        if (pausedAtMillis > 0) {
            pauseDuration = System.currentTimeMillis() - pausedAtMillis;
        }

        // At least 1 ms, so a pause longer than the time left still gives a timer that finishes at
        // once and polls; for example 40000 left minus a 50000 pause gives 1.
        remainingTime = Math.max(1, (remainingMillis - pauseDuration));

        // Caps the remaining time at the server total; for example 40000 left after a 15000 pause
        // gives 25000 of a 60000 timer.
        remainingTime = Math.min(totalTime, remainingTime);

        progressBar.setProgress((int) remainingTime);

        countDownTimer = createCountdownTimer(remainingTime);
        countDownTimer.start();
    }

    /**
     * Called from createCountdownTimer and from every tick, so the text and the announcements
     * follow the rounded-up seconds.
     */
    private void updateRemainingSeconds(int seconds) {
        remainingTimeText.setText(String.valueOf(seconds));
        // Announces to accessibility at each multiple of 15 seconds. Ticks land many times within
        // the same second, so each number is announced only on its first tick.
        if (seconds % 15 == 0 && seconds != lastAnnouncedSeconds) {
            lastAnnouncedSeconds = seconds;
            remainingTimeText.announceForAccessibility(
                    getContext().getString(R.string.accessibility_remaining_seconds_to_scan).replace("$$$", String.valueOf(seconds)));

        }
    }
    // endregion

    //region network
    private synchronized boolean isLoading() {
        // Synchronized with setLoading so the flag is read and written under the fragment's lock.
        return loading;
    }

    private synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Runs at most one request at a time, only with a current request and only while resumed.
     */
    private void pollQrState() {
        if (isLoading() || currentRequest == null) {
            return;
        }
        if(!resumed){
            return;
        }
        // Cleared in both callbacks, so a new poll is possible once this one answers.
        setLoading(true);

        // The agreement details and device id come from the session's static store, not from the
        // fragment arguments.
        String agreementSerialId = StaticFileStore.getAgreementDetails().getAgreementSerialId();
        String deviceId = StaticFileStore.getAgreementDetails().getDeviceId();

        ApiClientFactory.getExtendedClient()
                .getQrState(agreementSerialId, deviceId, currentRequest.getEventSerialId())
                .enqueue(new NetworkCallback<GetQRStateResponse>() {

                    @Override
                    public void onRestError(DefaultRestError restError) {
                        setLoading(false);

                        // A failed poll ends polling; dismissing the error leaves the step with
                        // BACK.
                        ErrorHandler.showError(getContext(), restError, new NamedRunnable(new Runnable() {
                            @Override
                            public void run() {
                                submitResult(NavigationAction.BACK, null);
                            }
                        }));
                    }
                    @Override
                    public void onData(GetQRStateResponse response) {
                        setLoading(false);

                        // handleQrState returns true to stop, so this flag now means no further
                        // polls from pollTask, onFinish or onResume.
                        timedOut = handleQrState(response);
                        if (!timedOut) { //keep on poll if qr state flow
                            // Only continuing states schedule the next poll, one interval after
                            // this answer.
                            progressBar.postDelayed(pollTask, pollIntervalMs);
                        }
                    }

                });
    }


    /**
     * Returns true for states that end polling: TIMED_OUT, DECLINED and the accepted, debit and
     * credit results.
     */
    private boolean handleQrState(GetQRStateResponse response) {
        boolean doNotContinue = true;

        switch (response.getStatusCode()) {
            // The QR is still waiting to be scanned, so polling goes on.
            case CREATED:
                updateUiForState(response.getStatusCode());
                doNotContinue = false;
                break;
            // After a scan the screen waits for the payer's decision, so polling goes on.
            case SCANNED:
                updateUiForState(response.getStatusCode());
                //speak Scanned Successfully
                if (!scannedAnnounced) {
                    mainTitle.announceForAccessibility(getString(R.string.fragment_generate_qr_scanned_successful));
                    scannedAnnounced = true;
                    ScreenAnalytics.trackScreen(getFlowActivity().getString(R.string.QR_request_after_scan), getFlowActivity());
                }

                doNotContinue = false;
                break;
            // Polling stops here; the timeout screen offers a new code or ends the request.
            case TIMED_OUT:
                updateUiForState(response.getStatusCode());

                break;
            // The decline dialog chooses between leaving and starting a new request.
            case DECLINED:

                handleDeclinedQrRequestDialog(response);

                break;
            // Each of these states ends this screen and hands the current response to the next
            // step.
            case ACCEPTED:
            case DEBIT_FAILED:
            case CREDIT_FAILED:
            case DEBIT_SUCCEEDED:
            case CREDIT_SUCCEEDED:
                submitResult(NavigationAction.CONTINUE, new QrRequestParams(currentRequest, false));
                break;
            // Unknown states keep polling without changing the screen.
            default:
                doNotContinue = false;
                break;
        }

        return doNotContinue;
    }
    //endregion

    //region helpers
    private void handleDeclinedQrRequestDialog(GetQRStateResponse response) {
        // The debited customer's phone and name are matched against the contacts to pick the
        // wording.
        String declineNameLabel;
        ContactPhone contact = ContactPhoneFactory.create(
                response.getDebitedCustomer().getFullPhoneNumber(),
                response.getDebitedCustomer().getFullName(),
                DecisionCode.GROUP_REQUEST_PAYER_PENDING_BEFORE_APPROVAL);

        // A saved contact is named by its contact name; otherwise the message shows the formatted
        // phone number and the name the customer is registered under.
        if (contact.isIsExistInContact()) {
            declineNameLabel = contact.getName()+" סירב/ה לבקשה שלך";
        } else {
            declineNameLabel = "**" + response.getDebitedCustomer().getFormattedPhoneNumber() + " " + "**" + "שרשום ב bit\nכ ״" + response.getDebitedCustomer().getFullName() + "״ סירב/ה לבקשה שלך";
        }

        // Two buttons: close, which exits the flow, and create new request, which continues with
        // an empty request.
        DialogFactory.createOrangePinkDialog(getContext(), getString(R.string.qr_dialog_btn_title_refuse), declineNameLabel,
                new DialogButton(R.layout.dialog_colorful_alpha_button, getString(R.string.activity_group_create_success_close_button),
                        1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Both buttons drop the request and the scanned flag before leaving the
                        // step.
                        currentRequest = null;
                        wasScanned = false;
                        submitResult(NavigationAction.EXIT, null);
                    }
                }), new DialogButton(R.layout.dialog_colorful_button, getString(R.string.qr_dialog_btn_create_new_request),
                        2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        currentRequest = null;
                        wasScanned = false;

                        // newRequest true with no response tells the next step to start over
                        // instead of showing a result.
                        submitResult(NavigationAction.CONTINUE, new QrRequestParams(null, true));
                    }
                }), false).show();
    }

    /**
     * Wires the three buttons of the layout; called from createView once the views exist.
     */
    private void bindButtons(View view) {
        view.findViewById(R.id.create_new_barcode_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Regenerates in place, reusing the current event serial id and restoring
                        // the CREATED screen on success.
                        createQrRequest(true);
                    }
                });
        // This button only goes back in the flow; it does not create anything itself.
        view.findViewById(R.id.qr_fragment_create_new_request_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClicked();
                    }
                });
        view.findViewById(R.id.qr_fragment_close_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCloseClicked();
                    }
                });
    }

    protected void onBackClicked() {
        submitResult(NavigationAction.BACK, null);
    }

    protected void onCloseClicked() {
            submitResult(NavigationAction.EXIT, null);
    }

    /**
     * TIMED_OUT reads currentRequest without a null check, so that state expects a request to be
     * set.
     */
    public void updateUiForState(GetQRStateResponse.QRState state) {
        switch (state) {
            case TIMED_OUT:
                mainTitle.announceForAccessibility(getContext().getString(R.string.fragment_generate_qr_accessibility_timeout));

                // A retry counter above zero allows a new code; zero shows the final
                // no-more-attempts screen with the button bar.
                if (currentRequest.getRetryCounter() > 0) {
                    // A request that was never scanned can be retried; once scanned, a timeout
                    // means the transfer was cancelled.
                    if (!wasScanned) {
                        mainTitle.announceForAccessibility(getString(R.string.accessibility_qr_timeout_retry_count_message, String.valueOf(currentRequest.getRetryCounter())));
                        // Focus moves to the new-code button so accessibility users land on the
                        // retry action.
                        createNewBarcodeButton.requestFocus();

                        retryCountText.setText(getString(R.string.qr_timedout_retry_count_message, String.valueOf(currentRequest.getRetryCounter())));
                        mainTitle.setText(R.string.qr_timedout_main_title);
                        subTitle.setText(R.string.qr_timedout_sub_title);
                        loadingAnimation.setVisibility(View.GONE);
                        qrImage.setVisibility(View.VISIBLE);
                        qrImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qr_disabled));
                        statusSignImage.setVisibility(View.GONE);
                        retryCountText.setVisibility(View.VISIBLE);
                        buttonBar.setVisibility(View.GONE);
                        timerAnimation.setVisibility(View.VISIBLE);
                        // Plays the timer animation backwards and fades the progress area out and
                        // the new-code button in.
                        crossfadeTimerAndButton(false);

                    } else {
                        // A dialog with fixed Hebrew text reports the cancelled transfer; its only
                        // button exits the flow.
                        DialogFactory.createBaseDialog(getContext(), "ההעברה בוטלה", "ההעברה בוטלה וחשבונך לא זוכה", false, null, new DialogButton("סגור", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            submitResult(NavigationAction.EXIT, null);
                                        }
                                    })
                        ).show();
                        break;
                    }
                } else {
                    // No retries left: the QR is disabled, the decline sign is shown and only the
                    // button bar remains.
                    mainTitle.setText(R.string.qr_maxatempts_main_title);
                    subTitle.setText(R.string.qr_maxatempts_sub_title);
                    loadingAnimation.setVisibility(View.GONE);
                    qrImage.setVisibility(View.VISIBLE);
                    qrImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qr_disabled));
                    statusSignImage.setVisibility(View.VISIBLE);
                    statusSignImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.decline_icon));
                    retryCountText.setVisibility(View.GONE);
                    remainingTimeText.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    createNewBarcodeButton.setVisibility(View.GONE);
                    buttonBar.setVisibility(View.VISIBLE);
                    timerAnimation.setVisibility(View.GONE);

                }
                break;
            // Used for the first request and after a regeneration; the QR bitmap is set by
            // showQrCode, not here.
            case CREATED:
                mainTitle.setText(R.string.qr_generate_main_title);
                subTitle.setText(R.string.qr_generate_sub_title);
                loadingAnimation.setVisibility(View.GONE);
                qrImage.setVisibility(View.VISIBLE);
                qrImage.setAlpha(1f);
                statusSignImage.setVisibility(View.GONE);
                retryCountText.setVisibility(View.GONE);
                remainingTimeText.setVisibility(View.VISIBLE);

                buttonBar.setVisibility(View.GONE);

                timerAnimation.setVisibility(View.VISIBLE);

                // Progress 0 means the timer was played backwards on a timeout, so the crossfade
                // brings the timer back and hides the new-code button.
                if(timerAnimation.getProgress() == 0){
                    crossfadeTimerAndButton(true);
                }


                break;

            // The disabled QR image replaces the code so it cannot be shown for another scan.
            case SCANNED:
                mainTitle.setText(R.string.qr_scanned_main_title);
                subTitle.setText(R.string.qr_scanned_sub_title);
                loadingAnimation.setVisibility(View.VISIBLE);
                qrImage.setVisibility(View.VISIBLE);
                qrImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qr_disabled));
                statusSignImage.setVisibility(View.VISIBLE);
                statusSignImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.confirm_icon));
                retryCountText.setVisibility(View.GONE);
                remainingTimeText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                createNewBarcodeButton.setVisibility(View.GONE);
                buttonBar.setVisibility(View.GONE);
                timerAnimation.setVisibility(View.GONE);

                // Read when a later TIMED_OUT arrives, to show the cancelled-transfer dialog
                // instead of a retry.
                wasScanned = true;

                break;
            default:
                break;
        }
    }

    /**
     * Both directions split the timer animation's duration in half: first the outgoing view fades
     * out, then the incoming one fades in, for example 300 ms each for a 600 ms animation.
     */
    private void crossfadeTimerAndButton(boolean timerIn) {

        if (timerIn) {
            // Forward playback over the full range shows the timer.
            timerAnimation.setMinAndMaxProgress(0f, 1f);
            timerAnimation.setSpeed(1f);
            timerAnimation.playAnimation();
            createNewBarcodeButton.setAlpha(1f); // ensure starting alpha
            createNewBarcodeButton.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(0f); // ensure starting alpha
            progressLayout.setVisibility(View.VISIBLE);
            // The listener hides the button only after its fade ends, so it stops taking touches.
            createNewBarcodeButton.animate()
                    .alpha(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {}
                        @Override public void onAnimationEnd(Animator animation) { createNewBarcodeButton.setVisibility(View.GONE); }
                        @Override public void onAnimationCancel(Animator animation) {}
                        @Override public void onAnimationRepeat(Animator animation) {}
                    })
                    .setDuration(timerAnimation.getDuration()/2)
                    .start();
            // A view's animate() returns the same animator each time, so the listener from an
            // earlier fade-out is cleared here or it would hide the view again at the end of this
            // fade-in.
            progressLayout.animate()
                    .setListener(null)
                    .alpha(1f)
                    .setStartDelay(timerAnimation.getDuration()/2)
                    .setDuration(timerAnimation.getDuration()/2)
                    .start();

        } else {
            // Negative speed plays the timer animation backwards, ending at progress 0, which the
            // CREATED branch checks later.
            timerAnimation.setSpeed(-1f);
            timerAnimation.playAnimation();
            progressLayout.setAlpha(1f); // ensure starting alpha
            progressLayout.setVisibility(View.VISIBLE);
            createNewBarcodeButton.setAlpha(0f); // ensure starting alpha
            createNewBarcodeButton.setVisibility(View.VISIBLE);

            // The progress area is set to GONE when its fade-out ends.
            progressLayout.animate()
                    .alpha(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {}
                        @Override public void onAnimationEnd(Animator animation) { progressLayout.setVisibility(View.GONE); }
                        @Override public void onAnimationCancel(Animator animation) {}
                        @Override public void onAnimationRepeat(Animator animation) {}
                    })
                    .setDuration(timerAnimation.getDuration()/2)
                    .start();


            // The listener is cleared for the same reason as in the forward direction, and the
            // fade-in starts after the fade-out.
            createNewBarcodeButton.animate()
                    .setListener(null)
                    .alpha(1f)
                    .setStartDelay(timerAnimation.getDuration()/2)
                    .setDuration(timerAnimation.getDuration()/2)
                    .start();

        }
    }

//endregion

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A floor of 2000 ms: a sample rate of 500 polls every 2000 ms, while 5000 is used as is.
        pollIntervalMs = Math.max(2_000, StaticFileStore.getAndroidFile().getSocketSampleRate());


        // Every view looked up below is used without a null check by the other methods, so they
        // can be used only after this runs.
        View root = inflater.inflate(R.layout.fragment_generate_qr_layout_new, container, false);

        remainingTimeText = (TextView) root.findViewById(R.id.remaining_time);
        qrImage = (ImageView) root.findViewById(R.id.qr_image);
        progressBar = (ProgressBar) root.findViewById(R.id.remaining_progress_bar);
        createNewBarcodeButton = (BnhpTextView) root.findViewById(R.id.create_new_barcode_btn);
        retryCountText = (BnhpTextView) root.findViewById(R.id.qr_retry_count_message);
        mainTitle = (BnhpTextView) root.findViewById(R.id.qr_main_title);
        subTitle = (BnhpTextView) root.findViewById(R.id.qr_sub_title);
        loadingAnimation = (LottieAnimationView) root.findViewById(R.id.loading_animation);
        statusSignImage = (ImageView) root.findViewById(R.id.qr_status_sign_image);
        buttonBar = (LinearLayout) root.findViewById(R.id.button_bar);
        progressLayout = (RelativeLayout) root.findViewById(R.id.progress_rl);
        timerAnimation = (LottieAnimationView) root.findViewById(R.id.timer_button);
        // Buttons are bound to this root, which also holds the views found above.
        bindButtons(root);

        return root;
    }

    //region ui helpers and nav

    private void showErrorPopup(BankAccountErrorType displayError) {
        // The popup lists the error's own items; its close button is shown only for inline errors.
        RecyclerPopupDialog.create(displayError.buildItems(), new ButtonListener() {
            @Override
            public void onClick(ButtonType2 action) {
                // The action is handled first, then the popup is dismissed through the activity's
                // fragment manager.
                handlePopupAction(action);
                RecyclerPopupDialog.dismissIn(getActivity().getSupportFragmentManager());
            }
        }).withCloseButton(displayError.isInline())
                .show(getActivity().getSupportFragmentManager(), "BaseRecyclerPopupDialog");
    }

    private void handlePopupAction(ButtonType2 action) {
        // Tracked as a screen on every button press in the popup.
        ScreenAnalytics.trackScreen(getContext().getString(R.string.pop_up_cant_accept_money_bank), getFlowActivity());
        if (action == ButtonType2.CONTACT_US) {
            // The dial intent opens the dialer with the support number behind the call prefix; it
            // does not place the call.
            String phone = getString(R.string.call_prefix)+ StaticFileStore.getMutual().getAppTexts().getSupportCenterOpenHours().getPhoneNumber();
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
            startActivity(i);
            ActionEvents.trackPopUpAction(getFlowActivity().getString(R.string.pop_up_cant_accept_money_bank_phone));
        } else {
            ActionEvents.trackPopUpAction(getFlowActivity().getString(R.string.pop_up_cant_accept_money_bank_button));
        }
        // Every popup action ends the flow with EXIT.
        submitResult(NavigationAction.EXIT, null);
    }


    //endregion

    @Override
    public void onContentViewReady(View root) { }


}
