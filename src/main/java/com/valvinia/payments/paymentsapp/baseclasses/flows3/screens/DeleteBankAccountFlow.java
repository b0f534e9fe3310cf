/*
 * Removes a bank payment means from the user's agreement behind a PIN check, then refreshes the
 * cached agreement details. The payment-means serial id arrives in a Bundle that createArguments
 * builds and the constructor reads back under the same key. Three steps are registered in order: a
 * PIN screen that fills the shared pinCode field, a removal job that may start only once pinCode
 * is set, and a job that reloads agreement details into StaticFileStore. A server error shows a
 * dialog whose action exits the flow, and the toolbar's cancel button also exits.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.flows.transitions.FlowTransitionType;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.request.DeleteRequestData;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

public class DeleteBankAccountFlow extends FramedFlowActivity {

  /**
   * Serial id of the payment means to remove, fixed for the flow's life and sent with the PIN in
   * the removal request.
   */
  private final String paymentMeanSerialId;
  /**
   * PIN typed in the first step; null until entered and reset to null when that step detaches.
   */
  private String pinCode;

  /**
   * Expects args built by createArguments; if the key is missing, getString returns null and the
   * serial id stays null.
   */
  public DeleteBankAccountFlow(Bundle args) {
    this.paymentMeanSerialId = args.getString("paymentMeanSerialId");
  }

  /**
   * Uses the same key the constructor reads, so the two must change together.
   */
  public static Bundle createArguments(String paymentMeanSerialId) {
    Bundle bundle = new Bundle();
    bundle.putString("paymentMeanSerialId", paymentMeanSerialId);
    return bundle;
  }

  @Override
  protected View createView(Context context) {
    // Custom toolbar: back is made INVISIBLE, which keeps its layout space, so the bar's only way
    // out is cancel, and cancel exits the whole flow rather than stepping back.
    View customNav = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null);
    TextView headerView = (TextView) customNav.findViewById(R.id.toolbar_header);
    headerView.setText(R.string.delete_bank_account_title);
    customNav.findViewById(R.id.back_button)
        .setVisibility(View.INVISIBLE);

    customNav.findViewById(R.id.cancel_button)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            advance(NavigationAction.EXIT);
          }
        });
    return customNav;
  }

  @Override
  protected void populateSteps() {
    // PIN entry step; it fades in, reports needsRecreate as true and passes no result data onward.
    addStep(new FramedStepFlow<String>() {
      @Override
      public boolean isComplete() {
        return pinCode != null;
      }

      @Override
      public void handleResult(NavigationAction action, String data) {
        // Stores the PIN whatever the navigation action is, so any result with non-null data
        // completes the step.
        pinCode = data;
      }

      @Override
      public void detach() {
        // Clearing the PIN makes both this step's isComplete and the delete job's canStart false,
        // so a PIN must be entered again.
        pinCode = null;
      }

      @Override
      public StepFragment createFragment(Context context) {
        return FragmentPinCode.factory.newDefaultInstance();
      }

      @Override
      public FlowAnimation getTransition(Context context, boolean isEntering) {
        return FlowAnimation.forType(FlowTransitionType.FADE);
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

    // Removal job: sends the cached agreement's serial id, the session token and a request holding
    // the PIN and the payment-means serial id. Success continues the flow; an error shows a dialog
    // whose action exits.
    addStep(new JobStep() {
      @Override
      public void runJob(Context context) {
        ApiClientFactory.getExtendedClient().removeAccount(
            StaticFileStore.getAgreementDetails().getAgreementSerialId(),
            PaymentsApp.getSessionToken(),
            new DeleteRequestData(pinCode, paymentMeanSerialId))
            .enqueue(new NetworkCallback<DefaultRestEntity>() {
              @Override
              public void onRestError(DefaultRestError e) {
                ErrorHandler.showError(context, e, new NamedRunnable(new Runnable() {
                  @Override
                  public void run() {
                    proceedWith(NavigationAction.EXIT);
                  }
                }));

              }

              @Override
              public void onData(DefaultRestEntity data) {
                proceedWith(NavigationAction.CONTINUE);
              }
            });
      }

      @Override
      public boolean canStart() {
        // Stops the request from going out without a PIN, for example after the PIN step has
        // detached and cleared it.
        return pinCode != null;
      }

      @Override
      public void onDetached() {

      }
    });

    // Reloads agreement details with both arguments null and replaces the StaticFileStore copy
    // before continuing, so the cache reflects the server state after the removal.
    addStep(new JobStep() {
      @Override
      public void runJob(Context context) {
        ApiClientFactory.getExtendedClient().getAgreementDetails(
            null,
            null).enqueue(new NetworkCallback<AgreementDetailsResponse>() {
          @Override
          public void onRestError(DefaultRestError e) {
            ErrorHandler.showError(context, e, new NamedRunnable(new Runnable() {
              @Override
              public void run() {
                proceedWith(NavigationAction.EXIT);
              }
            }));
          }

          @Override
          public void onData(AgreementDetailsResponse data) {
            StaticFileStore.setAgreementDetails(data);
            proceedWith(NavigationAction.CONTINUE);
          }
        });

      }

      @Override
      public void onDetached() {

      }

      @Override
      public boolean canStart() {
        // Always eligible because it reads no state from the earlier steps.
        return true;
      }
    });
  }

  @Override
  protected boolean forwardsScreenNames() {
    return false;
  }
}
