/*
 * Handles the join-event response for JoinEventStep by writing joinSucceeded on the owning
 * EventDeeplinkFlow, and that flag decides whether the details request step starts.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.events.JoinEventResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;

class JoinEventCallback extends NetworkCallback<JoinEventResponse> {

    final JoinEventStep step;

    JoinEventCallback(JoinEventStep s) {
        step = s;
    }

    @Override
    public void onRestError(DefaultRestError defaultRestError) {
        // On error the flag is cleared, the progress shown by the step is hidden, and dismissing
        // the dialog exits the flow through ExitRunnable.
        step.flow.joinSucceeded = false;

        step.getBaseActivityFlow().hideProgress();

        ErrorHandler.showError(step.getBaseActivityFlow(), defaultRestError, new NamedRunnable(new ExitRunnable(this)));
    }

    @Override
    public void onData(JoinEventResponse response) {
        // On success the progress stays visible for the details step to hide, and the flow's name
        // is replaced with the join-success text before continuing.
        step.flow.joinSucceeded = true;
        step.flow.setName(step.getBaseActivityFlow().getString(R.string.event_deeplink_join_success));
        step.proceedWith(NavigationAction.CONTINUE);
    }
}
