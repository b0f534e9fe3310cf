/*
 * Drives sign-up for a party: it may create a peer-to-peer agreement, reloads the agreement
 * details, creates the agreement again if the cached details still lack a serial id, then collects
 * the user's names and a PIN. Steps share state through fields and StaticFileStore, and each job's
 * canStart reads flags or cached details that the constructor or an earlier job set, so the
 * registration order matters. A failed agreement creation is reported to CrashReporter, hides
 * progress and shows an error whose action either re-initialises the app on a device id error or
 * exits.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.flows.JobFlowBase;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.ToggleState;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PinCodeFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.UserDetailsFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.UserDetailsResult;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementCreateInputData;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.RestErrorCodes;
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementData;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.CrashReporter;

public class SignUpFlow2 extends FramedFlowActivity {

  /**
   * Agreement returned by the first creation job; only its serial id is used, copied into the
   * cached details.
   */
  private P2pAgreementData agreementData = null;
  /**
   * Result of the PIN screen; that step's detach does nothing, so once this is set the step stays
   * complete.
   */
  private String selectedValue;
  /**
   * True when the first agreement creation job should run; it also makes the details reload
   * eligible from the start.
   */
  private boolean needsSignUp;
  /**
   * Prefilled from the cached details; when both names are non-null there, the user details step
   * already counts as complete.
   */
  private String firstName;
  private String lastName;
  private String partyType;
  private String partyId;
  /**
   * Gates the details reload job; starts false unless needsSignUp is true, and is set true when a
   * reload returns data.
   */
  private boolean agreementLoaded = false;


  public SignUpFlow2(String partyId, String partyType, boolean needsSignUp) {
    this.needsSignUp = needsSignUp;

    // the agreement details job runs only after a sign-up
    if (needsSignUp) {
      agreementLoaded = true;
    }

    this.partyId = partyId;
    this.partyType = partyType;

    // Calls the cached agreement details directly, so they must be set before this flow is
    // constructed.
    firstName = StaticFileStore.getAgreementDetails().getPartyFirstName();
    lastName = StaticFileStore.getAgreementDetails().getPartyLastName();
  }

  @Override
  public String getName() {
    // Localised title taken from the hosting activity's resources.
    return getActivity().getString(R.string.sign_up);
  }

  @Override
  protected View createView(Context context) {
    super.createView(context);
    // Onboarding toolbar with its back button hidden; no cancel handler is attached here.
    View customNav = LayoutInflater.from(context).inflate(R.layout.tool_bar_flow_onboarding, null, false);

    View backButton = customNav.findViewById(R.id.flow_toolbar_back_button);
    backButton.setVisibility(View.INVISIBLE);

    return customNav;
  }

  @Override
  protected void populateSteps() {

    // First agreement creation, eligible only when needsSignUp is true and not interruptible. Its
    // retry count comes from AppConfig, unlike the later creation job, which passes 9. On success
    // it writes the new serial id into the cached details, which makes the third step ineligible.
    addStep(new JobFlowBase() {
      @Override
      public void runJob(Context context) {

        P2pAgreementCreateInputData p2pAgreement = new P2pAgreementCreateInputData(partyType, partyId,
            AppConfig.getInstance().getRetryCount());
        ApiClientFactory.getExtendedClient().createP2pAgreement(p2pAgreement).enqueue(
            new NetworkCallback<P2pAgreementData>() {
              @Override
              public void onRestError(DefaultRestError error) {
                CrashReporter.Companion.report(CrashReporter.CrashType.CREATE_AGREEMENT);
                getActivity().hideProgress();
                ErrorHandler.showError(getActivity(), error, new NamedRunnable(new Runnable() {
                  @Override
                  public void run() {
                    // A device id error re-initialises the application instead of exiting; any
                    // other error, or a null one, exits the flow.
                    if (error != null && (error.getMessageCode() == RestErrorCodes.DEVICE_ID_ERROR.getCode())) {
                      ((PaymentsApp) getActivity().getApplication()).initApp();

                    } else {
                      proceedWith(NavigationAction.EXIT);
                    }
                  }
                }));

              }

              @Override
              public void onData(P2pAgreementData data) {
                getActivity().hideProgress();
                agreementData = data;
                StaticFileStore.getAgreementDetails().setAgreementSerialId(agreementData.getAgreementSerialId());
                proceedWith(NavigationAction.CONTINUE);
              }
            });
      }

      @Override
      public boolean canStart() {
        return needsSignUp;
      }

      @Override
      public void onDetached() {

      }

      @Override
      public boolean canInterrupt() {
        return false;
      }
    });

    // Reloads agreement details with empty strings for both arguments. A null response still
    // continues the flow but leaves agreementLoaded and the cache unchanged.
    addStep(new JobStep() {
      @Override
      public void runJob(Context context) {

        ApiClientFactory.getExtendedClient().getAgreementDetails(
            "",
            "").enqueue(new NetworkCallback<AgreementDetailsResponse>() {
          @Override
          public void onRestError(DefaultRestError e) {
            CrashReporter.Companion.report(CrashReporter.CrashType.AGREEMENT_LOADING);
            getActivity().hideProgress();
            ErrorHandler.showError(getActivity(), e, new NamedRunnable(new Runnable() {
              @Override
              public void run() {
                proceedWith(NavigationAction.EXIT);
              }
            }));
          }

          @Override
          public void onData(AgreementDetailsResponse data) {
            getActivity().hideProgress();
            if (data != null) {
              StaticFileStore.setAgreementDetails(data);
              agreementLoaded = true;
            }
            proceedWith(NavigationAction.CONTINUE);
          }
        });

      }

      @Override
      public boolean canStart() {
        // Example: built with needsSignUp false, agreementLoaded stays false and this reload is
        // not eligible; built with needsSignUp true, it is eligible from the start.
        return agreementLoaded;
      }

      @Override
      public void onDetached() {

      }

      @Override
      public boolean canInterrupt() {
        return false;
      }
    });

    // Fallback creation: it shows progress itself, passes a fixed retry count of 9, and on success
    // stores the serial id and removes the "forgot_password" preference key.
    addStep(new JobStep() {
      @Override
      public void runJob(Context context) {
        getActivity().showProgress();

        P2pAgreementCreateInputData p2pAgreement = new P2pAgreementCreateInputData(partyType, partyId, 9);
        ApiClientFactory.getExtendedClient().createP2pAgreement(p2pAgreement).enqueue(
            new NetworkCallback<P2pAgreementData>() {
              @Override
              public void onRestError(DefaultRestError error) {
                CrashReporter.Companion.report(CrashReporter.CrashType.CREATE_AGREEMENT);
                getActivity().hideProgress();
                ErrorHandler.showError(getActivity(), error, new NamedRunnable(new Runnable() {
                  @Override
                  public void run() {
                    if (error != null && (error.getMessageCode() == RestErrorCodes.DEVICE_ID_ERROR.getCode())) {
                      ((PaymentsApp) getActivity().getApplication()).initApp();

                    } else {
                      proceedWith(NavigationAction.EXIT);
                    }
                  }
                }));
              }

              @Override
              public void onData(P2pAgreementData data) {
                getActivity().hideProgress();
                StaticFileStore.getAgreementDetails().setAgreementSerialId(data.getAgreementSerialId());
                PreferenceStore.removeKey(getActivity(), "forgot_password");
                proceedWith(NavigationAction.CONTINUE);
              }
            });
      }

      @Override
      public void onDetached() {

      }

      @Override
      public boolean canStart() {
        // Eligible only when cached details exist and hold an empty or null serial id, for example
        // with needsSignUp false and a cached serial id that is empty. After a successful first
        // job the id is set, so this step does not qualify.
        return (StaticFileStore.getAgreementDetails() != null) &&
            TextUtils.isEmpty(StaticFileStore.getAgreementDetails().getAgreementSerialId());
      }

      @Override
      public boolean canInterrupt() {
        return false;
      }
    });

    // User details step: both names must be non-null to complete it, and detaching clears both, so
    // the screen must be filled in again.
    addStep(new FramedStepFlow<UserDetailsResult>() {
      @Override
      public boolean canInterrupt() {
        return false;
      }

      @Override
      public void handleResult(NavigationAction action, UserDetailsResult data) {
        firstName = data.getFirstName();
        lastName = data.getLastName();
      }

      @Override
      public boolean isComplete() {
        return firstName != null && lastName != null;
      }

      @Override
      public void detach() {
        firstName = null;
        lastName = null;
      }

      @Override
      public StepFragment createFragment(Context context) {
        return UserDetailsFragment.newInstance();
      }

      @Override
      public ToggleState getStatus() {
        getActivity().finish();
        return ToggleState.TRUE;
      }

      @Override
      public Object getResultData() {
        return null;
      }
    });


    // PIN screen; the value is kept only in selectedValue, and getResultData passes nothing on.
    addStep(new FramedStepFlow<String>() {
      @Override
      public void handleResult(NavigationAction action, String data) {
        selectedValue = data;
      }

      @Override
      public boolean isComplete() {
        return selectedValue != null;
      }

      @Override
      public void detach() {

      }

      @Override
      public StepFragment createFragment(Context context) {
        return PinCodeFragment.Companion.newInstance();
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
