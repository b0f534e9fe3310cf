/*
 * Error-dialog action for JoinEventCallback that exits the flow through the callback's step.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import com.valvinia.payments.flows.NavigationAction;

class ExitRunnable implements Runnable {
    final JoinEventCallback callback;

    ExitRunnable(JoinEventCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        callback.step.proceedWith(NavigationAction.EXIT);
    }
}
