/*
 * Shows a confirmation card for declining one pending transfer or money request, and sends the
 * decline to the server. newInstance stores the WaitingTransactionListItem as a parcelable
 * argument. createView reads it back into transactionItem, fills the title and amount text, and
 * wires the two buttons. The refuse button records analytics and calls submitDecision, which picks
 * createCreditTransfer or refuseMoneyRequest by decision code, shows progress while the call runs,
 * and reports CONTINUE on success or EXIT after showing the error. The other button ends the step
 * with EXIT and sends nothing.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.base.ui.RoundedOutlineProvider;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.request.CreditTransferCommissionDetails;
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.credit.CreditResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestDenyResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;

public class PendingDeclineFragment extends FrameFlowFragment{


    /**
     * View references are looked up in createView and stay null until that method has run.
     */
    BnhpTextView declineNameView;
    BnhpTextView declineDetailsView;
    BnhpButton refuseButton;
    BnhpButton noButton;

    /**
     * Argument key used by newInstance to write the item and by createView to read it; both must
     * use the same value or the item is never found.
     */
    private static String cardDataKey  = "cardData";
    /**
     * Set in createView only when the argument is present. submitDecision and both click handlers
     * read it, and the handlers are attached only after it has been set.
     */
    private WaitingTransactionListItem transactionItem;


    @Override
    protected int getDefaultBackground() {
        return R.drawable.activity_home_gradient_alpha;
    }

    /**
     * Only these three decision codes go through createCreditTransfer; every other code,
     * including a null-free unlisted one, is declined through refuseMoneyRequest.
     */
    private boolean isApprovalPending(DecisionCode decisionCode) {
        // The code must be non-null, because a switch on a null enum reference throws
        // NullPointerException.
        switch (decisionCode)
        {
            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD:
                return true;
        }
        return false;
    }

    private void submitDecision()
    {

        // Both branches follow the same order: show progress, send one request, hide progress in
        // whichever callback arrives, then end the step.
        if (isApprovalPending(transactionItem.getDecisionCode()))
        {
            getFlowActivity().showProgress();
            // Built from the stored agreement serial id, the session token, and the item's hub
            // UUID and short serial id; the literal 12 and the null are passed as they stand.
            CreditTransferCommissionDetails updateGiftDetails = new CreditTransferCommissionDetails(StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                    PaymentsApp.getSessionToken(),
                    transactionItem.getHubRequestUuid(),
                    12,
                    null,
                    transactionItem.getRequestShortSerialId());


            ApiClientFactory.getExtendedClient()
                    .createCreditTransfer(updateGiftDetails)
                    .enqueue(new NetworkCallback<CreditResponse>()
                    {
                        @Override
                        public void onRestError(DefaultRestError responseError)
                        {
                            // Progress is hidden before the error is shown, and the step then
                            // exits with no result.
                            getFlowActivity().hideProgress();
                            ErrorHandler.showError(getContext(), responseError);
                            submitResult(NavigationAction.EXIT, null);
                        }

                        @Override
                        public void onData(CreditResponse data)
                        {
                            getFlowActivity().hideProgress();
                            // A null result is submitted, so the next step gets no data from this
                            // screen.
                            submitResult(NavigationAction.CONTINUE, null);

                        }
                    });

        } else
        {
            getFlowActivity().showProgress();
            // The decline request carries the request serial id and the event serial id, with a
            // null middle argument; the agreement id and session token travel as separate call
            // arguments.
            MoneyRequestApproveOrDenyRequest moneyRequestApproveOrDenyRequest
                    = new MoneyRequestApproveOrDenyRequest(transactionItem.getRequestSerialId(), null, transactionItem.getEventSerialId());
            ApiClientFactory.getExtendedClient()
                    .refuseMoneyRequest(StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                                    PaymentsApp.getSessionToken(),
                                    moneyRequestApproveOrDenyRequest
                            )
                    .enqueue(new NetworkCallback<MoneyRequestDenyResponse>()
                    {
                        @Override
                        public void onRestError(DefaultRestError responseError)
                        {
                            getFlowActivity().hideProgress();
                            ErrorHandler.showError(getContext(), responseError);
                            submitResult(NavigationAction.EXIT, null);
                        }

                        @Override
                        public void onData(MoneyRequestDenyResponse data)
                        {
                            getFlowActivity().hideProgress();
                            // Same outcome as the credit transfer success path, so the flow
                            // receives the same CONTINUE whichever endpoint was used.
                            submitResult(NavigationAction.CONTINUE, null);

                        }
                    });
        }
    }

    /**
     * The item reaches the fragment only through this arguments bundle, which the framework keeps
     * when it recreates the fragment; createView reads it back under the same key.
     */
    public static PendingDeclineFragment newInstance(WaitingTransactionListItem pendingItem)
    {
        PendingDeclineFragment frag = new PendingDeclineFragment();
        Bundle args = new Bundle();
        args.putParcelable(cardDataKey,pendingItem);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onRootViewReady(View root) {

    }

    @Override
    public void onContentViewReady(View content) {

    }

    @Override
    public void onBindStep(View view, Object data) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View res= inflater.inflate(R.layout.home_card_decline_pending_transfer, viewGroup, false);
        declineNameView = (BnhpTextView) res.findViewById(R.id.declinePendingTransferName);
        declineDetailsView = (BnhpTextView) res.findViewById(R.id.declinePendingTransferDetails);
        refuseButton = (BnhpButton) res.findViewById(R.id.declinePendingTransferRefuseButton);
        noButton = (BnhpButton) res.findViewById(R.id.declinePendingTransferNoButton);

        res.findViewById(R.id.decline_pending_transfer_background).setOutlineProvider(new RoundedOutlineProvider(0.5f, 6.0f));

        // requireArguments throws IllegalStateException when no bundle was set, so the check that
        // decides anything is the parcelable one. Without an item, the texts stay as inflated and
        // neither button gets a listener.
        if(  requireArguments() != null && requireArguments().getParcelable(cardDataKey) != null  ) {
            transactionItem= requireArguments().getParcelable(cardDataKey);
            ContactPhone cp;
            // The contact is used for its display name; its decision code comes from parsing the
            // event activity type code, not from getDecisionCode.
            cp = ContactPhoneFactory.create(transactionItem.getFullPhoneNumber(),
                    transactionItem.getFullName(),
                    DecisionCode.parse(transactionItem.getEventActivityTypeCode())
            );

            String title;
            // Only the individual pending-before-approval code gets the transfer wording. The two
            // business approval codes and every decline code get the request wording, and
            // getDecisionCode must be non-null here.
            if (transactionItem.getDecisionCode().equals(DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL)){
                title=getString(R.string.pending_transfer_decline_title_bottom_text,cp.getName());
            }else{
                title=getString(R.string.pending_request_decline_title_bottom_text,cp.getName() );
            }

            declineNameView.setText(title);

            // The amount text comes from TextFormatter.appendEnlargedDefault with the nis_symbol
            // resource and the formatted amount, and it is followed by the subject description.
            declineDetailsView.setText(getString(R.string.pending_request_decline_subject,
                    TextFormatter.appendEnlargedDefault(getString(R.string.nis_symbol),
                            transactionItem.getRequestAmountFormatted(), null),
                    transactionItem.getRequestSubjectDescription()));

            refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics is recorded before the request is sent, so the tap is counted even
                    // if the call later fails.
                    ScreenAnalytics.INSTANCE.trackDecisionPending(transactionItem.getDecisionCode());
                    submitDecision();
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenAnalytics.INSTANCE.trackDecisionCleared(transactionItem.getDecisionCode());
                    // Declining is abandoned: the step exits and no network call is made.
                    submitResult(NavigationAction.EXIT, null);
                }
            });

        }

        return res;
    }
}
