/*
 * Collects the user's first name, last name and ID number, and registers them with the server
 * before continuing the flow. submitDetails validates the fields in order. While focus is still on
 * an earlier field, it moves focus to the next field instead of submitting. A valid ID triggers an
 * agreement-update request. A reply with the existing-user code opens a confirmation dialog, whose
 * continue button sets the confirmed flag and runs submitDetails again. A successful response
 * clears the forgot-password preference, submits the details to the flow and marks the user status
 * as NEW.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bit.bitui.component.BnhpEditText;
import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.base.utils.DateUtils;
import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.base.utils.filter.InputFilterFactory;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.UserDetailsResult;
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;
import com.valvinia.payments.paymentsapp.customui.DynamicHintLayout;
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementUpdateInputData;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.UserIdResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;

public class UserDetailsFragment extends FrameFlowFragment {
    /**
     * Server message code that marks an existing user. It is compared with equals against the
     * error's message code to decide whether to show the confirmation dialog instead of a generic
     * error.
     */
    private static final Integer existingUserCode = 399;

    //region fragment views
    protected ScrollView scrollView;
    protected DynamicHintLayout firstNameLayout;
    protected BnhpEditText firstNameInput;
    protected DynamicHintLayout lastNameLayout;
    protected BnhpEditText lastNameInput;
    protected DynamicHintLayout idLayout;
    protected BnhpEditText idInput;
    protected CustomPlaceHolderImageView userPicView;
    /**
     * Sent with every update request. It starts false, and only the dialog's continue button sets
     * it true before resubmitting.
     */
    private boolean confirmed = false;
    //endregion

    //region public static methods
    public static UserDetailsFragment newInstance() {
        // Arguments are an empty Bundle; the fragment reads all its input from its own fields.
        Bundle args = new Bundle();
        UserDetailsFragment fragment = new UserDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region fragment lifecycle
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sign_in_user_details, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.details_scroller);
        firstNameLayout = (DynamicHintLayout) view.findViewById(R.id.floating_first_name_label);
        firstNameInput = (BnhpEditText) view.findViewById(R.id.first_name);
        lastNameLayout = (DynamicHintLayout) view.findViewById(R.id.floating_last_name_label);
        lastNameInput = (BnhpEditText) view.findViewById(R.id.last_name);
        idLayout = (DynamicHintLayout) view.findViewById(R.id.floating_id_label);
        idInput = (BnhpEditText) view.findViewById(R.id.id);
        userPicView = (CustomPlaceHolderImageView) view.findViewById(R.id.user_pic);

        // Both name fields get the same factory-built input filter, created with the argument 20.
        firstNameInput.setFilters(new InputFilter[]{InputFilterFactory.create(20)});
        lastNameInput.setFilters(new InputFilter[]{InputFilterFactory.create(20)});

        firstNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The 100 ms delay lets focus and any keyboard layout change settle first. The
                    // ScrollView then scrolls down by up to 1000 px, clamped at its bottom, to
                    // bring the lower fields into view.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, 1000);
                        }
                    }, 100);
                }
            }
        });

        view.findViewById(R.id.continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDetails();
            }
        });


        return view;
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_activity_sign_in_background;
    }

    @Override
    public void onBindStep(View v, Object data) {

    }

    @Override
    public void onRootViewReady(View view) {

    }

    @Override
    public void onContentViewReady(View contentView) {

    }

    protected void submitDetails() {
        final String idNumber = idInput.getText().toString().trim();
        final String firstName = firstNameInput.getText().toString().trim();
        final String lastName = lastNameInput.getText().toString().trim();

        firstNameInput.setSelected(true);
        lastNameInput.setSelected(true);

        // Clears all three field errors before validating, so only the first failure found in this
        // pass is shown.
        firstNameLayout.setErrorEnabled(false);
        lastNameLayout.setErrorEnabled(false);
        idLayout.setErrorEnabled(false);

        final View focusedView = getActivity().getCurrentFocus();

        // Each branch returns, so the checks run in field order. The focus checks turn continue
        // into a "next" key: for example, with a valid first name and focus still in that field,
        // focus moves to last name and nothing is submitted.
        if (TextUtils.isEmpty(firstName)) {
            firstNameLayout.setError(StaticFileStore.getMutual().getErrorForCode(1).replace("$$$", StaticFileStore.getMutual().getErrorForCode(2)));
            return;
        } else if (!DateUtils.isHebrewLetters(firstName)) {
            firstNameLayout.setError(getString(R.string.hebrew_letters_only_error));
            return;
        } else if (focusedView != null && focusedView.getId() == firstNameInput.getId()) {
            lastNameInput.requestFocus();
            return;
        } else if (TextUtils.isEmpty(lastName)) {
            lastNameLayout.setError(StaticFileStore.getMutual().getErrorForCode(1).replace("$$$", StaticFileStore.getMutual().getErrorForCode(3)));
            return;
        } else if (!DateUtils.isHebrewLetters(lastName)) {
            lastNameLayout.setError(getString(R.string.hebrew_letters_only_error));
            return;
        } else if (focusedView != null && focusedView.getId() == lastNameInput.getId()) {
            idInput.requestFocus();
            return;
        } else if (TextUtils.isEmpty(idNumber)) {
            idLayout.setError(StaticFileStore.getMutual().getErrorForCode(1).replace("$$$", StaticFileStore.getMutual().getErrorForCode(4)));
            return;
        }
        String idNumberWithZero = idNumber;
        // An 8-digit ID gets a leading zero, so "12345678" becomes "012345678" before the check
        // and the request. Any other length is checked as typed.
        if (idNumberWithZero.length() == 8) idNumberWithZero = "0" + idNumberWithZero;

        if (DateUtils.isValidIdNumber(idNumberWithZero)) {
            P2pAgreementUpdateInputData inputData = new P2pAgreementUpdateInputData(idNumberWithZero, firstName, lastName, this.confirmed);
            // An effectively final copy is needed because the anonymous callback captures it, and
            // idNumberWithZero is reassigned above.
            String finalIdNumberWithZero = idNumberWithZero;
            // Every path through both callbacks hides this progress indicator again.
            getFlowActivity().showProgress();
            ApiClientFactory.getExtendedClient().updateP2pAgreement(inputData).enqueue(new NetworkCallback<UserIdResponse>() {
                @Override
                public void onRestError(DefaultRestError e) {
                    // The null check comes first, so errors without a message code fall through to
                    // the generic ErrorHandler path.
                    if (e.getMessageCode() != null && e.getMessageCode().equals(existingUserCode)) {
                        showConfirmDialog(e.getMessageException());
                        getFlowActivity().hideProgress();
                    } else {
                        getFlowActivity().hideProgress();
                        ErrorHandler.showError(getContext(), e);
                    }
                }

                @Override
                public void onData(UserIdResponse data) {
                    getFlowActivity().hideProgress();
                    // On success, the forgot-password preference is cleared before the details are
                    // handed to the flow. The user status is set to NEW after submitResult.
                    PreferenceStore.removeKey(getContext(), "forgot_password");
                    final UserDetailsResult result = new UserDetailsResult(firstName, lastName, finalIdNumberWithZero);
                    submitResult(NavigationAction.CONTINUE, result);

                    StaticFileStore.setUserStatus(UserStatusEnum.NEW);

                }
            });

        } else {
            // A failed ID check shows a dialog with server error 56 and sends no request.
            DialogFactory
                    .createBaseBuilder(getContext(), null, StaticFileStore.getMutual().getErrorForCode(56), null)
                    .buildAndShow(getContext());
        }

    }

    /**
     * The text shown is the server's message from the existing-user error.
     */
    private void showConfirmDialog(String text) {


        DialogFactory.createOrangePinkTitleDialog(getContext(),
                getString(R.string.notice_dialog_title),
                text,
                null,
                new DialogButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the flag, so a later continue press sends the request
                        // unconfirmed again.
                        confirmed = false;
                        dialog.dismiss();
                    }
                }),
                new DialogButton(getString(R.string.fragment_registration_phone_continue_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is set before submitDetails runs again, so the repeated request
                        // carries confirmed = true. The fields are re-read and re-validated as
                        // part of that call.
                        confirmed = true;
                        submitDetails();
                    }
                }), false).show();
    }

    //endregion

}
