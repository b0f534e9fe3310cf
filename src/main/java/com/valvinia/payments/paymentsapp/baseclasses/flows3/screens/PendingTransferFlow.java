/*
 * Runs the screens for accepting one pending incoming transfer. If no item was passed in, it first
 * fetches it by id. It then runs an AddCreditCardFlow child flow and an account password step, and
 * lets the user pick a bank account when there are several. Finally it submits the transfer and
 * shows a success summary. The steps share state through the fields: waitingItem feeds the header
 * and the request, selectedAccount must be set before the transfer job runs, and creditResponse
 * unlocks the success step. Once exitRequested is set, every later step reports itself complete or
 * declines to start, so the flow runs to its end without doing more work.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.payments.base.bl.success.ButtonType;
import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec;
import com.valvinia.payments.base.bl.success.SuccessData;
import com.valvinia.payments.base.bl.success.SuccessItem;
import com.valvinia.payments.base.bl.success.SuccessLine;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.flows.ChildFlowStep;
import com.valvinia.payments.flows.Flow2;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.ToggleState;
import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.flows.transitions.FlowTransitionType;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment;
import com.valvinia.payments.paymentsapp.accountselection.BankSelectionFragment;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.CreditCardExplanationData;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.ParcelableWrapper;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.request.CreditTransferCommissionDetails;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.credit.CreditResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.faq.ButtonItem;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;
import com.valvinia.payments.paymentsapp.analytics.ActionEvents;
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.LoaderPreset;
import com.valvinia.payments.paymentsapp.utils.view.ActivityExtensionsKt;
import com.valvinia.payments.paymentsapp.utils.view.FragmentExtensionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PendingTransferFlow extends FramedFlowActivity {
    /**
     * Id read from the "isid" argument; the fetch step uses it only when no item came with the
     * arguments.
     */
    private String itemId;
    /**
     * Shown in the header and used to build the transfer request; it comes either from the "amrrd"
     * argument or from the fetch step.
     */
    private WaitingTransactionListItem waitingItem;
    /**
     * Set once the success step is reached; from then on the bank selection step can no longer be
     * interrupted.
     */
    private boolean successShown;
    /**
     * Server result of the transfer job; while it is non-null the job will not start again, and
     * the success step becomes available.
     */
    private CreditResponse creditResponse;
    /**
     * Wrapper returned by saveState; its enabled flag starts false and is switched on when the
     * success step is reached.
     */
    private ParcelableWrapper flowState = new ParcelableWrapper(null, false);
    /**
     * Set when a child flow exits or when the user dismisses the "can't accept" popup; the later
     * steps check it to finish without doing work.
     */
    private boolean exitRequested = false;
    /**
     * Account the transfer is paid into; it is assigned in only two places, the single-account
     * check in the password step and the bank selection step.
     */
    private P2pAgreementAccountDeailsDataItem selectedAccount;

    /**
     * Reads the keys written by createArguments; if "amrrd" was not stored, waitingItem stays null
     * and the fetch job will run.
     */
    public PendingTransferFlow(Bundle args) {
        itemId = args.getString("isid");
        waitingItem = args.getParcelable("amrrd");
    }

    /**
     * Counterpart of the constructor; the item is optional and is stored only when it is non-null.
     */
    public static Bundle createArguments(String itemId, WaitingTransactionListItem item) {
        Bundle args = new Bundle();
        args.putString("isid", itemId);
        if (item != null) {
            args.putParcelable("amrrd", item);
        }
        return args;
    }

    /**
     * Turns the transfer response into the success screen's header lines, detail rows and buttons.
     * Its only caller is the success step's getResultData, and it dereferences selectedAccount, so
     * an account must already be chosen.
     */
    private SuccessData buildSuccessData(CreditResponse response) {
        SuccessData successData = new SuccessData();

        List<SuccessLine> successLines = new ArrayList<>();

        // The counterparty's first and last names are joined directly and passed through
        // ContactPhoneFactory with the pending-before-approval decision code; the resulting name
        // fills the "got from" line.
        ContactPhone contactPhone = ContactPhoneFactory.create(response.getFullNumber(), response.getmPartyFirstName() + "" + response.getmPartyLastName(), DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL);
        String partyDisplayLine;
        partyDisplayLine = contactPhone.getName();


        successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_STATUS, response.getmRequestStatusDescription()));

        successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, getActivity().getString(R.string.group_send_got_from, partyDisplayLine)));
        successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, response.getmRequestAmountFormatted()));

        successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, getActivity().getString(R.string.activity_debit_group_receive_success_for, response.getmRequestSubjectDescription())));

        successLines.add(new SuccessLine(2));

        successData.setSuccessLines(successLines);

        List<SuccessItem> successItems = new ArrayList<>();
        // The executing date is parsed with the pattern yyyy-MM-dd HH:mm:ss, and the same
        // formatted string is used for both the date row and the time row.
        String formattedDate = DateFormatter.convertDate(response.getmExecutingDate(), "yyyy-MM-dd HH:mm:ss", "");
        successItems.add(new SuccessItem(getActivity().getString(R.string.date_title), formattedDate));
        successItems.add(new SuccessItem(getActivity().getString(R.string.fragment_send_time), formattedDate));


        // The account row appears only when the selected account has a number; it shows the
        // account's last three digits, masked with stars on the end side.
        if (!TextUtils.isEmpty(selectedAccount.getAccountNumber())) {
            String bankAccountFormatted = TextFormatter.maskWithStars(selectedAccount.getAccountLast3Digit(), TextFormatter.Side.END);
            successItems.add(new SuccessItem(getActivity().getString(R.string.fragment_request_account_number_title), bankAccountFormatted));
        }

        // The reference number is grouped the same way a card number is.
        successItems.add(new SuccessItem(getActivity().getString(R.string.fragment_request_suc_ref_num), TextFormatter.formatCardNumber(response.getmReferenceNumber())));

        successData.setSuccessItems(successItems);

        // Adds share and close actions below the summary, in that order.
        successData.addExtraButtons(new SuccessActivityButtonSpec(ButtonType.SHARE));
        successData.addExtraButtons(new SuccessActivityButtonSpec(ButtonType.CLOSE));

        return successData;
    }

    @Override
    protected View createView(Context context) {
        // Builds the toolbar header from waitingItem, so an item must be present by the time the
        // view is created.
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_toolbar_view, null);
        ContactPhone phone = ContactPhoneFactory.create(waitingItem.getFullPhoneNumber(), waitingItem.getFullName(), waitingItem.getDecisionCode());
        String displayName = phone.getName();

        ((TextView) view.findViewById(R.id.pendingRequestName)).setText(displayName);
        ((TextView) view.findViewById(R.id.pendingRequestNameExtraText)).setText(R.string.activity_credit_receive_string_name);

        ((TextView) view.findViewById(R.id.pendingRequestAmount)).setText(TextFormatter.appendEnlargedDefault(context.getString(R.string.nis_symbol), waitingItem.getRequestAmountFormatted(), null));
        ((TextView) view.findViewById(R.id.pendingRequestSubject)).setText(context.getString(R.string.activity_debit_group_receive_success_for, waitingItem.getRequestSubjectDescription()));

        ImageView backButton = view.findViewById(R.id.back_button);

        // The back button is made visible here and sends BACK to the flow's navigation; the cancel
        // button below sends EXIT.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance(NavigationAction.BACK);
            }
        });

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance(NavigationAction.EXIT);
            }
        });

        return view;
    }

    @Override
    protected Parcelable saveState() {
        // The wrapper is refreshed with the current item on every call, because the fetch step may
        // have replaced the item that came with the arguments.
        flowState.setParcelable(waitingItem);
        return flowState;
    }

    @Override
    public String getName() {
        return getActivity().getString(R.string.transfer_pending);
    }

    @Override
    protected void populateSteps() {
        // Step 1 fetches the waiting item by itemId, using the agreement serial id and device id
        // from the stored agreement details.
        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                ApiClientFactory.getExtendedClient().getWaitingTransferItem(
                        StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                        StaticFileStore.getAgreementDetails().getDeviceId(),
                        itemId).enqueue(new NetworkCallback<WaitingTransactionListItem>() {
                    @Override
                    public void onData(WaitingTransactionListItem data) {
                        // Stored before continuing, so the header and all later steps read the
                        // fetched item.
                        waitingItem = data;
                        proceedWith(NavigationAction.CONTINUE);
                    }

                    @Override
                    public void onRestError(DefaultRestError parsedErrorResponse) {
                        ErrorHandler.showError(getActivity(), parsedErrorResponse, new NamedRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissing the error dialog leaves the whole flow.
                                proceedWith(NavigationAction.EXIT);
                            }
                        }));
                    }
                });
            }

            @Override
            public boolean canStart() {
                // Starts only when no item came with the arguments.
                return waitingItem == null;
            }

            @Override
            public void onDetached() {

            }
        });
        // Step 2 is the credit card child flow.
        addStep(new FrameAwareFlow() {
            @Override
            public boolean canInterrupt() {
                return false;
            }

            @Override
            public ChildFlowStep.StepOutcome resolveOutcome(NavigationAction action, Parcelable r) {
                // EXIT sets exitRequested so that the remaining steps complete without work; any
                // other action lets the parent flow continue.
                if (action == NavigationAction.EXIT) {
                    exitRequested = true;
                    return ChildFlowStep.StepOutcome.FINISH_FLOW;
                } else {
                    return ChildFlowStep.StepOutcome.CONTINUE_FLOW;
                }
            }

            @Override
            public boolean needsRecreate() {
                // Returns false only when the decision code is the business credit-card pending
                // code and the plastic card switch is not 1; in every other case it returns true.
                // Both operands of & are always evaluated.
                final DecisionCode decisionCode = waitingItem.getDecisionCode();
                boolean oldFlag = !(decisionCode == DecisionCode.BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD &
                        StaticFileStore.getAgreementDetails().getPlasticCardDetailsExistenceSwitch() != 1);
                return oldFlag;
            }

            @Override
            public Flow2 createFlow() {
                // Passes the item's image, name and amount, plus a true flag, as explanation data
                // for the child flow.
                return new AddCreditCardFlow(AddCreditCardFlow.bundleWithExplanation(null,
                        new CreditCardExplanationData(waitingItem.getImageUrl(), waitingItem.getFullName(), waitingItem.getRequestAmount(), true)));
            }
        });
        // Step 3 is the account password child flow, with the same EXIT handling as step 2.
        addStep(new FrameAwareFlow() {
            @Override
            public boolean canInterrupt() {
                return false;
            }

            @Override
            public ChildFlowStep.StepOutcome resolveOutcome(NavigationAction action, Parcelable r) {
                if (action == NavigationAction.EXIT) {
                    exitRequested = true;
                    return ChildFlowStep.StepOutcome.FINISH_FLOW;
                } else {
                    return ChildFlowStep.StepOutcome.CONTINUE_FLOW;
                }
            }

            @Override
            public boolean needsRecreate() {
                // Besides answering the query, this has a side effect. When the account list is
                // non-null, holds fewer than two accounts and not all of them are unverified, the
                // default account becomes selectedAccount. For example, one verified account is
                // selected here and the method returns true. This is the only assignment of
                // selectedAccount when the selection step below is not added.
                if (StaticFileStore.getAgreementDetails().getAgreementBankAccounts() != null &&
                        StaticFileStore.getAgreementDetails().getAgreementBankAccounts().size() < 2 &&
                        !StaticFileStore.getAgreementDetails().areAllBankAccountsUnverified()) {
                    selectedAccount = StaticFileStore.getAgreementDetails().getDefaultAccount();
                }
                // True when a verified account exists or an exit was already requested.
                return StaticFileStore.getAgreementDetails().hasVerifiedBankAccounts() || exitRequested;
            }

            @Override
            public FramedFlowActivity createFlow() {
                return new AddAccountPasswordFragment();
            }
        });

        // This check runs once, while the steps are populated. With two or more accounts (say
        // three) the selection step is added; with zero or one it is skipped.
        if (StaticFileStore.getAgreementDetails().getAgreementBankAccounts() != null &&
                StaticFileStore.getAgreementDetails().getAgreementBankAccounts().size() > 1) {
            // show account selection only when needed
            addStep(new FramedStepFlow<P2pAgreementAccountDeailsDataItem>() {
                @Override
                public boolean canInterrupt() {
                    // The step can be interrupted until the success screen has been shown.
                    return !successShown;
                }

                @Override
                public void detach() {

                }

                @Override
                public StepFragment createFragment(Context context) {
                    return BankSelectionFragment.newInstance();
                }

                @Override
                public void handleResult(NavigationAction action, P2pAgreementAccountDeailsDataItem data) {
                    // The chosen account is kept for the transfer request and for the success
                    // summary.
                    selectedAccount = data;
                }

                @Override
                public boolean isComplete() {
                    // The step counts as done once an account is chosen or an exit was requested.
                    return selectedAccount != null || exitRequested;
                }

                @Override
                public Object getResultData() {
                    return null;
                }
            });
        }
        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                // The request combines the agreement serial, the session token, the item's hub
                // uuid and short serial, the constant 10, and the account's payment-mean serial.
                // It therefore needs both waitingItem and selectedAccount to be non-null.
                CreditTransferCommissionDetails commissionDetails = new CreditTransferCommissionDetails(StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                        PaymentsApp.getSessionToken(),
                        waitingItem.getHubRequestUuid(), 10, selectedAccount.getPaymentMeanSerialId(), waitingItem.getRequestShortSerialId());

                ApiClientFactory.getExtendedClient().createCreditTransfer(commissionDetails).enqueue(new NetworkCallback<CreditResponse>() {
                    @Override
                    public void onData(CreditResponse data) {
                        // Stored before continuing so that the success step's getStatus sees it.
                        creditResponse = data;
                        proceedWith(NavigationAction.CONTINUE);
                    }

                    @Override
                    public void onRestError(DefaultRestError parsedErrorResponse) {

                        // The popup is used only when the error carries a display error that has
                        // built items and a POPUP presentation style; any other error falls back
                        // to the generic dialog, which exits the flow.
                        if (parsedErrorResponse.getDisplayError() != null && parsedErrorResponse.getDisplayError().buildItems() != null
                                && parsedErrorResponse.getDisplayError().getPresentation() == BankAccountErrorType.PresentationStyle.POPUP) {
                            FragmentExtensionsKt.showRecyclerPopup(getActivity(),
                                    parsedErrorResponse.getDisplayError().buildItems(),
                                    parsedErrorResponse.getDisplayError().isInline(),
                                    selectedButton -> onCantAccept(selectedButton));
                        } else {
                            ErrorHandler.showError(getActivity(), parsedErrorResponse, new NamedRunnable(null, () -> proceedWith(NavigationAction.EXIT)));
                        }
                    }

                    // Tracks the popup choice, dials support when asked, then leaves the flow
                    protected Unit onCantAccept(ButtonItem.ButtonType2 selectedButton) {
                        // Records the popup screen, then dials the support center's phone number
                        // for CONTACT_US or records the other button. Either way it then leaves
                        // through the later steps.
                        ScreenAnalytics.trackScreen(getActivity().getString(R.string.pop_up_cant_accept_money_bank), getActivity());

                        if (selectedButton == ButtonItem.ButtonType2.CONTACT_US) {
                            ActivityExtensionsKt.dialPhone(getActivity(), StaticFileStore.getMutual().getAppTexts().getSupportCenterOpenHours().getPhoneNumber());
                            ActionEvents.trackPopUpAction(getActivity().getString(R.string.pop_up_cant_accept_money_bank_phone));
                        }
                        else {
                            ActionEvents.trackPopUpAction(getActivity().getString(R.string.pop_up_cant_accept_money_bank_button));
                        }

                        // exitRequested is set before CONTINUE so that this job will not start
                        // again and the success step reports itself complete. The null return
                        // satisfies the Kotlin Unit type of the callback.
                        exitRequested = true;
                        proceedWith(NavigationAction.CONTINUE);
                        return null;
                    }
                });
            }

            @Override
            public boolean canStart() {
                // Runs only until a response arrives and only if no exit has been requested.
                return creditResponse == null && !exitRequested;
            }

            @Override
            public void onDetached() {

            }
        });
        addStep(new FramedStepFlow<Boolean>() {
            @Override
            public void handleResult(NavigationAction action, Boolean result) {
                // Only CONTINUE marks success and enables the saved state; other actions leave
                // both unchanged.
                if (action == NavigationAction.CONTINUE) {
                    successShown = true;
                    flowState.setEnabled(true);
                }
            }

            @Override
            public void detach() {

            }

            @Override
            public boolean isComplete() {
                // Complete after success, or right away when an exit was requested, so an exiting
                // flow skips the success screen.
                return successShown || exitRequested;
            }

            @Override
            public String getTitle() {
                return getActivity().getString(R.string.transfer_pending_success);
            }

            @Override
            public ToggleState getStatus() {
                // As soon as a response exists, querying the status marks success and enables the
                // saved state, then returns FALSE; without a response the step reports DISABLE.
                if (creditResponse != null) {
                    successShown = true;
                    flowState.setEnabled(true);
                    return ToggleState.FALSE;
                }
                return ToggleState.DISABLE;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return GeneralSuccessFragment.newInstance(LoaderPreset.GENERAL_SUCCESS_LOADER);
            }

            @Override
            public Object getResultData() {
                // Hands the summary to GeneralSuccessFragment; this depends on creditResponse
                // having been set by the transfer job.
                return buildSuccessData(creditResponse);
            }

            @Override
            public FlowAnimation getTransition(Context context, boolean forward) {
                // In FRAME mode the step fades out; otherwise it slides right when moving forward
                // and left when going back.
                if (getStepFrameMode() == FrameFlowFragment.FrameMode.FRAME) {
                    return FlowAnimation.forType(FlowTransitionType.EXIT_FADE);
                } else {
                    if (forward) {
                        return FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT);
                    } else {
                        return FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isInteractive() {
        // The flow reports itself as not interactive.
        return false;
    }

    @Override
    protected boolean forwardsScreenNames() {
        // Screen names are tracked by this flow itself but are not forwarded.
        return false;
    }

    @Override
    protected boolean tracksScreenNames() {
        return true;
    }
}
