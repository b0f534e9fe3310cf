/*
 * Maps each FlowStep to a new flow object that runs it. ActivityFlow returns this factory from
 * createFlowFactory, and its onFlowReady casts the resulting flow to FramedFlowActivity.
 * createFlow casts the generic Enum to FlowStep, so another enum type fails with
 * ClassCastException, and a null step fails at the switch with NullPointerException. Each case
 * returns at once, so case order has no effect. Some steps pass the caller's initArgs on, while
 * others build their flow with no arguments and drop them.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3;

import android.os.Bundle;

import com.valvinia.payments.flows.FlowFactory;
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment;
import com.valvinia.payments.paymentsapp.bankaccounts.flow.BankAccountsFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.AddCreditCardFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitCardFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitcomRequestFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitgovFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CardDataFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CheckInvalidCreditCardFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ConsentApprovalFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CouponFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeclineGroupCardFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteBankAccountFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteConsentFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteCreditCardFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EventDeeplinkFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EventManageFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.GroupRequestFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.HomeFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.MarketplaceFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.OnboardingFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingRequestApprovalFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingTransferFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PermissionsFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.QrRequestFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.QrScanFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ReferenceXFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RemoveUserFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ReportRequestFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestLoanFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestMoneyFlowStep;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestStatusFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SettingsFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.StartupFlow2;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.TransferFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.UpdateNameFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.WaitingTransactionFlow;
import com.valvinia.payments.paymentsapp.creditcards.CreditCardFlow;
import com.valvinia.payments.paymentsapp.creditcards.CreditCardManagerFlow;
import com.valvinia.payments.paymentsapp.creditcards.TapAndPayFlow;
import com.valvinia.payments.paymentsapp.creditcards.WalletSettingsFlow;
import com.valvinia.payments.paymentsapp.foreignloan.ForeignLoanFlow;
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateFlow;
import com.valvinia.payments.paymentsapp.neema.intro.RegistrationFlow;
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow;

public class StepFactory extends FlowFactory {

    /**
     * Constants travel as Serializable intent extras under "flowStep", and enums serialize by
     * name, so renaming a constant breaks intents that still hold the old name.
     */
    public enum FlowStep
    {
        COUPON,
        DELETE_CONSENT,
        APPROVE_PAYMENT_CONSENT,
        GENERAL_REFERENCE,
        GENERAL_ASMACHTA,
        ONBOARDING ,
        TRANSFER_INDIVIDUAL,
        REQUEST_INDIVIDUAL,
        REQUEST_GROUP,
        APPROVE_MONEY_REQUESTED,
        APPROVE_MONEY_RECEIVED,
        DECLINE_PENDING_CARD,
        ADD_BANK_ACCOUNT,
        DELETE_BANK_ACCOUNT,
        ADD_CREDIT_CARD,
        DELETE_CREDIT_CARD,
        SCAN_QR,
        SCAN_QR_INSTITUTION,
        REQUEST_WITH_QR,
        JOIN_GROUP,
        RESET_USER_AGREEMENT,
        DECLINE_GROUP_CARD,
        REQUEST_STATUS_AS_ADMIN,
        BIT_COM,
        MAIN_FLOW,
        PROFILE,
        MANAGE_BANK_ACCOUNTS,
        SETTINGS_EDIT_USERNAME,
        REQUEST_STATUS_AS_NON_ADMIN,
        PENDING_SENT_OR_REQUESTED_MONEY_DETAILS,
        HOME_FLOW,
        REPORT_UNKNOWN_REQUEST,
        SETTINGS,
        CHECK_INVALID_CREDIT_CARD,
        MARKET_PLACE,
        REPLACE_CREDIT_CARD_FOR_WALLET,
        ADD_CREDIT_CARD_FOR_WALLET,
        SUGGEST_WALLET,
        TAP_AND_PAY,
		CREDIT_CARD_MANAGER,
		BITCARD,
		TAP_EXPLAIN,
		LOAN,
		FOREIGN_LOAN,
		TRIBE_LOAN_FLOW,
		WALLET_SETTINGS,
		DIRECT_DEBIT_OR_BITCOM_FLOW,
		BITGOV_PAYMENT,
		KYC_REGULATION,
		PERMISSIONS,
		NEEMA
    }

    /**
     * Each call constructs a new flow object; none is cached here.
     */
    @Override
    public FramedFlowActivity createFlow(Enum flowStep, Bundle initArgs) {

        FlowStep step = ((FlowStep)flowStep);
        switch (step) {
            // These first steps forward initArgs unchanged to their flow's constructor.
            case COUPON:
                return new CouponFlow(initArgs);
            case DELETE_CONSENT:
                return new DeleteConsentFlow(initArgs);
            case APPROVE_PAYMENT_CONSENT:
                return new ConsentApprovalFlow(initArgs);
            // GENERAL_REFERENCE and GENERAL_ASMACHTA lead to different classes, SuccessFlow and
            // ReferenceXFlow.
            case GENERAL_REFERENCE:
                return new SuccessFlow(initArgs);
            case GENERAL_ASMACHTA:
                return new ReferenceXFlow(initArgs);

            case ONBOARDING:
                return new OnboardingFlow(initArgs);
            case TRANSFER_INDIVIDUAL:
                return new TransferFlow(initArgs);
            case REQUEST_INDIVIDUAL:
                return new RequestMoneyFlowStep(initArgs);
            case REQUEST_GROUP:
                return new GroupRequestFlow(initArgs);
            // APPROVE_MONEY_REQUESTED and APPROVE_MONEY_RECEIVED use separate flows,
            // PendingRequestApprovalFlow and PendingTransferFlow, both given initArgs.
            case APPROVE_MONEY_REQUESTED:
                return new PendingRequestApprovalFlow(initArgs);
            case APPROVE_MONEY_RECEIVED:
                return new PendingTransferFlow(initArgs);
            // DECLINE_PENDING_CARD builds CardDataFlow, while DECLINE_GROUP_CARD further down
            // builds DeclineGroupCardFlow.
            case DECLINE_PENDING_CARD:
                return new CardDataFlow(initArgs);
            // Builds AddAccountPasswordFragment with no arguments, so initArgs given for this step
            // are not used.
            case ADD_BANK_ACCOUNT:
                return new AddAccountPasswordFragment();
            case DELETE_BANK_ACCOUNT:
                return new DeleteBankAccountFlow(initArgs);
            case ADD_CREDIT_CARD:
                return new AddCreditCardFlow(initArgs);
            case DELETE_CREDIT_CARD:
                return new DeleteCreditCardFlow(initArgs);
            case SCAN_QR:
                return new QrScanFlow(initArgs);
            case REQUEST_WITH_QR:
                return new QrRequestFlow(initArgs);
            // JOIN_GROUP and REQUEST_STATUS_AS_ADMIN both build event flows, but of different
            // classes, EventDeeplinkFlow and EventManageFlow.
            case JOIN_GROUP:
                return new EventDeeplinkFlow(initArgs);
            case REQUEST_STATUS_AS_ADMIN:
                return new EventManageFlow(initArgs);
            case RESET_USER_AGREEMENT:
                return new RemoveUserFlow(initArgs);
            case DECLINE_GROUP_CARD:
                return new DeclineGroupCardFlow(initArgs);
            case BIT_COM:
                return new BitcomRequestFlow(initArgs);
            // HOME_FLOW builds HomeFlow without arguments, while MAIN_FLOW passes initArgs to
            // StartupFlow2.
            case HOME_FLOW:
                return new HomeFlow();
            case MAIN_FLOW:
                return new StartupFlow2(initArgs);
            // Profile, bank account management and name editing ignore initArgs.
            case PROFILE:
                return new ProfileActionsFlow();
            case MANAGE_BANK_ACCOUNTS:
                return new BankAccountsFlow();
            case SETTINGS_EDIT_USERNAME:
                return new UpdateNameFlow();
            // Both request status steps take initArgs, but the admin and non-admin steps use
            // different flows, EventManageFlow and RequestStatusFlow.
            case REQUEST_STATUS_AS_NON_ADMIN:
                return new RequestStatusFlow(initArgs);
            case PENDING_SENT_OR_REQUESTED_MONEY_DETAILS:
                return new WaitingTransactionFlow(initArgs);
            case SETTINGS:
                return new SettingsFlow();
            // Builds ReportRequestFactory, which the return type requires to be a
            // FramedFlowActivity.
            case REPORT_UNKNOWN_REQUEST:
                return new ReportRequestFactory(initArgs);
            // The card check, tap and pay, and wallet suggestion steps ignore initArgs;
            // SUGGEST_WALLET opens CreditCardFlow.
            case CHECK_INVALID_CREDIT_CARD:
                return new CheckInvalidCreditCardFlow();
            case TAP_AND_PAY:
                return new TapAndPayFlow();
            case SUGGEST_WALLET:
                return new CreditCardFlow();

			// CREDIT_CARD_MANAGER and WALLET_SETTINGS take no arguments; BITCARD passes initArgs
			// to BitCardFlow.
			case CREDIT_CARD_MANAGER: return new CreditCardManagerFlow();
			case BITCARD: return new BitCardFlow(initArgs);
			// LOAN and TRIBE_LOAN_FLOW build the same RequestLoanFlow class, so this factory gives
			// them nothing but initArgs to tell them apart.
			case LOAN: return new RequestLoanFlow(initArgs);
			case FOREIGN_LOAN: return new ForeignLoanFlow(initArgs);
			case TRIBE_LOAN_FLOW: return new RequestLoanFlow(initArgs);
			// DIRECT_DEBIT_OR_BITCOM_FLOW builds DirectDebitMandateFlow with initArgs, whereas
			// BIT_COM builds BitcomRequestFlow.
			case DIRECT_DEBIT_OR_BITCOM_FLOW: return new DirectDebitMandateFlow(initArgs);
			case WALLET_SETTINGS: return new WalletSettingsFlow();
			case BITGOV_PAYMENT: return new BitgovFlow(initArgs);
			// KYC_REGULATION builds OnBoardingFlow from the onboarding package, a different class
			// from the OnboardingFlow that ONBOARDING builds.
			case KYC_REGULATION: return new OnBoardingFlow();
			case PERMISSIONS: return new PermissionsFlow();
			// NEEMA and PERMISSIONS build their flows with no arguments.
			case NEEMA: return new RegistrationFlow();
			case MARKET_PLACE: return new MarketplaceFlow(initArgs);

        }

        // Steps with no case here, such as SCAN_QR_INSTITUTION, TAP_EXPLAIN and the
        // wallet card steps, return null.
        return null;
    }
}
