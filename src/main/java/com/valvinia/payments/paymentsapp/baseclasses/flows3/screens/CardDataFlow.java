/*
 * Shows a single pending-decline screen for one waiting transaction, which is read from the
 * restored bundle under CARD_DATA_KEY. The step counts as complete once its fragment hands back
 * any result, because that result sets the shared isConfirmed flag. saveState returns the same
 * transaction, so the bundle the constructor reads can be rebuilt from it.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.flows.transitions.FlowTransitionType;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PendingDeclineFragment;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;

public class CardDataFlow extends FramedFlowActivity {
    /**
     * Key the constructor reads, so callers must store a WaitingTransactionListItem parcelable
     * under it before building this flow.
     */
    public static String CARD_DATA_KEY = "cardData";

    private final WaitingTransactionListItem transaction;
    private boolean isConfirmed = false;
    public CardDataFlow(Bundle restoredState) {
        // If the key is missing, getParcelable returns null and the fragment is then created with
        // a null transaction.
        transaction = restoredState.getParcelable(CARD_DATA_KEY);
    }

    @Override
    protected Parcelable saveState() {
        // Returns the transaction itself as saved state, the same object the constructor read.
        return transaction;
    }

    @Override
    protected void populateSteps() {
        addStep(new FramedStepFlow<Void>() {
            @Override
            public StepFragment createFragment(Context context) {
                return PendingDeclineFragment.newInstance(transaction);
            }

            @Override
            public boolean isComplete() {
                return isConfirmed;
            }

            @Override
            public void detach() {

            }

            @Override
            public FlowAnimation getTransition(Context context, boolean forward) {
                // In FRAME mode the step fades out; otherwise it slides right going forward and
                // left going back.
                if(this.getStepFrameMode() == FrameFlowFragment.FrameMode.FRAME) {
                    return FlowAnimation.forType(FlowTransitionType.EXIT_FADE);
                } else {
                    return forward ? FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT) :FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT);
                }
            }

            @Override
            public void handleResult(NavigationAction navigationAction, Void aVoid) {
                // Every navigation action, BACK included, marks the step confirmed, so isComplete
                // is true after the first result.
                isConfirmed = true;
            }

            @Override
            public Object getResultData() {
                return null;
            }
        });
    }
}
