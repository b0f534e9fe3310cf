/*
 * Lets the user approve a pending money request: the constructor unpacks a
 * WaitingTransactionListItem from the arguments into fields, and createView builds a toolbar with
 * the requester, amount and subject. populateSteps then registers five steps in order: a
 * send-limit check that can end the flow with an alert, PIN entry, an add-credit-card subflow, the
 * approve network call, and a success screen. The steps talk to each other through shared fields:
 * pinCode, usePlasticCardPin, approved, approveResponse and summaryModel. Each step reads or
 * clears these fields to decide whether it is complete, can start, can be interrupted or must be
 * recreated.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.base.bl.success.ButtonType;
import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec;
import com.valvinia.payments.base.bl.success.SuccessData;
import com.valvinia.payments.base.bl.success.SuccessItem;
import com.valvinia.payments.base.bl.success.SuccessLine;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.flows.JobFlowBase;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.ToggleState;
import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.flows.transitions.FlowTransitionType;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.ParcelableWrapper;
import com.valvinia.payments.paymentsapp.entities.app.model.Money;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest;
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.RestErrorCodes;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestApproveResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.send.MaxTransfer;
import com.valvinia.payments.paymentsapp.entities.staticfile.AlertsWithTitle;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.LoaderPreset;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class PendingRequestApprovalFlow extends FramedFlowActivity {

    /**
     * Bundle key under which buildArguments stores the whole WaitingTransactionListItem, not just
     * the amount; the constructor reads the item back with the same constant.
     */
    private final static String KEY_AMOUNT = "amrrd";
    private final static String KEY_USE_PIN_CODE = "";
    private final static String KEY_IS_PAYER = "";

    /**
     * PIN passed in or entered in the PIN step; null means that step's isComplete reports false.
     * It is cleared when the PIN step detaches and when the success step gets a false result.
     */
    private String pinCode;

    /**
     * Wraps the transaction item; it is the Parcelable returned by saveState and starts disabled
     * until an approval succeeds.
     */
    private ParcelableWrapper summaryModel;

    private WaitingTransactionListItem transactionItem;
    private String requestSerialId, eventSerialId, groupDesc;
    private String requestCreateTimestamp;
    private ContactPhone contact;
    private Money amount;
    private String subjectDescription;
    /**
     * Set by the success step; once true, the PIN and card steps report canInterrupt as false.
     */
    private boolean approved;
    /**
     * Server reply to the approve call; it stays null until onData stores it, so the approve job's
     * canStart only holds while it is null.
     */
    private MoneyRequestApproveResponse approveResponse;
    private boolean isPayer;

    /**
     * Starts true and turns false only when the success step receives CONTINUE with a false
     * result; together with the agreement's plastic-card switch it picks the PIN title and the
     * card subflow's needsRecreate.
     */
    private boolean usePlasticCardPin = true;

    /**
     * Packs the item, the payer flag and an optional PIN. When pinCode is null the key is not
     * written, so the constructor's Bundle.getString returns null and the PIN step still has to
     * run.
     */
    public static Bundle buildArguments(WaitingTransactionListItem item, String pinCode, boolean isPayer) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_AMOUNT, item);
        bundle.putBoolean(KEY_IS_PAYER, isPayer);
        if (pinCode != null){
            bundle.putString(KEY_USE_PIN_CODE, pinCode);
        }
        return bundle;
    }

    /**
     * Copies everything the steps and the success screen need out of the item once. args must hold
     * the item under KEY_AMOUNT; otherwise transactionItem is null and the first getter call
     * throws NullPointerException.
     */
    public PendingRequestApprovalFlow(Bundle args) {
        super();
        pinCode = args.getString(KEY_USE_PIN_CODE);
        isPayer = args.getBoolean(KEY_IS_PAYER);

        transactionItem = args.getParcelable(KEY_AMOUNT);

        this.requestSerialId = transactionItem.getRequestSerialId();
        this.eventSerialId = transactionItem.getEventSerialId();
        groupDesc = transactionItem.getGroupDesc();
        this.requestCreateTimestamp = transactionItem.getRequestCreateTimestamp();
        // Contact built here is the one shown on the success screen; createView builds its own
        // copy from the same three item values.
        contact =  ContactPhoneFactory.create(transactionItem.getFullPhoneNumber(), transactionItem.getFullName(), transactionItem.getDecisionCode());
        // Pairs the raw request amount with its currency code; the limit step compares
        // amount.amount against the send limit.
        amount = new Money(transactionItem.getRequestAmount(), transactionItem.getCurrencyCode());
        subjectDescription = transactionItem.getRequestSubjectDescription();

        // The false argument leaves the summary disabled until the success step or its status
        // check enables it.
        summaryModel = new ParcelableWrapper(transactionItem, false);
    }

    @Override
    protected View createView(Context activity) {
        @SuppressLint("InflateParams") View toolbar = LayoutInflater.from(activity).inflate(R.layout.transaction_toolbar_view, null);

        ContactPhone contactPhone = ContactPhoneFactory.create(transactionItem.getFullPhoneNumber(), transactionItem.getFullName(), transactionItem.getDecisionCode());
        // The phone is looked up by number in the current contacts snapshot. A known contact shows
        // its name and the "requesting from you" text; an unknown number shows its formatted
        // number and the alternate text.
        boolean contains = ContactsLoaderService.getCurrentSnapshot().getPhoneMap().containsKey(contactPhone.getNumber());
        String contactName = contains ? contactPhone.getName() : contactPhone.getFormattedNumber();

        ((TextView) toolbar.findViewById(R.id.pendingRequestName)).setText(contactName);
        ((TextView) toolbar.findViewById(R.id.pendingRequestNameExtraText)).setText(contains ? R.string.pending_request_card_requesting_from_you : R.string.pending_request_card_requesting_from_you_not_exist);

        TextView pendingRequestAmount = ((TextView) toolbar.findViewById(R.id.pendingRequestAmount));
        // Amount text is built from the currency-symbol string and the item's pre-formatted
        // amount.
        pendingRequestAmount.setText(TextFormatter.appendEnlargedDefault(activity.getString(R.string.nis_symbol), transactionItem.getRequestAmountFormatted(), null));
        ((TextView) toolbar.findViewById(R.id.pendingRequestSubject)).setText(activity.getString(R.string.activity_group_status_request_payment_subject, transactionItem.getRequestSubjectDescription()));

        ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the abandonment with the current step name and the back label before
                // moving back, so analytics see the step the user left.
                AnalyticsEvents.ScreenAnalytics.trackAbandonment(getCurrentStepName(), getActivity().getString(R.string.dialog_back));
                advance(NavigationAction.BACK);
            }
        });

        toolbar.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close records the abandonment with the close label and then exits the whole flow
                // rather than stepping back.
                AnalyticsEvents.ScreenAnalytics.trackAbandonment(getCurrentStepName(), getActivity().getString(R.string.analytic_close));
                advance(NavigationAction.EXIT);
            }
        });

        return toolbar;
    }

    @Override
    protected Parcelable saveState() {
        return summaryModel;
    }

    @Override
    public String getName() {
        // Flow name depends on isPayer: payers get the pending-payer string, others the
        // pending-request string.
        return getActivity().getString(isPayer ? R.string.event_pending_payer : R.string.request_pending);
    }

    @Override
    protected boolean isInteractive() {
        return false;
    }

    @Override
    protected boolean tracksScreenNames() {
        return true;
    }

    @Override
    protected boolean forwardsScreenNames() {
        return false;
    }

    @Override
    public void populateSteps() {

        // Stops the flow with an alert when the user's send limit does not allow this payment
        addStep(new JobFlowBase() {

            // Field initializers run when populateSteps creates this step, so both flags are fixed
            // at that moment. blockedByLimit is true when a transfer limit exists and its max
            // transfer is zero or below, e.g. a max of 0 blocks any amount.
            boolean blockedByLimit = StaticFileStore.getTransferLimit() != null
                && !(StaticFileStore.getTransferLimit().getSendLimitInfo().getmMaxTransfer() > 0);

            // withinLimit is true when no limit exists or the max covers the amount; with a max of
            // 500 and an amount of 750 it is false. A false value implies a limit exists, so the
            // else-if branch below can dereference it.
            boolean withinLimit = (StaticFileStore.getTransferLimit() == null)
                || StaticFileStore.getTransferLimit().getSendLimitInfo().getmMaxTransfer() >= amount.amount;

            @Override
            public void runJob(Context context) {

                // Default alert taken from the static file's error table; it is shown unchanged
                // when the limit type matches neither case below.
                AlertsWithTitle error = new AlertsWithTitle(StaticFileStore.getMutual().getErrorWithTitleForCode(1128).getTitle(),
                        StaticFileStore.getMutual().getErrorWithTitleForCode(1128).getContent());

                // A blocked account gets a message with the cumulative cap inserted at "$$$". The
                // monthly variant also puts the converted limit opening timestamp at "%%%".
                if (blockedByLimit) {
                    switch (StaticFileStore.getTransferLimit().getSendLimitInfo().getmLimitType()) {
                        case MaxTransfer.LIMIT_TYPE_DAILY: //Daily
                            error = new AlertsWithTitle(StaticFileStore.getMutual().getErrorWithTitleForCode(1110).getTitle(),
                                    StaticFileStore.getMutual().getErrorWithTitleForCode(1110).getContent().replace("$$$", StaticFileStore.getTransferLimit().getSendLimitInfo().getmCumulativeDailyDeliveryCapAmountFormatted()));
                            break;
                        case MaxTransfer.LIMIT_TYPE_MONTHLY: //Monthly
                            error = new AlertsWithTitle(StaticFileStore.getMutual().getErrorWithTitleForCode(1127).getTitle(),
                                    StaticFileStore.getMutual().getErrorWithTitleForCode(1127).getContent()
                                            .replace("$$$", StaticFileStore.getTransferLimit().getSendLimitInfo().getCumulativeMonthlyDeliveryCapAmountFormatted())
                                            .replace("%%%", DateFormatter.convertDate(StaticFileStore.getTransferLimit().getSendLimitInfo().getLimitOpeningTimestamp(), "yyyy-MM-dd HH:mm:ss", "")));
                            break;
                    }
                } else if (!withinLimit) {
                    switch (StaticFileStore.getTransferLimit().getSendLimitInfo().getmLimitType()) {
                        case MaxTransfer.LIMIT_TYPE_DAILY: //Daily
                            error = new AlertsWithTitle(StaticFileStore.getMutual().getErrorWithTitleForCode(1108).getTitle(),
                                    StaticFileStore.getMutual().getErrorWithTitleForCode(1108).getContent().replace("$$$", StaticFileStore.getTransferLimit().getSendLimitInfo().getmMaxTransferFormatted()));
                            break;
                        case MaxTransfer.LIMIT_TYPE_MONTHLY: //Monthly
                            error = new AlertsWithTitle(StaticFileStore.getMutual().getErrorWithTitleForCode(1109).getTitle(),
                                    StaticFileStore.getMutual().getErrorWithTitleForCode(1109).getContent().replace("$$$", StaticFileStore.getTransferLimit().getSendLimitInfo().getmMaxTransferFormatted()));
                            break;
                    }
                }

                // One close button dismisses the dialog and exits the flow, so whichever text was
                // chosen, this step ends the flow.
                DialogFactory.createOrangePinkTitleDialog(context,
                        error.getTitle(),
                        error.getContent(),
                        null,
                        new DialogButton(context.getString(R.string.activity_group_create_success_close_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                proceedWith(NavigationAction.EXIT);
                            }
                        })
                        , null, false).show();



            }

            @Override
            public void onDetached() {
            }

            @Override
            public boolean canStart() {
                return( blockedByLimit ) || !withinLimit;
            }

            @Override
            public boolean isDialogRequired() {
                return false;
            }
        });

        // PIN entry step; its String result becomes pinCode.
        addStep(new FramedStepFlow<String>() {
            @Override
            public String getTitle() {
                // The request-password title is used only when the agreement's plastic-card switch
                // equals 1 and usePlasticCardPin is still true; otherwise two register strings are
                // concatenated.
                if (StaticFileStore.getAgreementDetails().getPlasticCardDetailsExistenceSwitch() == 1 && usePlasticCardPin) {
                    return getBaseActivityFlow().getString(R.string.request_pending_password);
                }
                return getBaseActivityFlow().getString(R.string.credit_register) + getBaseActivityFlow().getString(R.string.credit_register_password);
            }

            @Override
            public StepFragment createFragment(Context context) {
                return FragmentPinCode.factory.newDefaultInstance();
            }

            @Override
            public boolean isComplete() {
                // A PIN given through buildArguments already makes this step complete.
                return pinCode != null;
            }

            @Override
            public void handleResult(NavigationAction navigationAction, String result) {
                pinCode = result;
            }

            @Override
            public boolean canInterrupt() {
                // Interruption is allowed only until the request has been approved.
                return !approved;
            }

            @Override
            public FlowAnimation getTransition(Context context, boolean direction) {
                // In FRAME mode the step fades out; in any other frame mode it uses the parent
                // transition for the direction.
                if (getStepFrameMode() == FrameFlowFragment.FrameMode.FRAME)
                    return FlowAnimation.forType(FlowTransitionType.EXIT_FADE);
                return super.getTransition(context, direction);
            }

            @Override
            protected boolean needsRecreate() {
                return true;
            }

            @Override
            public void detach() {
                // Clearing the PIN on detach makes isComplete false again, so coming back to the
                // step asks for the PIN anew.
                pinCode = null;
            }

            @Override
            public Object getResultData() {
                return null;
            }
        });

        // Subflow that registers a credit card with the PIN collected by the previous step.
        addStep(new FrameAwareFlow() {
            @Override
            public boolean needsRecreate() {
                // Same condition as the PIN title, so turning off usePlasticCardPin also turns off
                // recreation of this subflow.
                return StaticFileStore.getAgreementDetails().getPlasticCardDetailsExistenceSwitch() == 1 && usePlasticCardPin;
            }

            @Override
            public FramedFlowActivity createFlow() {
                // Reads pinCode at creation time, so it must follow the PIN step.
                return new AddCreditCardFlow(AddCreditCardFlow.bundleFor(pinCode));
            }

            @Override
            public boolean canInterrupt() {
                return !approved;
            }
        });

        addStep(new JobStep() {
            @Override
            public void onDetached() {
                // Dropping the reply on detach lets canStart allow the approve call to run again.
                approveResponse = null;
            }

            @Override
            public void runJob(Context context) {
                // The PIN is not part of the request body and is passed to approveMoneyRequest as
                // a separate argument.
                MoneyRequestApproveOrDenyRequest request = new MoneyRequestApproveOrDenyRequest(requestSerialId, null, eventSerialId);
                ApiClientFactory.getExtendedClient()
                        .approveMoneyRequest(request, pinCode)
                        .enqueue(new NetworkCallback<MoneyRequestApproveResponse>() {
                            @Override
                            public void onRestError(DefaultRestError error) {
                                // Known codes are matched against both the message code and the
                                // return code. An admin who cannot receive money sees the error,
                                // and its action closes the event on the server, then exits.
                                if (error != null) {
                                    if (((error.getMessageCode() == RestErrorCodes.GROUP_ADMIN_CANT_RECEIVE_MONEY.getCode()) || error.getReturnCode() == RestErrorCodes.GROUP_ADMIN_CANT_RECEIVE_MONEY.getCode())) {
                                        ErrorHandler.showError(getBaseActivityFlow(), error, new NamedRunnable("", new Runnable() {
                                            @Override
                                            public void run() {
                                        ApiClientFactory.getExtendedClient().closeEvent(StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                                                        StaticFileStore.getAgreementDetails().getDeviceId(),
                                                        String.valueOf(eventSerialId),
                                                        requestSerialId,
                                                        new DummyRequest()).enqueue(new NetworkCallback<DefaultRestEntity>() {
                                                    @Override
                                                    public void onRestError(DefaultRestError restError) {
                                                        // Both a failed and a successful closeEvent end with
                                                        // EXIT; a failure first shows its own error.
                                                        ErrorHandler.showError(getBaseActivityFlow(), restError, new NamedRunnable(null, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                proceedWith(NavigationAction.EXIT);
                                                            }
                                                        }));
                                                    }

                                                    @Override
                                                    public void onData(DefaultRestEntity data) {
                                                        proceedWith(NavigationAction.EXIT);
                                                    }
                                                });
                                            }
                                        }));
                                        // Returning here keeps the generic error handler below
                                        // from showing a second message.
                                        return;

                                    } else if (error.getMessageCode() == RestErrorCodes.CREDIT_CARD_EXPIRED.getCode() || error.getReturnCode() == RestErrorCodes.CREDIT_CARD_EXPIRED.getCode()) {
                                        DialogFactory.createOrangePinkDialog(getBaseActivityFlow(),

                                                getBaseActivityFlow().getString(R.string.expired_cc_dialog_title),
                                                getBaseActivityFlow().getString(R.string.expired_cc_dialog_message),
                                                new DialogButton(R.layout.dialog_colorful_bold_button_wrap_content,
                                                        getBaseActivityFlow().getString(R.string.expired_cc_dialog_btn_cancel), 3,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                proceedWith(NavigationAction.EXIT);
                                                            }
                                                        }),
                                                null,
                                                false)
                                                .show();
                                        return;
                                    }
                                }
                                // Every other error, and a null error, goes to the generic
                                // handler, whose action exits the flow.
                                ErrorHandler.showError(getBaseActivityFlow(), error, new NamedRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        proceedWith(NavigationAction.EXIT);
                                    }
                                }));
                            }

                            @Override
                            public void onData(MoneyRequestApproveResponse entity) {
                                // The reply is stored before continuing, because the success
                                // step's status and result data both read approveResponse.
                                approveResponse = entity;
                                proceedWith(NavigationAction.CONTINUE);
                            }
                        });
            }

            @Override
            public boolean canStart() {
                return approveResponse == null;
            }
        });

        // Success screen; its Boolean result decides how the remaining state is reset.
        addStep(new FramedStepFlow<Boolean>() {

            @Override
            public String getTitle() {
                return getBaseActivityFlow().getString(R.string.request_pending_success);
            }

            @Override
            public boolean isComplete() {
                return approved;
            }

            @Override
            public void handleResult(NavigationAction action, Boolean result) {
                // Only CONTINUE changes state. A false result marks the request approved but turns
                // off plastic-card PIN use and clears the PIN, while a true result enables the
                // summary.
                if (action == NavigationAction.CONTINUE) {
                    approved = true;
                    if (!result) {
                        usePlasticCardPin = false;
                        pinCode = null;
                    } else {
                        summaryModel.setEnabled(true);
                    }
                }
            }

            @Override
            public ToggleState getStatus() {
                // Besides reporting status, this check marks the request approved and enables the
                // summary whenever a reply exists; with no reply the step reports DISABLE.
                if (approveResponse != null) {
                    approved = true;
                    summaryModel.setEnabled(true);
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

                // Data for the success fragment; it is null while approveResponse is null.
                return buildSuccessData(contact, approveResponse);

            }

            @Override
            public void detach() {
            }

        });
    }

    /**
     * Builds the success screen content: title lines for status, recipient, optional group, amount
     * and subject, then date, time and reference rows, the group image, and Share and Close
     * buttons. It returns null when there is no reply.
     */
    private SuccessData buildSuccessData(ContactPhone contactPhone, MoneyRequestApproveResponse data) {
        if (data == null){
            return null;
        }

        SuccessData result = new SuccessData();
        List<SuccessLine> successLines = new ArrayList<>();
        successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_STATUS, getActivity().getString(R.string.fragment_request_suc_status_last_value)));
        successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, getActivity().getString(R.string.activity_debit_send_string_succsess_to_who, contactPhone.getName())));
        // The group line is added only when the item carried a group description, and it is tied
        // to the reply's event serial id.
        if (groupDesc != null){
            successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_GROUP, getActivity().getString(R.string.activity_debit_send_string_succsess_from, groupDesc), data.getEventSerialId()));
        }
        successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, data.getRequestAmountFormatted()));
        SuccessLine successLine = new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, getActivity().getString(R.string.activity_debit_group_receive_success_for, data.getRequestSubjectDescription()), data.getEventSerialId());
        // The subject line shows the status link only for payers.
        successLine.setShowLinkToStatusNonAdmin(isPayer);
        successLines.add(successLine);
        successLines.add(new SuccessLine(2));

        result.setSuccessLines(successLines);

        List<SuccessItem> items = new ArrayList<>();
        items.add(new SuccessItem("" + getActivity().getString(R.string.date_title), DateFormatter.convertDate(data.getExecutingDate(), "yyyy-MM-dd HH:mm:ss", "")));
        items.add(new SuccessItem("" + getActivity().getString(R.string.fragment_send_time), DateFormatter.convertDate(data.getExecutingDate(), "yyyy-MM-dd HH:mm:ss", "")));
        // The reference number is run through the card-number formatter before display.
        items.add(new SuccessItem("" + getActivity().getString(R.string.fragment_request_suc_ref_num), TextFormatter.formatCardNumber(data.getReferenceNumber())));

        // The circle image comes from the static file's group image matching the item's image id.
        result.setGroupImageDrawable(StaticFileStore.getMutual().getGroupImageById(transactionItem.getImageId()).getCircleImage());

        result.setSuccessItems(items);

        result.addExtraButtons(new SuccessActivityButtonSpec(ButtonType.SHARE));
        result.addExtraButtons(new SuccessActivityButtonSpec(ButtonType.CLOSE));


        return result;
    }

}
