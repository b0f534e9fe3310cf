/*
 * Collects a free-text reason for a transfer or request, checks it with the server, and hands the
 * trimmed text to the flow. The factory methods store the hint resources, length limit, mode flag
 * and recipient details as arguments. createView reads them into fields, sets up the input
 * filters, labels and a text watcher, and shows the keyboard after a delay. submitAnswer disables
 * the continue button, then rejects blank input in reason-required mode, skips with an empty
 * result in optional mode, or calls verifySubjectDescription and continues only on success;
 * refreshHint restores the comment text after edits and clears.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bit.bitui.component.BnhpAutoResizeEditText;
import com.bit.bitui.component.BnhpEditText;
import com.valvinia.payments.base.utils.FocusUtils;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl;
import com.valvinia.payments.base.utils.filter.ForbiddenCharsFilter;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText.TextWatcherAdapter;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.request.VerifySubjectDescriptionRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

/**
 * Input field for sending money with additional text.
 */
public class TransferForWhatFragment extends FrameFlowFragment implements BnhpEditText.ClearButtonListener {

    /**
     * Shared by createView, the text watcher, refreshHint and submitAnswer; these fields are null
     * until createView runs.
     */
    protected BnhpAutoResizeEditText inputField;
    protected Button continueButton;
    /**
     * Shows the prompt, and after a failed submit it shows the server error or the blank-input
     * message instead.
     */
    protected TextView commentView;

    /**
     * True when a reason is required: blank input is then rejected instead of skipped, and the
     * continue label no longer switches to skip.
     */
    private boolean forWhatMode;

    /**
     * An empty string means no recipient. createView and the text watcher compare it with "", so
     * it must not be null when they run.
     */
    private String toWhoName="";
    private boolean isUnknownRecipient=false;

    /**
     * Optional-reason mode with no recipient.
     */
    public static TransferForWhatFragment newInstanceWithHint(
            int hintTextResId,
            int maxLength,
            int forWhat) {
        return newInstance(hintTextResId, maxLength, false, forWhat,"",false);
    }

    /**
     * Optional-reason mode with a recipient name; isUnknown selects the unknown-contact wording
     * for both the comment and the button.
     */
    public static TransferForWhatFragment newInstanceWithRecipient(
            int hintTextResId,
            int maxLength,
            int forWhat,
            String toWho,
            boolean isUnknown) {
        return newInstance(hintTextResId, maxLength, false, forWhat,toWho,isUnknown);
    }

    /**
     * Same as the hint variant, but lets the caller turn on required mode.
     */
    public static TransferForWhatFragment newInstanceForWhat(
            int hintTextResId,
            int maxLength,
            boolean isForWhat,
            int forWhat) {
        return newInstance(hintTextResId, maxLength, isForWhat, forWhat,"",false);
    }

    /**
     * All the factories end here. The keys are: hint for the comment text resource, forWhatHint
     * for the input hint resource, forWhat for the required flag, maxLength for the length filter,
     * and toWho and isTransferToUnknown for the recipient details.
     */
    public static TransferForWhatFragment newInstance(
            int hintTextResId,
            int maxLength,
            boolean isForWhat,
            int forWhat,
            String toWho,
            boolean isUnknown
           ) {
        Bundle args = new Bundle();
        TransferForWhatFragment frag = new TransferForWhatFragment();
        args.putInt("hint", hintTextResId);
        args.putInt("maxLength", maxLength);
        args.putBoolean("forWhat", isForWhat);
        args.putInt("forWhatHint", forWhat);
        args.putString("toWho", toWho);
        args.putBoolean("isTransferToUnknown", isUnknown);

        frag.setArguments(args);
        return frag;
    }
    /**
     * Puts the comment view back to its default text, which also replaces any server error shown
     * there. Unknown recipients get the name-formatted text; everyone else gets the hint resource
     * from the arguments.
     */
    private void refreshHint() {
        if (isUnknownRecipient){
            commentView.setText(getFlowActivity().getString(R.string.fragment_send_for_what_unknown_contact_edit_details,toWhoName));
        }
        else {
            commentView.setText(requireArguments().getInt("hint"));
        }
    }

    /**
     * Looks the button up again by id instead of using continueButton; in this layout both resolve
     * to the same view id.
     */
    private void bindContinueClick(final View root) {
        root.findViewById(R.id.fragment_send_for_what_continue_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswer();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the prompt is spoken again each time the fragment starts.
        inputField.announceForAccessibility(getContext().getString(R.string.choose_reason_acsblty_string));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transfer_for_what, viewGroup, false);
        inputField = (BnhpAutoResizeEditText) root.findViewById(R.id.fragment_send_for_what_edit_text);
        continueButton = (Button) root.findViewById(R.id.fragment_send_for_what_continue_button);
        commentView = (TextView) root.findViewById(R.id.fragment_transaction_comment);

        // requireArguments throws when no bundle was set, so whenever it returns, the recipient
        // fields are loaded here.
        if (requireArguments() != null){
            toWhoName = requireArguments().getString("toWho");
            isUnknownRecipient = requireArguments().getBoolean("isTransferToUnknown");
        }
        // A recipient name is put into the button text, with the unknown-contact comment for
        // unknown recipients and the hint resource for others. With no name, the button keeps the
        // text from the layout.
        if (!toWhoName.equals("")){
            if (isUnknownRecipient){
                continueButton.setText(getFlowActivity().getString(R.string.transfer_to_unknown, toWhoName));
                this.commentView.setText(getFlowActivity().getString(R.string.fragment_send_for_what_unknown_contact_edit_details, toWhoName));

            }
            else {
                continueButton.setText(getFlowActivity().getString(R.string.transfer_to, toWhoName));
                this.commentView.setText(requireArguments().getInt("hint"));
            }
        }
        else {
            this.commentView.setText(requireArguments().getInt("hint"));
        }

        inputField.setFocusable(true);
        // appendToArray keeps any filters the view already has. For example, with maxLength 50 the
        // length filter cuts off any characters typed past the fiftieth.
        inputField.setFilters(com.google.android.gms.common.util.ArrayUtils.appendToArray(inputField.getFilters(), new InputFilter.LengthFilter(requireArguments().getInt("maxLength"))));

        // The forbidden-characters filter goes after the length filter, and only when the shared
        // validation data supplies a character list.
        if (StaticFileStore.getMutual().getValidations() != null && StaticFileStore.getMutual().getValidations().getForbiddenChars() != null)
            inputField.setFilters(com.google.android.gms.common.util.ArrayUtils.appendToArray(inputField.getFilters(), new ForbiddenCharsFilter(StaticFileStore.getMutual().getValidations().getForbiddenChars())));

        inputField.setFocusableInTouchMode(true);
        inputField.setHint(requireArguments().getInt("forWhatHint"));
        // Read after the recipient labels, so in required mode the continue label set below
        // replaces any recipient button text.
        forWhatMode = requireArguments().getBoolean("forWhat");


        inputField.setMaxLines(1);
        // The auto-resize field may shrink its text down to 40% of the starting size; for a 20px
        // font the floor is 8px.
        inputField.setMinTextSize(inputField.getTextSize() * 0.4f);
        if (forWhatMode) {
            continueButton.setText(getString(R.string.fragment_send_how_much_continue_button));
        }
        inputField.setClearButtonListener(this);

        inputField.requestFocus();
        // Each edit announces the text and refreshes the comment. In optional mode without a
        // recipient it also switches the button between skip and continue, and text made only of
        // spaces trims to empty and shows skip.
        inputField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                inputField.announceForAccessibility(inputField.getText());

                if ( !forWhatMode && "".equals(toWhoName) ) {
                    if (TextUtils.isEmpty(inputField.getText().toString().trim()))
                        continueButton.setText(getResources().getString(R.string.fragment_send_how_much_continue_button_skip));
                    else
                        continueButton.setText(getResources().getString(R.string.fragment_send_how_much_continue_button));
                }

                refreshHint();
            }
        });

        // The keyboard opens 500 ms later; the isAdded and context checks skip it if the fragment
        // was removed in the meantime.
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getContext() != null) {
                    FocusUtils.showKeyboard(getContext(), inputField);
                }
            }
        }, 500);

        bindContinueClick(root);
        return root;
    }

    protected void submitAnswer() {

        // The button stays disabled until one of the paths re-enables it, which blocks a second
        // submit while a request or a delayed continue is pending.
        final Button button = (Button) getRootView().findViewById(R.id.fragment_send_for_what_continue_button);
        button.setEnabled(false);
        if (forWhatMode) {
            if (org.apache.commons.lang3.StringUtils.isBlank(this.inputField.getText().toString())) {

                if (isUnknownRecipient) {
                    this.commentView.setText(getFlowActivity().getString(R.string.fragment_send_for_what_unknown_contact_edit_details, toWhoName));
                }
                else {
                    this.commentView.setText( R.string.fragment_request_for_what_edit_details);
                }

                // Clearing the whitespace lets the field show its hint again. Focus and the
                // announcement then move to the comment, so screen reader users hear the message.
                this.inputField.setText(null);
                new AccessibilityFocusHelperImpl()
                        .setTarget(this.commentView)
                        .start();
                this.commentView.announceForAccessibility(commentView.getText());
                button.setEnabled(true);
            } else {
                // Verification sends the untrimmed text, but the value handed on after success is
                // trimmed.
                ApiClientFactory.getExtendedClient()
                        .verifySubjectDescription(new VerifySubjectDescriptionRequest(inputField.getText().toString()))
                        .enqueue(new NetworkCallback<DefaultRestEntity>() {
                            @Override
                            public void onRestError(DefaultRestError responseError) {
                                // A return code of -1 shows the server message as it is. Other
                                // errors show the server message when it is non-empty, and the
                                // forbidden-words hint otherwise.
                                if (responseError != null && responseError.getReturnCode().equals(-1)) {
                                    TransferForWhatFragment.this.commentView.setText(responseError.getMessageException());
                                } else {
                                    if (responseError != null && !TextUtils.isEmpty(responseError.getMessageException()))
                                        TransferForWhatFragment.this.commentView.setText(responseError.getMessageException());
                                    else
                                        TransferForWhatFragment.this.commentView.setText(R.string.forbidden_words_hint);
                                }
                                new AccessibilityFocusHelperImpl()
                                        .setTarget(TransferForWhatFragment.this.commentView)
                                        .start();
                                TransferForWhatFragment.this.commentView.announceForAccessibility(commentView.getText());
                                button.setEnabled(true);
                            }

                            @Override
                            public void onData(DefaultRestEntity data) {
                                // If the fragment no longer has its flow activity, the callback
                                // stops here and the button stays disabled.
                                if (getFlowActivity() == null)
                                    return;
                                getFlowActivity().hideKeyboard();
                                // The continue is posted 100 ms after the keyboard is hidden; new
                                // Handler() uses the looper of the thread running this callback.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ScreenAnalytics.INSTANCE.trackReasonAction(getFlow().getFlow().getName(), getString(R.string.analytic_yes));
                                        button.setEnabled(true);
                                        submitResult(NavigationAction.CONTINUE, inputField.getText().toString().trim());
                                    }
                                }, 100);
                            }
                        });
            }
        } else {

            // Optional mode treats empty or spaces-only input as a skip. No server call is made,
            // and the flow receives an empty string with the analytic_no label.
            if(TextUtils.isEmpty(inputField.getText().toString().trim())){
                getFlowActivity().hideKeyboard();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(true);
                        ScreenAnalytics.INSTANCE.trackReasonAction(getFlow().getFlow().getName(), getString(R.string.analytic_no));
                        submitResult(NavigationAction.CONTINUE, "");
                    }
                }, 100);

            }else {
                // Non-empty optional text goes through the same verification and error display as
                // required mode.
                ApiClientFactory.getExtendedClient()
                        .verifySubjectDescription(new VerifySubjectDescriptionRequest(inputField.getText().toString()))
                        .enqueue(new NetworkCallback<DefaultRestEntity>() {
                            @Override
                            public void onRestError(DefaultRestError responseError) {
                                if (responseError != null && responseError.getReturnCode().equals(-1)) {
                                    TransferForWhatFragment.this.commentView.setText(responseError.getMessageException());
                                } else {
                                    if (responseError != null && !TextUtils.isEmpty(responseError.getMessageException()))
                                        TransferForWhatFragment.this.commentView.setText(responseError.getMessageException());
                                    else
                                        TransferForWhatFragment.this.commentView.setText(R.string.forbidden_words_hint);
                                }
                                new AccessibilityFocusHelperImpl()
                                        .setTarget(TransferForWhatFragment.this.commentView)
                                        .start();
                                TransferForWhatFragment.this.commentView.announceForAccessibility(commentView.getText());
                                button.setEnabled(true);

                            }

                            @Override
                            public void onData(DefaultRestEntity data) {
                                if (getFlowActivity() == null)
                                    return;
                                getFlowActivity().hideKeyboard();

                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the required-mode path, the button is re-enabled
                                        // before the analytics call; either way, submitResult runs
                                        // last.
                                        button.setEnabled(true);
                                        ScreenAnalytics.INSTANCE.trackReasonAction(getFlow().getFlow().getName(), getString(R.string.analytic_yes));
                                        submitResult(NavigationAction.CONTINUE, inputField.getText().toString().trim());
                                    }
                                }, 100);


                            }
                        });
            }
        }
    }

    @Override
    public void onClear() {
        // Clearing the field with its clear button restores the default comment text, just as an
        // edit does.
        refreshHint();
    }

    @Override
    public void onBindStep(View root, Object state) {

    }

    @Override
    public void onRootViewReady(View root) {
    }

    @Override
    public void onContentViewReady(View content) {

    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_send_for_what_background;
    }

}
