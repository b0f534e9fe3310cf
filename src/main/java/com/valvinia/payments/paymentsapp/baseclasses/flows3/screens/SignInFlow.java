/*
 * Signs a returning user back in through six steps: a welcome screen, an entry screen whose text
 * is kept as phoneNumber, a PIN screen, a restore request, an agreement-details request and a
 * success screen. Steps share state through fields of this activity. The flags completed,
 * restoreRequired, agreementAccepted and signInSucceeded decide which steps start or count as
 * complete, and detach hooks reset several of them so a revisited step runs again. The restore
 * request combines constructor values with the entered text and PIN, and the agreement details
 * fetched afterwards are saved in StaticFileStore for later requests.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.flows.JobFlowBase;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.ToggleState;
import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.flows.transitions.FlowTransitionType;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentSuccessSignIn;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WelcomeBackIdFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WelcomeBackFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.SignInResult;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.request.RestoreUserByIdAndPhoneRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.CrashReporter;

public class SignInFlow extends FramedFlowActivity {

    private String idNumber;

    private String mobileNumber;

    private String deviceSerial;

    private String userIdNumber;

    private String phoneNumber;

    private String pinCode;

    /**
     * Set when the welcome step returns and cleared when it detaches; it also decides whether the
     * toolbar back button is visible when the view is created.
     */
    private boolean completed;

    /**
     * Null until the welcome step returns true; saveState hands it out as the flow's saved state.
     */
    private Parcelable savedResult = null;

    /**
     * Starts true so the agreement request runs on the first pass; only the restore error path
     * clears it, which skips that request.
     */
    private boolean agreementAccepted = true;

    /**
     * Starts true and is reset to true when the restore step detaches, so the request is sent
     * again after navigating back; a successful response clears it.
     */
    private boolean restoreRequired = true;

    /**
     * Marks the success screen complete. A successful restore clears it so the screen is shown;
     * the restore error path and the screen's own result set it.
     */
    private boolean signInSucceeded = false;

    /**
     * The first two arguments are the names the welcome screen greets; jwt is stored as
     * userIdNumber and sent as the phone number in the restore request, deviceSerial as its prefix.
     */
    public SignInFlow(String idNumber, String mobileNumber, String jwt, String deviceSerial) {
        this.idNumber = idNumber;
        this.mobileNumber = mobileNumber;
        this.userIdNumber = jwt;
        this.deviceSerial = deviceSerial;
    }

    @Override
    protected View createView(Context context) {
        super.createView(context);
        View v = LayoutInflater.from(context).inflate(R.layout.tool_bar_flow_onboarding, null, false);
        // The back button always navigates BACK, but it stays hidden unless the welcome step had
        // completed when this view was built.
        v.findViewById(R.id.flow_toolbar_back_button).setOnClickListener((View view) -> { advance(NavigationAction.BACK); });
        if(!completed) {
            v.findViewById(R.id.flow_toolbar_back_button).setVisibility(View.INVISIBLE);
        }
        ((TextView)v.findViewById(R.id.toolbar_title)).setText(R.string.sign_tool_bar);
        return v;
    }

    @Override
    public Parcelable saveState() {
        return savedResult;
    }

    @Override
    public String getName() {
        return getActivity().getString(R.string.sign_in);
    }

    @Override
    protected void populateSteps() {
        //region Step 1: Welcome back (User ID + phone number)
        addStep(new FramedStepFlow<Boolean>() {

            @Override
            public void handleResult(NavigationAction action, Boolean wasCompleted) {
                completed = true;
                if (wasCompleted) {
                    savedResult = new SignInResult(true);
                    getFlow().notifyListeners(action);
                }
            }

            @Override
            public void detach() {
                // Resetting makes the welcome screen incomplete again, so it shows again when
                // navigated back to.
                completed = false;
            }

            @Override
            public boolean isComplete() {
                return completed;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return WelcomeBackFragment.newInstance(idNumber, mobileNumber);
            }

            @Override
            public Object getResultData() {
                return null;
            }
        });
        //endregion

        //region Step 2: Enter phone number
        addStep(new FramedStepFlow<String>() {
            @Override
            public void handleResult(NavigationAction action, String result) {
                phoneNumber = result;
            }

            @Override
            public void detach() {
                // Clearing on detach makes the step incomplete, so the value is asked for again
                // when the step is revisited.
                phoneNumber = null;
            }

            @Override
            public boolean isComplete() {
                return phoneNumber != null;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return WelcomeBackIdFragment.newInstance();
            }

            @Override
            protected boolean needsRecreate() {
                return true;
            }

            @Override
            public Object getResultData() {
                return null;
            }
        });
        //endregion

        //region Step 3: Enter PIN code
        addStep((new FramedStepFlow<String>() {

            @Override
            public void handleResult(NavigationAction action, String result) {
                pinCode = result;
            }

            @Override
            public void detach() {
                // As with the entry step, clearing makes the step incomplete so the PIN is asked
                // for again on return.
                pinCode = null;
            }

            @Override
            public boolean isComplete() {
                return pinCode != null;
            }

            @Override
            public StepFragment createFragment(Context context) {
                StepFragment result =
                        FragmentPinCode.factory.newInstanceWithAbout(null,
                                false,
                                context.getString(R.string.activity_welcome_back_password),
                                true,
                                true);
                // Only the PIN fragment gets the sign-in gradient background set directly on it.
                result.setBackground(R.drawable.gradient_activity_sign_in_background);
                return result;
            }

            @Override
            protected boolean needsRecreate() {
                return true;
            }

            @Override
            public Object getResultData() {
                return null;
            }
        }));
        //endregion

        //region Step 4: RestoreAgreement (user id + serial + user phone + PIN)
        addStep(new JobFlowBase() {
            @Override
            public void onDetached() {
                restoreRequired = true;
            }

            @Override
            public boolean canStart() {
                return restoreRequired;
            }

            @Override
            public void runJob(Context context) {
                // Sends the session token with userIdNumber, deviceSerial, the entered text and
                // the PIN; the step runs only while restoreRequired is true.
                ApiClientFactory
                        .getExtendedClient()
                        .restoreUserByIdAndPhone(PaymentsApp.getSessionToken(), new RestoreUserByIdAndPhoneRequest(userIdNumber, deviceSerial, phoneNumber, pinCode))
                        .enqueue(new NetworkCallback<DefaultRestEntity>() {
                            @Override
                            public void onRestError(DefaultRestError defaultRestError) {
                                CrashReporter.Companion.report(CrashReporter.CrashType.RESTORE_AGREEMENT);

                                getBaseActivityFlow().hideProgress();

                                // When the error dialog is dismissed, the agreement request is
                                // turned off and the welcome and success steps are marked
                                // complete. The entered text and PIN are cleared, so those entry
                                // steps read incomplete again. The stored fingerprint key is
                                // removed, and the step detaches before the flow is advanced with
                                // CONTINUE through getFlow rather than proceedWith.
                                ErrorHandler.showError(getBaseActivityFlow(), defaultRestError, new NamedRunnable(() -> {
                                    agreementAccepted = false;
                                    signInSucceeded = true;
                                    completed = true;
                                    phoneNumber = null;
                                    pinCode = null;

                                    PreferenceStore.removeKey("FingerPrintKey");
                                    detach();
                                    getFlow().advance(NavigationAction.CONTINUE);
                                }));
                            }

                            @Override
                            public void onData(DefaultRestEntity defaultRestEntity) {
                                // On success the restore is not repeated, the agreement request
                                // runs, the success screen is left incomplete so it is shown, and
                                // the user status is recorded as RETURNING.
                                restoreRequired = false;
                                agreementAccepted = true;
                                signInSucceeded = false;
                                StaticFileStore.setUserStatus(UserStatusEnum.RETURNING);
                                proceedWith(NavigationAction.CONTINUE);
                            }
                        });
            }
        });
        //endregion

        //region Step 5: Read Agreement
        addStep(new JobStep() {
            @Override
            public void onDetached() {
            }

            @Override
            public boolean canStart() {
                // True from the start and after a successful restore; only the restore error path
                // turns it off.
                return agreementAccepted;
            }

            @Override
            public void runJob(Context context) {
                ApiClientFactory
                        .getExtendedClient()
                        .getAgreementDetails("", "")
                        .enqueue(new NetworkCallback<AgreementDetailsResponse>() {
                            @Override
                            public void onRestError(DefaultRestError defaultRestError) {
                                CrashReporter.Companion.report(CrashReporter.CrashType.AGREEMENT_LOADING);

                                getBaseActivityFlow().hideProgress();

                                // This dialog is shown with the job's context rather than the
                                // activity flow; dismissing it removes the fingerprint key and
                                // exits the whole flow.
                                ErrorHandler.showError(context, defaultRestError, new NamedRunnable(() -> {
                                    PreferenceStore.removeKey("FingerPrintKey");
                                    proceedWith(NavigationAction.EXIT);
                                }));
                            }

                            @Override
                            public void onData(AgreementDetailsResponse agreementDetailsResponse) {
                                getBaseActivityFlow().hideProgress();

                                // The agreement serial id and device id that EventDeeplinkFlow
                                // sends are read from these stored details.
                                StaticFileStore.setAgreementDetails(agreementDetailsResponse);
                                agreementAccepted = true;
                                proceedWith(NavigationAction.CONTINUE);
                            }
                        });
            }
        });
        //endregion

        //region Step 6: Success
        addStep(new FramedStepFlow<Object>() {

            @Override
            public void handleResult(NavigationAction action, Object result) {
                // Any result completes the success screen.
                signInSucceeded = true;
            }

            @Override
            public void detach() {

            }

            @Override
            public Object getResultData() {
                return null;
            }

            @Override
            public boolean isComplete() {
                return signInSucceeded;
            }

            @Override
            public ToggleState getStatus() {
                // The success screen reports a DISABLE toggle state and fades in both directions,
                // because next is ignored.
                return ToggleState.DISABLE;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return FragmentSuccessSignIn.newInstance(getBaseActivityFlow().getString(R.string.dialog_success_sign_in_text_2_1), 3000L);
            }

            @Override
            public FlowAnimation getTransition(Context context, boolean next) {
                return FlowAnimation.forType(FlowTransitionType.FADE);
            }
        });
        //endregion
    }
}
