/*
 * Two-step phone sign-up. The phone screen's result becomes a PaymentDetails built from prefix and
 * number. The OTP screen is then created from those details and returns an AgreementResult, whose
 * names and approval are written back into the same details object. Each step is complete while
 * its field is non-null, and detaching the step clears that field. details is also the saved state
 * and controls whether the toolbar back button is active.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PhoneSignInFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SignInOtpFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.AgreementResult;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.PaymentDetails;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.PhoneSignInResult;

public class SignUpFlow extends FramedFlowActivity {
    /**
     * Null until the phone screen returns; it completes step one, feeds the OTP screen, and is
     * returned by saveState.
     */
    private PaymentDetails details;
    /**
     * Last OTP result; the second step counts as complete while it is non-null.
     */
    private AgreementResult credentials;

    @Override
    protected View createView(Context context) {
        // The view from super is discarded; this flow's own toolbar is returned instead.
        super.createView(context);
        View toolbar = LayoutInflater.from(context).inflate(R.layout.tool_bar_flow_onboarding, null, false);
        // The back button is wired only when phone details already exist. Otherwise it is hidden
        // as INVISIBLE, which keeps its layout space.
        if(details!=null) {
            toolbar.findViewById(R.id.flow_toolbar_back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    advance(NavigationAction.BACK);
                }
            });
        }else {
            toolbar.findViewById(R.id.flow_toolbar_back_button).setVisibility(View.INVISIBLE);
        }
        return toolbar;
    }

    @Override
    protected Parcelable saveState() {
        return details;
    }

    @Override
    public String getName() {
        return getActivity().getString(R.string.sign_up);
    }

    @Override
    protected void populateSteps() {
            addStep(new FramedStepFlow<PhoneSignInResult>() {
                @Override
                public StepFragment createFragment(Context context) {
                    return PhoneSignInFragment.newInstance();
                }

                @Override
                public void detach() {
                    // Clearing details on detach makes step one report incomplete again.
                    details = null;
                }

                @Override
                public boolean isComplete() {
                    return details != null;
                }

                @Override
                public void handleResult(NavigationAction navigationAction, PhoneSignInResult result) {
                    // Any navigation action stores the phone result, with the prefix first and the
                    // number second.
                    details = new PaymentDetails(result.getPhonePrefix(), result.getPhoneNumber());
                }


                @Override
                public Object getResultData() {
                    return null;
                }
            });

        addStep(new FramedStepFlow<AgreementResult>() {
            @Override
            public StepFragment createFragment(Context context) {
                // Needs details from step one, and passes the code (the prefix) before the label
                // (the number).
                return SignInOtpFragment.newInstance(details.getCode(), details.getLabel());
            }

            @Override
            protected boolean needsRecreate() {
                return true;
            }

            @Override
            public void detach() {
                credentials = null;
            }

            @Override
            public boolean isComplete() {
                return credentials != null;
            }


            @Override
            public void handleResult(NavigationAction navigationAction, AgreementResult result) {
                // Any action stores the result and completes the step. Only CONTINUE copies the
                // names and the approval flag into details, and OnboardingFlow reads that flag to
                // choose between SignUpFlow2 and SignInFlow.
                credentials = result;
                if (navigationAction == NavigationAction.CONTINUE) {
                    details.setNote(result.getFirstName());
                    details.setMemo(result.getLastName());
                    if (result.isApproved()) {
                        details.setFlagged(true);
                    } else
                        details.setFlagged(false);
                }
            }


            @Override
            public Object getResultData() {
                return null;
            }
        });
    }

    @Override
    protected boolean forwardsScreenNames() {
        return false;
    }
}
