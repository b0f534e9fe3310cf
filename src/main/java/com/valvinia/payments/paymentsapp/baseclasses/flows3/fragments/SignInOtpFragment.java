/*
 * Drives a six-digit one-time-code sign-in screen. createView reads the identifier and phone
 * number that newInstance stored, binds the six digit views and the custom keyboard, and asks the
 * server to send a code by SMS once the SMS Retriever has started. Digits come either from key
 * presses or from an SMS picked up by the receiver registered in onAttach, and verifyOtp sends the
 * full code to the server when all six are filled. The server reply is handed on through
 * submitResult, and resending by SMS or by voice call is throttled by the last-request timestamps.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.CustomKeyboard;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.AnimationHelper;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.utils.DeviceIdUtils;
import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.AgreementResult;
import com.valvinia.payments.paymentsapp.entities.server.request.OTPInputRequest;
import com.valvinia.payments.paymentsapp.entities.server.request.OtpRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.HasAgreementByPhoneResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.otp.OTPResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.errors2.SmsCodeParser;
import com.valvinia.payments.paymentsapp.common.StringCallback;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.receivers.SmsReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SignInOtpFragment extends FrameFlowFragment {

    /**
     * Minimum seconds between SMS resends. It is also formatted into the wait message.
     */
    private int smsWaitSeconds = 10;
    private int callWaitSeconds = 10;
    private Snackbar smsWaitSnackbar;
    private Snackbar callWaitSnackbar;

    /**
     * Set to the current time in createView and on each accepted resend. resendSmsOtp and
     * requestCallOtp compare against these to throttle repeat requests.
     */
    private long lastSmsTime;
    private long lastCallTime;

    private String otpCode;
    private String identifier;
    private String phoneNumber;
    /**
     * One pair per digit view, each paired with 1. The same list is passed to the keyboard in
     * setupKeyboard and again when the fields are reset in clearOtpFields.
     */
    private ArrayList<CustomKeyboard.Pair<TextView, Integer>> keyboardEntries;

    protected RelativeLayout fragmentRootView;
    protected BnhpTextView header;
    protected BnhpTextView otpChar1;
    protected BnhpTextView otpChar2;
    protected BnhpTextView otpChar3;
    protected BnhpTextView otpChar4;
    protected BnhpTextView otpChar5;
    protected BnhpTextView otpChar6;

    protected CustomKeyboard keyboard;
    private SmsReceiver smsReceiver;

    /**
     * Wires the "send again" view to the SMS resend and the "get call" view to the voice-call
     * request. Both of those apply their own waiting period.
     */
    private void setResendListeners(View rootView) {
        rootView.findViewById(R.id.otp_send_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendSmsOtp();
            }
        });

        rootView.findViewById(R.id.otp_get_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCallOtp();
            }
        });
    }

    /**
     * The snackbar is built on first use and then reused, so its text keeps the callWaitSeconds
     * value from that moment. requestCallOtp replaces it with a fresh one on each accepted
     * request.
     */
    private void showCallWaitMessage() {
        if (callWaitSnackbar == null) {
            callWaitSnackbar = Snackbar.make(fragmentRootView, String.format("לקוח יקר אנא המתן %s שניות לפני נסיון חוזר", String.valueOf(callWaitSeconds)), Snackbar.LENGTH_LONG);
        }
        callWaitSnackbar.show();
    }

    private void showSmsWaitMessage() {
        if (smsWaitSnackbar == null) {
            smsWaitSnackbar = Snackbar.make(fragmentRootView, String.format("לקוח יקר אנא המתן %s שניות לפני נסיון חוזר", String.valueOf(smsWaitSeconds)), Snackbar.LENGTH_LONG);
        }
        smsWaitSnackbar.show();
    }

    /**
     * The server request is made in the completion listener, which runs whether or not the
     * retriever started. A failed start therefore still sends the code, but an SMS may then not be
     * picked up automatically.
     */
    private void requestOtp() {
        final Context context = requireContext();
        SmsRetriever.getClient(context)
                .startSmsRetriever()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String imei = DeviceIdUtils.getDeviceId(PaymentsApp.getInstance());
                        OtpRequest otpReq = new OtpRequest(phoneNumber, identifier, imei);
                        int data = 17;
                        ApiClientFactory.getExtendedClient().requestOtp(data, otpReq).enqueue(new NetworkCallback<OTPResponse>() {
                            @Override
                            public void onRestError(DefaultRestError defaultRestError) {
                                // Progress is hidden only while the fragment is attached and
                                // shown. The error dialog needs only a non-null context, so it can
                                // still appear when the fragment is hidden.
                                if (isAdded() && isVisible()) {
                                    getFlowActivity().hideProgress();
                                }
                                if (getContext() != null) {
                                    ErrorHandler.showError(getContext(), defaultRestError);
                                }
                            }

                            @Override
                            public void onData(OTPResponse otpResponse) {
                                if (isAdded() && isVisible()) {
                                    getFlowActivity().hideProgress();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Each key press updates the accessibility description and then calls verifyOtp. verifyOtp
     * does nothing until all six views hold text, so typing the sixth digit is what triggers
     * verification.
     */
    private void setupKeyboard() {
        keyboardEntries = new ArrayList<>();
        keyboardEntries.add(new CustomKeyboard.Pair<TextView, Integer>(otpChar1, 1));
        keyboardEntries.add(new CustomKeyboard.Pair<TextView, Integer>(otpChar2, 1));
        keyboardEntries.add(new CustomKeyboard.Pair<TextView, Integer>(otpChar3, 1));
        keyboardEntries.add(new CustomKeyboard.Pair<TextView, Integer>(otpChar4, 1));
        keyboardEntries.add(new CustomKeyboard.Pair<TextView, Integer>(otpChar5, 1));
        keyboardEntries.add(new CustomKeyboard.Pair<TextView, Integer>(otpChar6, 1));
        keyboard.setTextViewsAndFocus(keyboardEntries);
        keyboard.setCustomKeyPressListener(new CustomKeyboard.NoOpKeyListener() {
            @Override
            public void onKeyPressed(String key) {
                // While the code is incomplete, screen-reader users hear how many digits are
                // entered and what they are. For example, after three digits "123" they hear 3 out
                // of 6 and the code 123.
                if(getEnteredCodeLength() != 6) {
                    String completCode = String.format("%s%s%s%s%s%s", otpChar1.getText().toString(), otpChar2.getText().toString(), otpChar3.getText().toString(),
                            otpChar4.getText().toString(), otpChar5.getText().toString(), otpChar6.getText().toString());
                    header.setContentDescription(String.format("הוזנו %s תווים מתוך 6 נחוצים. הקוד שהוזן %s .יש להשתמש במקלדת הפתוחה בהמשך המסך.", getEnteredCodeLength(), completCode));
                    header.announceForAccessibility(String.format("הוזנו %s תווים מתוך 6 נחוצים. הקוד שהוזן %s .יש להשתמש במקלדת הפתוחה בהמשך המסך.", getEnteredCodeLength(), completCode));
                }
                verifyOtp();
            }
        });
    }

    /**
     * The identifier goes under "siopn" and the phone number under "siopnp". createView reads them
     * back with requireArguments, so the fragment must be created through this method.
     */
    public static SignInOtpFragment newInstance(String phoneNumber, String identifier) {
        Bundle args = new Bundle();
        args.putString("siopn", identifier);
        args.putString("siopnp", phoneNumber);
        SignInOtpFragment fragment = new SignInOtpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counts the characters across all six views together. The length is 6 only when every view
     * holds exactly one character, assuming each view holds at most one.
     */
    private int getEnteredCodeLength() {
        return String.format("%s%s%s%s%s%s", otpChar1.getText().toString(), otpChar2.getText().toString(), otpChar3.getText().toString(),
                otpChar4.getText().toString(), otpChar5.getText().toString(), otpChar6.getText().toString()).length();
    }

    /**
     * The receiver is created once and kept after onDetach, so a later attach registers the same
     * instance again. Its callback parses each retrieved message and fills the fields. A parse
     * failure, and a code shorter than six characters that makes fillOtpCode throw, are caught and
     * ignored here.
     */
    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver();
            smsReceiver.setCallback(new StringCallback() {
                @Override
                public void onValue(String value) {
                    SmsCodeParser smsCodeParser = new SmsCodeParser(value);
                    try {
                        String smsCode = smsCodeParser.parseSmsCode();
                        fillOtpCode(smsCode);
                    } catch (Exception e) {
                        // messages without a usable code are ignored
                    }
                }
            });
        }

        IntentFilter smsBroadcastIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registration goes through the flow activity, so this needs getFlowActivity to be
        // available already when onAttach calls it.
        getFlowActivity().registerReceiver(smsReceiver, smsBroadcastIntentFilter);
    }

    /**
     * Keys are disabled until the staggered slide-out animation ends. This prevents new digits
     * from being typed into views that are still being emptied. The header's accessibility text is
     * reset to 0 of 6.
     */
    private void clearOtpFields() {
        // Clear OTP fields
        keyboard.disableKeys();
        List<View> viewList = new ArrayList<>();
        viewList.add(otpChar1);
        viewList.add(otpChar2);
        viewList.add(otpChar3);
        viewList.add(otpChar4);
        viewList.add(otpChar5);
        viewList.add(otpChar6);
        keyboard.setTextViews(keyboardEntries, true);
        AnimationHelper.slideOutDownStaggered(viewList, new String [] {"", "", "", "", "", ""}, new AnimationHelper.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                keyboard.enableKeys();
            }
        });

        header.setContentDescription(String.format("הוזנו 0 תווים מתוך 6 נחוצים. יש להשתמש במקלדת הפתוחה בהמשך המסך."));
    }

    /**
     * Needs a code of at least six characters, otherwise the array access throws. Characters after
     * the sixth are ignored. Focus moves to the last view.
     */
    public void fillOtpCode(String code) {
        otpCode = code;
        char[] charArray = code.toCharArray();
        otpChar1.setText(String.valueOf(charArray[0]));
        otpChar2.setText(String.valueOf(charArray[1]));
        otpChar3.setText(String.valueOf(charArray[2]));
        otpChar4.setText(String.valueOf(charArray[3]));
        otpChar5.setText(String.valueOf(charArray[4]));
        otpChar6.setText(String.valueOf(charArray[5]));
        keyboard.setActiveViewAt(otpChar6, 6);
        // Verification is delayed by 500 ms on a Handler bound to the calling thread's looper, so
        // the filled digits are shown before the progress appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyOtp();
            }
        }, 500L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getContext is called without a null check, so this relies on the fragment being attached
        // when it starts.
        header.announceForAccessibility(getContext().getString(R.string.insert_otp_acsblty_string));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both timestamps start at view creation. A resend or call requested within the first
        // waiting period after the screen opens shows the wait message instead.
        lastSmsTime = System.currentTimeMillis();
        lastCallTime = System.currentTimeMillis();
        identifier = requireArguments().getString("siopn");
        phoneNumber = requireArguments().getString("siopnp");

        View fragmentView = inflater.inflate(R.layout.fragment_sign_in_otp, container, false);

        fragmentRootView = (RelativeLayout) fragmentView.findViewById(R.id.fragment_root_view);
        header = (BnhpTextView) fragmentView.findViewById(R.id.header);
        otpChar1 = (BnhpTextView) fragmentView.findViewById(R.id.otp_code_char1);
        otpChar2 = (BnhpTextView) fragmentView.findViewById(R.id.otp_code_char2);
        otpChar3 = (BnhpTextView) fragmentView.findViewById(R.id.otp_code_char3);
        otpChar4 = (BnhpTextView) fragmentView.findViewById(R.id.otp_code_char4);
        otpChar5 = (BnhpTextView) fragmentView.findViewById(R.id.otp_code_char5);
        otpChar6 = (BnhpTextView) fragmentView.findViewById(R.id.otp_code_char6);
        keyboard = (CustomKeyboard) fragmentView.findViewById(R.id.keyboard);

        setupKeyboard();
        setResendListeners(fragmentView);
        // Runs on every view creation, so recreating the view requests a new SMS code.
        requestOtp();

        return fragmentView;
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_activity_sign_in_background;
    }

    /**
     * No root-view setup is needed for this step.
     */
    @Override
    public void onRootViewReady(View rootView) {

    }

    @Override
    public void onContentViewReady(View contentView) {

    }

    @Override
    public void onBindStep(View stepView, Object stepData) {

    }

    /**
     * The SMS receiver is registered on each attach. onDetach unregisters it, which keeps
     * registrations paired.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerSmsReceiver();
    }

    public boolean isOtpComplete() {
        return getEnteredCodeLength() == 6;
    }

    /**
     * Outside the waiting period this clears any partly entered code and then requests a voice
     * call. Otherwise only the wait message is shown.
     */
    protected void requestCallOtp() {
        if (DateFormatter.isTimeElapsed(lastCallTime, callWaitSeconds, TimeUnit.SECONDS)) {
            if(getEnteredCodeLength() > 0) {
                clearOtpFields();
            }
            if (isAdded() && isVisible()) {
                // The timestamp and progress are updated only when the fragment is added and
                // visible. If it is hidden, the call request is still sent, but the throttle
                // window is not restarted.
                callWaitSnackbar = Snackbar.make(fragmentRootView, String.format("לקוח יקר אנא המתן %s שניות לפני נסיון חוזר", String.valueOf(callWaitSeconds)), Snackbar.LENGTH_LONG);
                lastCallTime = System.currentTimeMillis();
                getFlowActivity().showProgress();
            }

            String imei = DeviceIdUtils.getDeviceId(PaymentsApp.getInstance());
            OtpRequest req = new OtpRequest(phoneNumber, identifier, imei);
            ApiClientFactory.getExtendedClient().requestVoiceOtp(17, req).enqueue(new NetworkCallback<OTPResponse>() {
                @Override
                public void onRestError(DefaultRestError defaultRestError) {
                    if (isAdded() && isVisible()) {
                        getFlowActivity().hideProgress();
                    }

                    if (getContext() != null) {
                        ErrorHandler.showError(getContext(), defaultRestError);
                    }
                }

                @Override
                public void onData(OTPResponse otpResponse) {
                    if (isAdded() && isVisible()) {
                        getFlowActivity().hideProgress();
                    }
                }
            });
        } else {
            showCallWaitMessage();
        }
    }

    /**
     * Called on every key press and after an auto-filled code, but it contacts the server only
     * when all six views are filled. The digits are read straight from the views rather than from
     * otpCode.
     */
    protected void verifyOtp() {
        if (isOtpComplete()) {
            getFlowActivity().showProgress();

            String otp = String.format("%s%s%s%s%s%s", otpChar1.getText().toString(), otpChar2.getText().toString(), otpChar3.getText().toString(),
                    otpChar4.getText().toString(), otpChar5.getText().toString(), otpChar6.getText().toString());
            ApiClientFactory.getExtendedClient().hasAgreementByPhone(17, new OTPInputRequest(DeviceIdUtils.getDeviceId(PaymentsApp.getInstance()), phoneNumber, identifier, otp))
                    .enqueue(new NetworkCallback<HasAgreementByPhoneResponse>() {
                        @Override
                        public void onRestError(final DefaultRestError defaultRestError) {
                            getFlowActivity().hideProgress();
                            ErrorHandler.showError(getContext(), defaultRestError, new NamedRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // When the error's message code is 9, dismissing the error
                                    // leaves the flow through NavigationAction.BACK. Any other
                                    // code clears the fields so the user can try again.
                                    if (defaultRestError.getMessageCode().intValue() == 9) {
                                        submitResult(NavigationAction.BACK, null);
                                    } else {
                                        clearOtpFields();
                                    }
                                }
                            }));
                        }

                        @Override
                        public void onData(HasAgreementByPhoneResponse hasAgreementByPhoneResponse) {
                            // The agreement counts as valid only if the stored "forgot_password"
                            // flag is false and the server reports a valid agreement. For example,
                            // if the flag is true, the result is false even when the server says
                            // the agreement is valid.
                            boolean isPayment = !PreferenceStore.getBoolean(getActivity(), "forgot_password", false);
                            boolean isValidAgreement = isPayment && hasAgreementByPhoneResponse.isValidAgreement();
                            getFlowActivity().hideProgress();
                            AgreementResult result = new AgreementResult(hasAgreementByPhoneResponse.getFirstName(), hasAgreementByPhoneResponse.getLastName(), isValidAgreement);
                            submitResult(NavigationAction.CONTINUE, result);
                        }
                    });
        }
    }

    /**
     * The check is for null only, and the receiver stays set afterward, so it relies on each
     * detach following an attach that registered it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(smsReceiver != null) {
            getFlowActivity().unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Mirrors requestCallOtp but for SMS. A fresh wait snackbar replaces the cached one, and
     * requestOtp restarts the SMS Retriever before asking for a new code.
     */
    protected void resendSmsOtp() {
        if (DateFormatter.isTimeElapsed(lastSmsTime, smsWaitSeconds, TimeUnit.SECONDS)) {
            if(getEnteredCodeLength() > 0) {
                clearOtpFields();
            }
            if (isAdded() && isVisible()) {
                smsWaitSnackbar = Snackbar.make(fragmentRootView, String.format("לקוח יקר אנא המתן %s שניות לפני נסיון חוזר", String.valueOf(smsWaitSeconds)), Snackbar.LENGTH_LONG);
                lastSmsTime = System.currentTimeMillis();
                getFlowActivity().showProgress();
            }

            requestOtp();
        } else {
            showSmsWaitMessage();
        }
    }
}
