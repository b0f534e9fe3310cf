package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valvinia.payments.base.bl.success.SuccessData;
import com.valvinia.payments.base.bl.success.SuccessLine;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendAmountFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendToWhomFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.TransferForWhatFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.UnknownContactDetailsFragment;
import com.valvinia.payments.paymentsapp.binding.BasicToolbarBinding;
import com.valvinia.payments.contactsloader.PhoneNumbers;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.entities.app.model.Money;
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequest;
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.SendeeDataListItem;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestResponse;
import com.valvinia.payments.paymentsapp.entities.staticfile.SelectContactDataModel;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.LoaderPreset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks one person for money (REQUEST_INDIVIDUAL): the contact (or a typed number, completed on the
 * unknown-contact screen when it isn't a known number), the amount within the request limit, the
 * reason, then the request is sent and its receipt shown.
 */
public class RequestMoneyFlowStep extends FramedFlowActivity {
	private SendToWhomFragment.SelectedRecipient contactSelection;
	private ContactPhone contact;
	private boolean unknownContact;
	private String unknownContactNumber = "";
	private Money amount;
	private String reason;
	private MoneyRequestResponse requestResult;
	private boolean receiptClosed;

	/** Its callers (home, settings, profile, a deep link) start it with no preset values. */
	public RequestMoneyFlowStep(Bundle args) {
		super();
	}

	@Override
	public String getName() {
		return getActivity().getString(R.string.request_money_action);
	}

	@Override
	protected void populateSteps() {
		addStep(new FramedStepFlow<SendToWhomFragment.SelectedRecipient>() {
			@Override
			public void handleResult(NavigationAction navAction, SendToWhomFragment.SelectedRecipient data) {
				contactSelection = data;
				contact = data.getContact();
				// A typed number (type 2) that is not a valid number is completed on the next
				// screen.
				unknownContact = data.getType() == 2 && !PhoneNumbers.isValidNumber(contact.getNumber());
				if (unknownContact) {
					unknownContactNumber = contact.getNumber();
				}
			}

			@Override
			public boolean canInterrupt() {
				return requestResult == null;
			}

			@Override
			public void detach() {
				contactSelection = null;
			}

			@Override
			public boolean isComplete() {
				return contactSelection != null;
			}

			@Override
			public StepFragment createFragment(Context context) {
				// as the transfer's: a typed number can be asked, completed on the next step when it isn't valid
				if (StaticFileStore.getFeaturesMap().unknownContactAllowed()) {
					SelectContactDataModel texts = StaticFileStore.getMutual().getSelectContactDataModel().getRequestData();
					return SendToWhomFragment.newInstanceWithUnknownText(texts.getTitle(), texts.getHint(), texts.getDescription(),
							false, true, texts.getUnknownPrefix());
				}
				return SendToWhomFragment.newInstance(context.getString(R.string.request_money_contact),
						context.getString(R.string.fragment_send_to_whom_search_hint),
						context.getString(R.string.fragment_send_to_whom_select_title), false, true);
			}

			@Override
			public Object getResultData() {
				return null;
			}
		});

		addStep(new FramedStepFlow<ContactPhone>() {
			@Override
			public void handleResult(NavigationAction navAction, ContactPhone data) {
				contact = data;
				unknownContact = false;
			}

			@Override
			public boolean canInterrupt() {
				return requestResult == null && unknownContact;
			}

			@Override
			public boolean isComplete() {
				return !unknownContact;
			}

			@Override
			public StepFragment createFragment(Context context) {
				return UnknownContactDetailsFragment.newInstance(unknownContactNumber);
			}

			@Override
			public Object getResultData() {
				return null;
			}
		});

		addStep(new FramedStepFlow<Money>() {
			@Override
			public void handleResult(NavigationAction navAction, Money data) {
				amount = data;
			}

			@Override
			public boolean canInterrupt() {
				return requestResult == null;
			}

			@Override
			public void detach() {
				amount = null;
			}

			// A zero amount is no value, so the step stays open.
			@Override
			public boolean isComplete() {
				return amount != null && amount.amount > 0.0d;
			}

			@Override
			public StepFragment createFragment(Context context) {
				return SendAmountFragment.newInstance(R.string.fragment_request_how_much_individual_text,
						R.string.fragment_send_how_much_zero_amount_max1,
						StaticFileStore.getTransferLimit() != null ? StaticFileStore.getTransferLimit().getRequestLimitInfo() : null,
						SendAmountFragment.SendContext.REQUEST);
			}

			@Override
			public Object getResultData() {
				return null;
			}
		});

		addStep(new FramedStepFlow<String>() {
			// made anew going forward, for the recipient chosen again after going back
			@Override
			protected boolean needsRecreate() {
				return getBaseActivityFlow().isAnimated();
			}

			@Override
			public void handleResult(NavigationAction navAction, String data) {
				reason = data;
			}

			@Override
			public boolean canInterrupt() {
				return requestResult == null;
			}

			@Override
			public void detach() {
				reason = null;
			}

			@Override
			public boolean isComplete() {
				return reason != null;
			}

			@Override
			public StepFragment createFragment(Context context) {
				return TransferForWhatFragment.newInstanceWithRecipient(R.string.fragment_request_for_what_edit_details,
						34, R.string.fragment_send_for_what_hint, contact.getName(), contactSelection.getType() == 2);
			}

			@Override
			public Object getResultData() {
				return null;
			}
		});

		addStep(new JobStep() {
			@Override
			public boolean canStart() {
				return requestResult == null;
			}

			@Override
			public void runJob(Context context) {
				List<SendeeDataListItem> sendees = Collections.singletonList(
						new SendeeDataListItem(contact.getNumberWithoutPrefix(), contact.getNumberPrefix()));
				MoneyRequest request = new MoneyRequest(amount.currencyTypeCode, sendees, false, amount.amount, reason, null, null);
				ApiClientFactory.getExtendedClient().createMoneyRequest(request).enqueue(new NetworkCallback<MoneyRequestResponse>() {
					@Override
					public void onData(MoneyRequestResponse response) {
						requestResult = response;
						proceedWith(NavigationAction.CONTINUE);
					}

					@Override
					public void onRestError(DefaultRestError error) {
						// The user stays on the reason screen and may send again.
						ErrorHandler.showError(getActivity(), error, new NamedRunnable(() -> proceedWith(NavigationAction.BACK)));
					}
				});
			}

			@Override
			public void onDetached() {
			}
		});

		addStep(new FramedStepFlow<Boolean>() {
			@Override
			public void handleResult(NavigationAction navAction, Boolean data) {
				receiptClosed = navAction == NavigationAction.CONTINUE;
			}

			@Override
			public boolean canInterrupt() {
				return requestResult != null;
			}

			@Override
			public boolean isComplete() {
				return receiptClosed;
			}

			@Override
			public StepFragment createFragment(Context context) {
				return GeneralSuccessFragment.newInstance(LoaderPreset.GENERAL_SUCCESS_LOADER);
			}

			@Override
			public Object getResultData() {
				return buildSuccessData();
			}
		});
	}

	/** The steps' toolbar: its back arrow goes back a step as the phone's Back does, its X leaves the request. */
	@Override
	protected View createView(Context context) {
		BasicToolbarBinding toolbar = BasicToolbarBinding.inflate(LayoutInflater.from(context));
		toolbar.setShowBackButton(true);
		toolbar.setShowCloseButton(true);
		toolbar.setTitle(getName());
		toolbar.setBackIconRes(context.getColor(R.color.nice_blue));
		toolbar.backButton.setOnClickListener(v -> getActivity().onBackPressed());
		toolbar.closeButton.setOnClickListener(v -> advance(NavigationAction.EXIT));
		return toolbar.getRoot();
	}

	private SuccessData buildSuccessData() {
		if (requestResult == null || requestResult.getTransactionData() == null) {
			return null;
		}
		SuccessData successData = new SuccessData();
		List<SuccessLine> successLines = new ArrayList<>();
		successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_STATUS,
				requestResult.getTransactionData().getRequestStatusDescription()));
		successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION,
				getActivity().getString(R.string.activity_credit_requested_string_name, contact.getName())));
		successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT,
				requestResult.getTransactionData().getRequestAmountFormatted()));
		successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR,
				getActivity().getString(R.string.activity_credit_requested_string_for, reason)));
		successData.setSuccessLines(successLines);
		return successData;
	}
}
