package com.valvinia.payments.paymentsapp.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.DialogButton;
import com.bit.bitui.component.SingleTapBnhpButton;
import com.valvinia.payments.base.utils.AnimationHelper;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitgovFlow;
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog;
import com.valvinia.payments.paymentsapp.errors.PopupType;
import com.valvinia.payments.paymentsapp.network.api.ApiResult;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;
import com.valvinia.payments.paymentsapp.bills.decline.DeclinePendingBillsRepository;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.faq.ButtonItem;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.PendingBillPaymentViewModel;
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.PendingBillViewModelFactory;

/**
 * Card for a pending bill; paying or declining it leads into the bitgov payment flow.
 */
public class PendingBillCardFragment extends BaseWaitingCardFragment {

    private PendingBillPaymentViewModel viewModel;
    private WaitingTransactionListItem cardItem;

    private void observeViewModel() {
        // Every result from the pending-bills data, success or not, sends the user home and closes
        // the dialog.
        viewModel.getPendingBills().observe(getViewLifecycleOwner(), this::navigateHome);
    }

    private void navigateHome(ApiResult result) {
        // Goes home with the card's transition views collected for the animation.
        flowController.navigateTo(new StartFlowDataModel(
                StepFactory.FlowStep.HOME_FLOW, Bundle.EMPTY, AnimationHelper.collectTransitionViews(getView()), FrameFlowFragment.FrameMode.FRAME));
        flowController.dismissDialog();
    }

    private void navigateToKycRegulation(ButtonItem.ButtonType2 buttonType) {
        flowController.navigateTo(new StartFlowDataModel(
                StepFactory.FlowStep.KYC_REGULATION, Bundle.EMPTY, AnimationHelper.collectTransitionViews(getView()), FrameFlowFragment.FrameMode.FRAME));
        RecyclerPopupDialog.dismissIn(requireActivity().getSupportFragmentManager());
    }

    private void onPayBillClicked(WaitingTransactionListItem cardData, View v) {
        startBitgovPayment(cardData);
    }

    /**
     * The highlighted button of the decline dialog still starts payment instead of declining.
     */
    private void onDeclinePayConfirmed(WaitingTransactionListItem cardData, DialogInterface dialog, int which) {
        dialog.dismiss();
        startBitgovPayment(cardData);
    }

    /**
     * The grey button removes the registration behind a progress dialog; the result then takes the
     * user home through observeViewModel.
     */
    private void onDeclineCancelled(WaitingTransactionListItem cardData, DialogInterface dialog, int which) {
        dialog.dismiss();
        flowController.showDialog();
        viewModel.removeRegistration(cardData.getEventSerialId());
    }

    private void showDeclineDialog(WaitingTransactionListItem cardData, View v) {
        DialogFactory.createNewStyleDialog(requireContext(), 0,
                getString(R.string.bitgov_card_decline_dialog_title),
                getString(R.string.bitgov_card_decline_dialog_subtitle),
                null,
                new DialogButton(
                        getString(R.string.bitgov_card_decline_dialog_btn_colorful),
                        (dialog, which) -> onDeclinePayConfirmed(cardData, dialog, which)
                        ),
                new DialogButton(
                        getString(R.string.bitgov_card_decline_dialog_btn_grey),
                        (dialog, which) -> onDeclineCancelled(cardData, dialog, which)
                        ),
                true).show();
    }

    /**
     * cardItem is set straight on the field because getCardItem reads it, not the Bundle copy.
     */
    public static BaseWaitingCardFragment newInstance(WaitingTransactionListItem cardData, boolean roundedCorners) {
        PendingBillCardFragment fr = new PendingBillCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("roundedCorners", roundedCorners);
        bundle.putParcelable("cardData", cardData);
        // This field is not restored after the fragment is recreated; only the Bundle copy
        // survives.
        fr.cardItem = cardData;
        fr.setArguments(bundle);
        return fr;
    }

    private void showPermissionsPopup() {
        RecyclerPopupDialog recyclerPopupDialog = RecyclerPopupDialog.create(
                PopupType.PERMISSIONS_POPUP.buildItems(), (ButtonItem.ButtonListener) buttonType -> navigateToKycRegulation(buttonType)
        );
        // The tag marks the popup in the activity's fragment manager, so the popup can be
        // dismissed later.
        recyclerPopupDialog.show(requireActivity().getSupportFragmentManager(), "BaseRecyclerPopupDialog");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pending_bill_card;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the ViewModel survives recreation of the view.
        viewModel = new ViewModelProvider(this, new PendingBillViewModelFactory(new DeclinePendingBillsRepository())).get(PendingBillPaymentViewModel.class);
        observeViewModel();
    }

    @Override
    public String getCardTitle(WaitingTransactionListItem mData, Context mContext) {
        // Shows the name saved in the address book when the phone number is in the contacts
        // snapshot, and the server name otherwise.
        final ContactPhone contactPhone = ContactPhoneFactory.create(
                mData.getFullPhoneNumber(), mData.getFullName(), mData.getDecisionCode());
        boolean contains = ContactsLoaderService.getCurrentSnapshot().getPhoneMap().containsKey(contactPhone.getNumber());
        // Example order: name, separator string, "50.00", shekel sign, then the subject text.
        return (contains ? contactPhone.getName() : mData.getFullName())
                + mContext.getString(R.string.activity_credit_receive_string_name)
                + mData.getRequestAmountFormatted() + mContext.getString(R.string.nis_symbol)
                + mContext.getString(R.string.activity_group_status_request_payment_subject, mData.getRequestSubjectDescription());
    }

    @Override
    public WaitingTransactionListItem getCardItem () {
        return cardItem;
    }

    /**
     * Left empty on purpose: this card's layout already sets its own corners.
     */
    @Override
    public void applyRoundedCorners() {

    }

    @Override
    public View findCardView(View rootView) {
        return rootView.findViewById(R.id.card);
    }

    @Override
    protected void bindCardViews(View rootView, WaitingTransactionListItem cardData) {
        BnhpTextView instituteName = rootView.findViewById(R.id.instituteName);
        BnhpTextView moneyAmount = rootView.findViewById(R.id.pendingPaymentMoneyAmount);
        BnhpTextView expiredDate = rootView.findViewById(R.id.expired_date);
        SingleTapBnhpButton payBill = rootView.findViewById(R.id.payBill);
        View todayPaymentDecline = rootView.findViewById(R.id.pendingPaymentDecline);
        payBill.setText(getString(R.string.bitgov_card_pay_bills));

        payBill.setOnClickListener(v -> onPayBillClicked(cardData, v));
        todayPaymentDecline.setOnClickListener(v -> showDeclineDialog(cardData, v));

        final ContactPhone contactPhone = ContactPhoneFactory.create(
                cardData.getFullPhoneNumber(), cardData.getFullName(), cardData.getDecisionCode());
        boolean contains = ContactsLoaderService.getCurrentSnapshot().getPhoneMap().containsKey(contactPhone.getNumber());
        // Both branches are overwritten further down, so the party's first name is what finally
        // shows.
        if (contains) {
            instituteName.setText(getString(R.string.bitgov_card_request_payment_subject, contactPhone.getName()));
        } else {
            instituteName.setText(getString(R.string.bitgov_card_request_payment_subject, cardData.getFullName()));
        }
        instituteName.setText(getString(R.string.bitgov_card_request_payment_subject, cardData.getPartyFirstName()));
        moneyAmount.setText(cardData.getRequestAmountFormatted());
        // The server timestamp "yyyy-MM-dd HH:mm:ss" is shown as day and month, so "2020-03-15
        // 10:00:00" becomes "15.03".
        expiredDate.setText(getString(R.string.bitgov_card_expired_payment_date,
                DateFormatter.convertDate(cardData.getEventExpirationTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM")
        ));
        // Builds one accessibility phrase, "from <name> for amount of <amount><symbol>", and uses
        // it for both buttons.
        StringBuilder moneyTransferCardAccessibilityStringBuilder = new StringBuilder(getString(R.string.from, instituteName.getText()));
        moneyTransferCardAccessibilityStringBuilder.append(getString(R.string.for_amount_of));
        moneyTransferCardAccessibilityStringBuilder.append(cardData.getRequestAmountFormatted());
        moneyTransferCardAccessibilityStringBuilder.append(getString(R.string.nis_symbol));
        todayPaymentDecline.setContentDescription(getString(R.string.decline_pending_transfer_info_accessibility, moneyTransferCardAccessibilityStringBuilder));
        payBill.setContentDescription(getString(R.string.pending_transfer_accept_money_info, moneyTransferCardAccessibilityStringBuilder));
        // This title text is built but never used anywhere.
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(instituteName.getText())
                .append(getString(R.string.activity_credit_receive_string_name))
                .append(moneyAmount.getText())
                .append(',')
                .append(expiredDate.getText());
    }

    @Override
    public BaseWaitingCardFragment setFlowController(FlowNavigator flowController) {
        this.flowController = flowController;
        return this;
    }

    /**
     * Needs the BITGOV_PAYMENT permission; without it the KYC permissions popup is shown instead.
     */
    public void startBitgovPayment(WaitingTransactionListItem item) {
        if (viewModel.hasPermission(UserPermissionsType.BITGOV_PAYMENT)) {
            flowController.navigateTo(new StartFlowDataModel(
                    StepFactory.FlowStep.BITGOV_PAYMENT,
                    BitgovFlow.createArgs(item.getEventSerialId()),
                    AnimationHelper.collectTransitionViews(getView()),
                    FrameFlowFragment.FrameMode.FRAME));
            // The listener's onDecline is called even on the pay path, so the host can take the
            // card off the list.
            if (getListener() != null) {
                getListener().onDecline();
            }
        } else {
            showPermissionsPopup();
        }
    }
}
