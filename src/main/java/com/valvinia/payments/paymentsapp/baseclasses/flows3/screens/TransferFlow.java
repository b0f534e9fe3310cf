/*
 * Drives a money transfer as an ordered list of steps, each of which reads and writes the shared
 * fields of this class. The steps are: loading the send limits, blocking when the allowed maximum
 * is zero, fetching recent beneficiaries, an optional donation-recipient screen, picking a
 * contact, entering details for an unknown contact, the amount, the reason, the PIN, an optional
 * card-details subflow, the create-transaction call, and a success screen. Interactive steps store
 * their result in handleResult, test it in isComplete and clear it in detach, which is what lets
 * the base flow decide where to resume. createView renders the collected fields into the toolbar,
 * and createArguments builds the constructor's bundle.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.base.bl.success.ButtonType;
import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec;
import com.valvinia.payments.base.bl.success.SuccessData;
import com.valvinia.payments.base.bl.success.SuccessExtraMessage;
import com.valvinia.payments.base.bl.success.SuccessItem;
import com.valvinia.payments.base.bl.success.SuccessLine;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.base.utils.DisplayUtils;
import com.valvinia.payments.base.utils.FormatUtils;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.PhoneNumbers;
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
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendAmountFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendToFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendToWhomFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.TransferForWhatFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.UnknownContactDetailsFragment;
import com.valvinia.payments.paymentsapp.binding.TransferToolbarBinding;
import com.valvinia.payments.paymentsapp.entities.app.model.Money;
import com.valvinia.payments.paymentsapp.entities.server.request.TransactionRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.RestErrorCodes;
import com.valvinia.payments.paymentsapp.entities.server.response.TransactionOutputData;
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit;
import com.valvinia.payments.paymentsapp.entities.server.response.send.Beneficiary;
import com.valvinia.payments.paymentsapp.entities.server.response.send.MaxTransfer;
import com.valvinia.payments.paymentsapp.entities.staticfile.AlertsWithTitle;
import com.valvinia.payments.paymentsapp.entities.staticfile.OrganizationInfo;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.LoaderPreset;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;
import com.valvinia.payments.paymentsapp.utils.CrashReporter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TransferFlow extends FramedFlowActivity {
	/**
	 * Set by the success step. Most steps make canInterrupt return false once this is true, so
	 * walking back cannot reopen an editing screen after money has moved.
	 */
	private boolean transferCompleted;
	private String reason;
	private String password;
	private Money amount;
	private SendToWhomFragment.SelectedRecipient contactSelection;
	private Beneficiary beneficiary;
	/**
	 * True only when a type-2 selection fails prefix validation; together with that type, it is
	 * the only case in which the unknown-contact details step can interrupt.
	 */
	private Boolean unknownContact = false;
	private ContactPhone contact;
	/**
	 * Cleared when the success screen returns false; the card-details subflow is recreated only
	 * while this stays true.
	 */
	private boolean showCardDetails = true;
	/**
	 * False when the constructor receives a preset contact; the contact-pick and reason steps then
	 * refuse to interrupt.
	 */
	private boolean contactSelectable = true;
	private TransactionOutputData transactionResult;
	private String unknownContactNumber = "";
	/**
	 * Read by populateSteps to decide whether the donation screen is added at all. That screen's
	 * result clears it, and the amount step's getStatus sets it again.
	 */
	private Boolean donation = false;
	/**
	 * Set as soon as the beneficiaries job runs, which stops the zero-limit blocking step from
	 * starting afterwards.
	 */
	private Boolean beneficiaryChecked = false;
	private String imageUrl;
	/**
	 * Decides whether first and last names go into the transaction request: they are sent only for
	 * ASSOCIATION, which the constructor selects when a contact is preset.
	 */
	private TransactionRequest.TYPE_CODE transferType = TransactionRequest.TYPE_CODE.PRIVATE;
	/**
	 * Carries the donation screen's result until the amount step's getStatus consumes it once.
	 */
	private boolean donationPending = false;

	@Override
	protected boolean tracksScreenNames() {
		return true;
	}

	/**
	 * Reads the keys written by createArguments. A preset contact becomes a fixed, non-selectable
	 * recipient and switches the transfer type. A missing donation key reads as false through
	 * Bundle.getBoolean.
	 */
	public TransferFlow(Bundle args) {
		super();
		if (args != null) {
			if (args.getParcelable("mtatw") != null) {
				contact = args.getParcelable("mtatw");
				contactSelection = SendToWhomFragment.SelectedRecipient.fromContact(contact);
				contactSelectable = false;
				transferType = TransactionRequest.TYPE_CODE.ASSOCIATION;
			}
			amount = args.getParcelable("mtahm");
			reason = args.getString("mtaw");
			donation = args.getBoolean("IS_DONATE");
			imageUrl = args.getString("IMAGE_URL");
		}
	}

	@Override
	public String getName() {
		return getActivity().getString(R.string.transfer);
	}

	@Override
	protected boolean forwardsScreenNames() {
		return false;
	}

	/**
	 * Requires amount and contact to be set, which holds by the time the transaction job runs. For
	 * non-ASSOCIATION transfers, empty strings replace the names. The caller passes 0 on the first
	 * submission and 1 when the user confirms after a duplicate-transfer error.
	 */
	private TransactionRequest buildTransactionRequest(int transactionIdentifier) {
		return  new TransactionRequest(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails()
						.getDeviceId(),
				this.amount.amount, this.amount.currencyTypeCode, contact.getNumberPrefix(),
				contact.getNumberWithoutPrefix(), transferType == TransactionRequest.TYPE_CODE
				.ASSOCIATION ? contact.getFirstName() : "", transferType == TransactionRequest.TYPE_CODE
				.ASSOCIATION ?
				contact.getLastName() : "", reason, password, transactionIdentifier,
				transferType.value());
	}

	@Override
	protected void populateSteps() {
		// Runs only when no send-limit info is cached and the payment-limits feature is on. On
		// success it caches the limits and continues, so a later pass skips this step; on a REST
		// error it shows the error and exits the flow.
		addStep(new JobStep() {
			@Override
			public boolean canStart() {
				return (StaticFileStore.getTransferLimit() == null || StaticFileStore.getTransferLimit().getSendLimitInfo() == null) && StaticFileStore.getFeaturesMap().paymentLimitsEnabled;
			}

			@Override
			public void runJob(Context context) {
				ApiClientFactory.getExtendedClient().getTransferLimit().enqueue(new NetworkCallback<TransferLimit>() {
					@Override
					public void onData(TransferLimit transferLimit) {

						StaticFileStore.setTransferLimit(transferLimit);

						proceedWith(NavigationAction.CONTINUE);
					}

					@Override
					public void onRestError(DefaultRestError error) {
						ErrorHandler.showError(getBaseActivityFlow(), error, new NamedRunnable(new Runnable() {
							@Override
							public void run() {
								proceedWith(NavigationAction.EXIT);
							}
						}));
					}
				});
			}

			@Override
			public void onDetached() {
			}

		});
		// Starts when the cached maximum transfer is 0 and the beneficiaries step has not yet run.
		// It shows a blocking alert whose only button exits the flow, so the transfer cannot
		// proceed.
		addStep(new JobFlowBase() {
			@Override
			public boolean canStart() {
				return StaticFileStore.getTransferLimit() != null && StaticFileStore.getTransferLimit().getSendLimitInfo().getmMaxTransfer() == 0 && !beneficiaryChecked;
			}

			@Override
			public void runJob(final Context context) {
				AlertsWithTitle alert = null;
				// 1: daily cap, 2: monthly cap
				switch (StaticFileStore.getTransferLimit().getSendLimitInfo().getmLimitType()) {
					case MaxTransfer.LIMIT_TYPE_DAILY:
						// The alert's "$$$" placeholder becomes the formatted cumulative daily
						// cap.
						alert = new AlertsWithTitle(
								StaticFileStore.getMutual()
										.getErrorWithTitleForCode(1126)
										.getTitle(),
								StaticFileStore.getMutual()
										.getErrorWithTitleForCode(1126)
										.getContent().replace("$$$", StaticFileStore.getTransferLimit().getSendLimitInfo().getmCumulativeDailyDeliveryCapAmountFormatted()));
						break;
					case MaxTransfer.LIMIT_TYPE_MONTHLY:
						// Here "$$$" becomes the monthly cap and "%%%" the limit opening time,
						// converted from the pattern yyyy-MM-dd HH:mm:ss to dd.MM.yy.
						alert = new AlertsWithTitle(
								StaticFileStore.getMutual()
										.getErrorWithTitleForCode(1127)
										.getTitle(),
								StaticFileStore.getMutual()
										.getErrorWithTitleForCode(1127)
										.getContent().replace("$$$", StaticFileStore.getTransferLimit().getSendLimitInfo().getCumulativeMonthlyDeliveryCapAmountFormatted()).replace("%%%", DateFormatter.convertDate(StaticFileStore.getTransferLimit().getSendLimitInfo().getLimitOpeningTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
						break;
					default:
						// Any other limit type falls back to a generic alert with no
						// substitutions.
						alert = new AlertsWithTitle(
								StaticFileStore.getMutual()
										.getErrorWithTitleForCode(1128)
										.getTitle(),
								StaticFileStore.getMutual()
										.getErrorWithTitleForCode(1128)
										.getContent());
				}

				DialogFactory.createOrangePinkTitleDialog(context, alert.getTitle(), alert.getContent(), null, new DialogButton(context.getString(R.string.activity_group_create_success_close_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								proceedWith(NavigationAction.EXIT);
							}
						}), null, false).show();

			}

			@Override
			public boolean isDialogRequired() {
				return false;
			}

			@Override
			public void onDetached() {
			}
		});
		// Runs whenever the recent-beneficiaries feature is on. It marks beneficiaryChecked before
		// the request is sent, and a failed request falls back to an empty Beneficiary, so the
		// flow continues in either case.
		addStep(new JobStep() {
			@Override
			public boolean canStart() {
				return StaticFileStore.getFeaturesMap().recentBeneficiariesEnabled;
			}

			@Override
			public void runJob(Context context) {
				beneficiaryChecked = true;
				ApiClientFactory.getExtendedClient().getRecentBeneficiaries(StaticFileStore.getAgreementDetails().getAgreementSerialId() + "", PaymentsApp
						.getSessionToken()).enqueue(new NetworkCallback<Beneficiary>() {
					@Override
					public void onData(Beneficiary beneficiary) {
						setBeneficiary(beneficiary);
					}

					@Override
					public void onRestError(DefaultRestError error) {
						setBeneficiary(new Beneficiary());
					}
				});
			}

			// Stores the list in the outer field, which the contact-pick step hands to its
			// fragment as result data, and then advances.
			public void setBeneficiary(Beneficiary beneficiary) {
				TransferFlow.this.beneficiary = beneficiary;
				proceedWith(NavigationAction.CONTINUE);
			}

			@Override
			public void onDetached() {
			}
		});
		// Added only if the donation flag is true when steps are populated; later changes to the
		// flag do not add or remove this step.
		if (donation) {
			addStep(new FramedStepFlow<Boolean>() {
				@Override
				public void handleResult(NavigationAction navAction, Boolean data) {
					// The flag is cleared before the result is stored so that isComplete, which
					// needs donation false and donationPending true, can pass. A false result
					// keeps the step incomplete.
					if (navAction == NavigationAction.CONTINUE) {
						donation = false;
						donationPending = data;
						unknownContact = false;
					}
				}

				@Override
				public boolean canInterrupt() {
					return !transferCompleted;
				}

				@Override
				public void detach() {
					// Leaving this screen drops any amount already chosen.
					amount = null;
				}

				@Override
				public String getTitle() {
					return getBaseActivityFlow().getString(R.string.donation_description_step);
				}

				@Override
				public boolean isComplete() {
					return !donation && donationPending;
				}

				@Override
				public StepFragment createFragment(Context context) {
					return SendToFragment.newInstance();
				}

				@Override
				public Object getResultData() {
					// Returns the first organization whose donation id appears inside imageUrl,
					// setting that URL on it; a null imageUrl matches none.
					// Null when none match.
					List<OrganizationInfo> infos = StaticFileStore.getDonationsData().getNonProfitOrganizations();
					for (OrganizationInfo info : infos) {
						if (imageUrl != null && imageUrl.contains(info.getDonationId())) {
							info.setImageUrl(imageUrl);
							return info;
						}
					}
					return null;
				}

				@Override
				public FlowAnimation getTransition(Context context, boolean forward) {
					if (getStepFrameMode() == FrameFlowFragment.FrameMode.FRAME) {
						return FlowAnimation.forType(FlowTransitionType.EXIT_FADE);
					} else {
						if (forward) {
							return FlowAnimation.forType(FlowTransitionType.FADE);
						} else {
							return super.getTransition(context, false);
						}
					}
				}
			});
		}
		// Stores the picked recipient. Type-2 selections are checked against the known phone
		// prefixes: an invalid number is kept only as text for the unknown-contact step, while a
		// valid one becomes the contact, named by its formatted number.
		addStep(new FramedStepFlow<SendToWhomFragment.SelectedRecipient>() {
			@Override
			public void handleResult(NavigationAction navAction, SendToWhomFragment.SelectedRecipient data) {
				contactSelection = data;
				if (contactSelection.getType() == 2) {
					if (!isValidPrefixedNumber(contactSelection.getContact().getNumber())) {
						unknownContactNumber = data.getContact().getNumber();
						unknownContact = true;
					} else {
						contact = data.getContact();
						contact.setName(contact.getFormattedNumber());
						unknownContact = false;
					}
				} else {
					contact = data.getContact();
					unknownContact = false;
				}
			}

			// Treats the first three characters as the prefix. Any exception, such as a null or a
			// number shorter than three characters failing substring, yields false instead of
			// propagating.
			private boolean isValidPrefixedNumber(String number) {
				try {
					String prefix = number.substring(0, 3);
					// Prefix plus the remainder rebuilds the original string, so the whole number
					// is validated.
					String numero = prefix + number.substring(3);
					return PhoneNumbers.isValidNumber(numero) && PhoneNumbers.isKnownPrefix(prefix, StaticFileStore.getMutual().getPhoneNumberPrefixList());
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			public boolean canInterrupt() {
				return contactSelectable && !transferCompleted;
			}

			@Override
			public void detach() {
				// Clearing the selection makes isComplete false, so this picker is shown again on
				// the next forward pass.
				contactSelection = null;
			}

			@Override
			public String getTitle() {
				return getBaseActivityFlow().getString(R.string.transfer_choose_contact);
			}

			@Override
			public boolean isComplete() {
				return contactSelection != null;
			}

			@Override
			public StepFragment createFragment(Context context) {
				// When unknown contacts are allowed, the title, hint, description and unknown
				// prefix come from the static file; otherwise the fixed string resources are used.
				if (StaticFileStore.getFeaturesMap().unknownContactAllowed()) {
					return SendToWhomFragment.newInstanceWithUnknownText(StaticFileStore.getMutual()
									.getSelectContactDataModel().getTransferData().getTitle(),
							StaticFileStore.getMutual().getSelectContactDataModel().getTransferData().getHint(),
							StaticFileStore.getMutual().getSelectContactDataModel().getTransferData().getDescription(),
							false, true, StaticFileStore.getMutual().getSelectContactDataModel().getTransferData()
									.getUnknownPrefix());
				} else {
					return SendToWhomFragment.newInstance(context.getString(R.string
									.fragment_send_to_whom_title), context.getString(R.string
									.fragment_send_to_whom_search_hint),
							context.getString(R.string
									.fragment_send_to_whom_select_title), false, true);
				}
			}

			@Override
			public Object getResultData() {
				return beneficiary;
			}

			@Override
			public FlowAnimation getTransition(Context context, boolean forward) {
				if (getStepFrameMode() == FrameFlowFragment.FrameMode.FRAME) {
					return FlowAnimation.forType(FlowTransitionType.EXIT_FADE);
				} else if (forward) {
					return FlowAnimation.forType(FlowTransitionType.FADE);
				} else {
					return super.getTransition(context, forward);
				}
			}
		});

		// Collects details for a number that failed prefix validation; its canInterrupt keeps it
		// out of every other path.
		addStep(new FramedStepFlow<ContactPhone>() {
			@Override
			protected boolean needsRecreate() {
				return getBaseActivityFlow().isAnimated();
			}

			@Override
			public void handleResult(NavigationAction navAction, ContactPhone data) {
				// When the returned contact already exists in the address book, the selection is
				// rebuilt from it, which also changes which strings and buttons the success screen
				// uses.
				contact = data;
				if (contact.isIsExistInContact()) {
					contactSelection = SendToWhomFragment.SelectedRecipient.fromContact(contact);
				}
			}

			@Override
			public boolean canInterrupt() {
				return !transferCompleted && contactSelection != null && contactSelection.getType()
						== 2 && unknownContact;
			}

			@Override
			public void detach() {
				contact = null;
			}

			@Override
			public boolean isComplete() {
				return contact != null;
			}

			@Override
			public StepFragment createFragment(Context context) {
				return UnknownContactDetailsFragment.newInstance(unknownContactNumber);
			}

			@Override
			public Object getResultData() {
				return null;
			}

			@Override
			public FlowAnimation getTransition(Context context, boolean forward) {
				if (getStepFrameMode() == FrameFlowFragment.FrameMode.FRAME) {
					return FlowAnimation.forType(FlowTransitionType.EXIT_FADE);
				} else {
					return super.getTransition(context, forward);
				}
			}
		});

		// Collects the amount. isComplete demands a strictly positive value, so an amount of 0.0
		// keeps this screen open.
		addStep(new FramedStepFlow<Money>() {
			@Override
			protected boolean needsRecreate() {
				return getBaseActivityFlow().isAnimated();
			}

			@Override
			public void handleResult(NavigationAction navAction, Money data) {
				amount = data;
			}

			@Override
			public boolean canInterrupt() {
				return !transferCompleted;
			}

			@Override
			public void detach() {
				amount = null;
			}

			@Override
			public String getTitle() {
				return getBaseActivityFlow().getString(R.string.transfer_amount);
			}

			@Override
			public boolean isComplete() {
				return amount != null && amount.amount > 0.0d;
			}

			@Override
			public ToggleState getStatus() {
				// Consumes donationPending exactly once: it restores the donation flag and reports
				// TRUE. Every later call falls through to the base status.
				if (donationPending) {
					donationPending = false;
					donation = true;
					return ToggleState.TRUE;
				} else {
					return super.getStatus();
				}
			}

			@Override
			public StepFragment createFragment(Context context) {
				// Passes the cached limit info, or null when no limits were loaded.
				return SendAmountFragment.newInstance(R.string.fragment_send_how_much_title,
						R.string.fragment_send_how_much_zero_amount_max1, StaticFileStore.getTransferLimit() != null ? StaticFileStore.getTransferLimit().getSendLimitInfo() : null, SendAmountFragment.SendContext.SEND);
			}

			@Override
			public Object getResultData() {
				// Null when no transfer limit has been loaded, as when the limits feature
				// is off.
				return StaticFileStore.getTransferLimit() != null ? StaticFileStore.getTransferLimit().getSendLimitInfo() : null;
			}

			@Override
			public FlowAnimation getTransition(Context context, boolean forward) {
				// Fades forward while in donation mode; otherwise the base transition is used.
				if (forward && donation) {
					return FlowAnimation.forType(FlowTransitionType.FADE);
				} else {
					return super.getTransition(context, forward);
				}
			}
		});

		// Collects the reason. Any non-null string, including an empty one, counts as complete.
		addStep(new FramedStepFlow<String>() {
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
				return contactSelectable && !transferCompleted;
			}

			@Override
			public void detach() {
				// A preset reason survives walking back, because the step is not interruptible
				// when the contact was preset.
				if (canInterrupt()) {
					reason = null;
				}
			}

			@Override
			public String getTitle() {
				return getBaseActivityFlow().getString(R.string.transfer_reason);
			}

			@Override
			public boolean isComplete() {
				return reason != null;
			}

			@Override
			public StepFragment createFragment(Context context) {
				// Requires both contact and contactSelection to be set; the recipient name is
				// shown, and the last flag marks type-2 selections.
				return TransferForWhatFragment.newInstanceWithRecipient(R.string
								.fragment_send_for_what_edit_details,
						34, R.string.fragment_send_unknown_contact_for_what_hint_transfer, contact.getName(), contactSelection.getType() == 2);
			}

			@Override
			public Object getResultData() {
				return null;
			}
		});
		addStep(new FramedStepFlow<String>() {
			@Override
			public boolean canInterrupt() {
				// Never interruptible: a walk back passes over the PIN screen, and detach never
				// drops the password.
				return false;
			}

			@Override
			protected boolean needsRecreate() {
				// Always builds a fresh PIN fragment instead of reusing an earlier one.
				return true;
			}

			@Override
			public void handleResult(NavigationAction navAction, String data) {
				// The PIN is kept for the transaction request and for the card-details subflow's
				// bundle.
				password = data;
			}

			@Override
			public void detach() {
				if (canInterrupt()) {
					password = null;
				}
			}

			@Override
			public String getTitle() {
				return getBaseActivityFlow().getString(R.string.transfer_password);
			}

			@Override
			public boolean isComplete() {
				return password != null;
			}

			@Override
			public StepFragment createFragment(Context context) {
				return FragmentPinCode.factory.newDefaultInstance();
			}

			@Override
			public Object getResultData() {
				return null;
			}
		});
		// Hosts a nested card-details subflow, which receives the PIN. It is recreated only while
		// the agreement's card-details switch equals 1 and showCardDetails is still true.
		addStep(new FrameAwareFlow() {
			@Override
			public boolean needsRecreate() {
				return StaticFileStore.getAgreementDetails().getPlasticCardDetailsExistenceSwitch() == 1 && showCardDetails;
			}

			@Override
			public boolean canInterrupt() {
				return !transferCompleted;
			}

			@Override
			public FramedFlowActivity createFlow() {
				return new AddCreditCardFlow(AddCreditCardFlow.bundleFor(password));
			}

			@Override
			protected Bundle getFlowBundle() {
				return AddCreditCardFlow.bundleFor(password);
			}
		});
		// Submits the transaction. canStart is false once a result is stored, so passing this step
		// again does not send a second request.
		addStep(new JobStep() {
			@Override
			public boolean canStart() {
				return transactionResult == null;
			}

			@Override
			public void runJob(Context context) {
				TransactionRequest request = buildTransactionRequest(0);
				ApiClientFactory
						.getExtendedClient()
						.createTransaction(StaticFileStore
										.getAgreementDetails().getAgreementSerialId(),
								PaymentsApp
										.getSessionToken(), request)
						.enqueue(new NetworkCallback<TransactionOutputData>() {
							@Override
							public void onData(TransactionOutputData data) {
								transactionResult = data;
								proceedWith(NavigationAction.CONTINUE);
							}

							@Override
							public void onRestError(DefaultRestError error) {
								// Every failure is reported to the crash reporter before the error
								// branches are chosen.
								CrashReporter
										.Companion
										.report(CrashReporter.CrashType.TRANSACTION);
								// The null check comes first because the message code is compared
								// after unboxing. Code 417 shows the static-file alert for that
								// code, and its close button exits the flow.
								if ((error.getMessageCode() != null) && (error
										.getMessageCode() ==
										417)) {
									AlertsWithTitle alerts = StaticFileStore
											.getMutual()
											.getErrorWithTitleForCode(417);

									DialogFactory
											.createOrangePinkDialog(getBaseActivityFlow(), alerts
															.getTitle(),
													alerts.getContent(),
													new DialogButton(R.layout
															.dialog_colorful_bold_button_wrap_content, getBaseActivityFlow()
															.getString(R.string
																	.activity_group_create_success_close_button),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int
																		which) {
																	dialog.dismiss();
																	proceedWith(NavigationAction.EXIT);
																}
															}),
													null, false).show();
								} else if ((error.getMessageCode() != null && error.getMessageCode() == RestErrorCodes
										.CREDIT_CARD_EXPIRED.getCode()) || error
										.getReturnCode() == RestErrorCodes
										.CREDIT_CARD_EXPIRED.getCode()) {
									DialogFactory
											.createOrangePinkDialog(getBaseActivityFlow(), getBaseActivityFlow()
															.getString(R.string
																	.expired_cc_dialog_title),
													getBaseActivityFlow().getString(R.string.expired_cc_dialog_message), new
															DialogButton
																	(R.layout.dialog_colorful_bold_button_wrap_content,
																			getBaseActivityFlow().getString(R.string.expired_cc_dialog_btn_cancel), 3,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int
																		which) {
																	dialog.dismiss();
																	proceedWith(NavigationAction.EXIT);
																}
															}),
													null, false).show();
								} else {
									// A duplicate-transfer code offers a confirm action that
									// resubmits with identifier 1 and a cancel action that exits.
									// Any other error shows the error and then exits.
									if (error.getMessageCode() != null && error.getMessageCode() == RestErrorCodes.DUPLICATE_TRANSFER.getCode()) {
										ErrorHandler
												.showError(getBaseActivityFlow(), error, new NamedRunnable(getBaseActivityFlow().getString(R.string
														.confirm_transfer), new Runnable() {
													@Override
													public void run() {
														// The resubmission has no retry of its own: a second
														// failure is reported and the flow exits after the
														// error is shown.
														TransactionRequest request = buildTransactionRequest(1);
														ApiClientFactory
																.getExtendedClient()
																.createTransaction(StaticFileStore
																				.getAgreementDetails().getAgreementSerialId(),
																		PaymentsApp
																				.getSessionToken(), request)
																.enqueue(new NetworkCallback<TransactionOutputData>() {
																	@Override
																	public void onData(TransactionOutputData data) {
																		transactionResult = data;
																		proceedWith(NavigationAction.CONTINUE);
																	}

																	@Override
																	public void onRestError(DefaultRestError error) {
																		CrashReporter
																				.Companion
																				.report(CrashReporter.CrashType.TRANSACTION);
																		ErrorHandler
																				.showError(getBaseActivityFlow(), error, new NamedRunnable(null, new Runnable() {
																					@Override
																					public void run() {
																						proceedWith(NavigationAction
																								.EXIT);
																					}
																				}));
																	}
																});
													}
												}), new NamedRunnable(getBaseActivityFlow().getString(R.string.cancel_transfer), new Runnable() {
													@Override
													public void run() {
														proceedWith(NavigationAction.EXIT);
													}
												}));
									} else {
										ErrorHandler
												.showError(getBaseActivityFlow(), error, new NamedRunnable(null, new Runnable() {
													@Override
													public void run() {
														proceedWith(NavigationAction.EXIT);
													}
												}));
									}
								}
							}
						});
			}

			@Override
			public void onDetached() {
			}
		});
		// Shows the success screen and provides its content through buildSuccessData.
		addStep(new FramedStepFlow<Boolean>() {

			@Override
			public void handleResult(NavigationAction navAction, Boolean data) {
				// A CONTINUE with false turns off the card-details subflow and drops the PIN, so
				// the subflow cannot be recreated with it.
				if (navAction == NavigationAction.CONTINUE) {
					transferCompleted = true;
					if (!data) {
						showCardDetails = false;
						password = null;
					}
				}
			}

			@Override
			public String getTitle() {
				return getBaseActivityFlow().getString(R.string.transfer_success);
			}

			@Override
			public boolean isComplete() {
				return transferCompleted;
			}

			@Override
			public ToggleState getStatus() {
				// Reaching this check with a stored result marks the transfer completed, which
				// blocks interruption of the earlier steps; without a result the step reports
				// DISABLE.
				if (transactionResult != null) {
					transferCompleted = true;
					return ToggleState.FALSE;
				} else {
					return ToggleState.DISABLE;
				}
			}

			@Override
			public StepFragment createFragment(Context context) {
				return GeneralSuccessFragment.newInstance(LoaderPreset.GENERAL_SUCCESS_LOADER);
			}

			@Override
			public Object getResultData() {
				return buildSuccessData(contact, transactionResult);
			}

			@Override
			public void detach() {

			}
		});
	}

	/**
	 * Null arguments are simply left out, so the constructor reads them back as null. isDonate is
	 * unboxed by putBoolean, so it must be non-null.
	 */
	public static Bundle createArguments(ContactPhone phone, Money money, String text, Boolean isDonate, String imageUrl) {
		Bundle args = new Bundle();
		if (phone != null) {
			args.putParcelable("mtatw", phone);
		}
		if (money != null) {
			args.putParcelable("mtahm", money);
		}
		if (text != null) {
			args.putString("mtaw", text);
		}
		if (imageUrl != null) {
			args.putString("IMAGE_URL", imageUrl);
		}
		args.putBoolean("IS_DONATE", isDonate);
		return args;
	}

	/**
	 * The local views shadow the fields of the same names, so the flow's data is read through
	 * this. Which parts are filled depends on what has been collected so far.
	 */
	@Override
	protected View createView(Context context) {
		final TransferToolbarBinding binding = TransferToolbarBinding.inflate(LayoutInflater.from(context));
		final TextView from = binding.fromText;
		final TextView contact = binding.contactText;
		final TextView amount = binding.amountText;
		final TextView reason = binding.reasonText;
		final ImageView donateAvatar = binding.donateImage;
		final View amountSeparatorLeft = binding.amountSeparatorLeft;
		final View amountSeparatorRight = binding.amountSeparatorRight;

		binding.backButton.setOnClickListener(new View
				.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClicked(v);
			}
		});
		binding.closeButton.setOnClickListener(new View
				.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseClicked(v);
			}
		});
		
		// While the flow is active, the back button spins from 180 to 360 degrees around its
		// centre, starting after 300 ms and lasting 300 ms.
		if (isActive()) {
			AnimationSet animationSet = new AnimationSet(false);
			RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animationSet.setStartOffset(300);
			animationSet.setDuration(300);
			animationSet.addAnimation(rotate);

			binding.backButton.startAnimation(animationSet);
		}
		// With a default card, the source text is the transfer-from title followed by the
		// card-suffix string; without one, a fixed literal label is shown.
		if (StaticFileStore.getAgreementDetails().getDefaultCard() != null) {
			from.setText(String.format("%s%s", context.getString(R.string.flow_transfer_from_title), getActivity().getString(R.string.qr_toolbar_cc_prefix, StaticFileStore.getAgreementDetails().getDefaultCard().getSuffixPlasticCardNumber())));


		} else {
			from.setText("העברה");
		}

		// In donation mode, the amount view shows the recipient name at size 16. When an image URL
		// exists, Picasso loads it into the avatar, fitted, with a default placeholder.
		if (donation) {
			amount.setTextSize(16);
			amount.setText(this.contact.getName());
			if (imageUrl != null) {
				donateAvatar.setVisibility(View.VISIBLE);
				Picasso
						.get()
						.load(imageUrl)
						.placeholder(R.drawable
								.donate_default_no_bg)
						.fit()
						.into(donateAvatar);
			}
		} else {
			// The contact name is truncated with an ending ellipsis at 190 dp.
			contact.setSingleLine(true);
			contact.setEllipsize(TextUtils.TruncateAt.END);
			contact.setMaxWidth(DisplayUtils.dpToPxSystem(190));

			if (this.contact != null) {
				TranslateAnimation translateAnimation = new TranslateAnimation(-60f, 0f, 0f, 0f);
				translateAnimation.setStartOffset(500);
				translateAnimation.setDuration(500);
				translateAnimation.setInterpolator(new BounceInterpolator());
				contact.setTransitionName("@strings/linear_toolbar_text_0");
				contact.setText(this.contact.getName());
				contact.setAlpha(1f);
				// The name slides in from 60 px to the left with a bounce, after 500 ms over 500
				// ms, only on the first toolbar state (no amount or reason yet) and only when the
				// activity animates.
				if (this.amount == null && this.reason == null && getActivity().isAnimated()) {
					contact.startAnimation(translateAnimation);
				}
			} else {
				contact.setText("");
			}

			// The amount is the currency symbol plus the value at two decimals, with quotes
			// removed. The left separator is shown only when the source text is fully opaque.
			if (this.amount != null) {
				amount.setTransitionName("@strings/linear_toolbar_text_1");
				amount.setText(TextFormatter.removeQuotes(
						getActivity()
								.getResources()
								.getString(R.string.fragment_send_how_much_shakel_unicode)
								+ FormatUtils.formatToTwoDecimals(this.amount.amount)));
				amount.setContentDescription(context.getString(R.string.accessibility_amount));
				amount.setAlpha(1f);
				if (from.getAlpha() == 1) {
					amountSeparatorLeft.setAlpha(1f);
					amountSeparatorLeft.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					amountSeparatorLeft.setAlpha(0f);
					amountSeparatorLeft.getLayoutParams().width = 0;
				}
			} else {
				amount.setTransitionName(null);
				amount.setText("");
				amount.setAlpha(1f);
				amountSeparatorLeft.getLayoutParams().width = 0;
				amountSeparatorLeft.setAlpha(0f);
			}

			reason.setSingleLine(true);
			// The reason is shown only when it is non-empty and this is not a donation; its
			// accessibility text prefixes a label to the reason.
			if (!TextUtils.isEmpty(this.reason) && !donation) {
				reason.setTransitionName("@strings/linear_toolbar_text_2");
				reason.setText(this.reason);
				reason.setAlpha(1f);
				reason.setContentDescription(context.getString(R.string.accessibility_reason_for) + " " + this.reason);
				if (StaticFileStore.getAgreementDetails().getDefaultCard() != null) {
					amountSeparatorLeft.setAlpha(1f);
					amountSeparatorLeft.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					amountSeparatorLeft.setAlpha(1f);
					amountSeparatorLeft.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}


				// The right separator appears only when both the amount and the reason are
				// present, and the contact slide-in is cancelled in that case.
				if (this.amount != null) {
					amountSeparatorRight.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					amountSeparatorRight.setAlpha(1f);
					contact.clearAnimation();

				} else {
					amountSeparatorRight.setAlpha(0f);
				}
			} else {
				reason.setTransitionName(null);
				reason.setText("");
				reason.setAlpha(0f);
				amountSeparatorRight.getLayoutParams().width = 0;
				amountSeparatorRight.setAlpha(0f);
			}
		}
		return binding.getRoot();
	}

	/**
	 * Records an abandonment on the current step and then exits the whole flow.
	 */
	private void onCloseClicked(View v) {
		AnalyticsEvents.ScreenAnalytics.trackAbandonment(getCurrentStepName(), getActivity().getString(R.string.analytic_close));
		advance(NavigationAction.EXIT);
	}

	/**
	 * Records an abandonment on the current step and then delegates to the activity's back
	 * handling, so the flow's step navigation decides where to go.
	 */
	private void onBackClicked(View v) {
		AnalyticsEvents.ScreenAnalytics.trackAbandonment(getCurrentStepName(), getActivity().getString(R.string.analytic_back));
		getActivity().onBackPressed();
	}

	/**
	 * Returns null when no transaction result exists. Otherwise it builds status, recipient,
	 * amount and subject lines, date, time and reference items, and buttons. It relies on
	 * contactSelection and contact being set.
	 */
	private SuccessData buildSuccessData(ContactPhone contact, TransactionOutputData transactionOutputData) {
		if (transactionOutputData == null) {
			return null;
		}

		SuccessData successData = new SuccessData();
		List<SuccessLine> successLines = new ArrayList<>();

		successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_STATUS, transactionOutputData
				.getRequestStatusDescription()));

		// Type-2 selections use the unknown-contact wording, with the same contact name.
		if (contactSelection.getType() == 2) {
			successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION,
					getActivity().getString(R.string.activity_debit_send_string_succsess_to_unknown_contact,
							contact.getName())));
		} else {
			successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION,
					getActivity()
							.getString(R
									.string
									.activity_debit_send_string_succsess_to_who,
									contact.getName())));
		}

		successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, transactionOutputData
				.getRequestAmountFormatted()));

		successLines.add(new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, getActivity().getString(R.string.activity_debit_send_string_succsess_for, transactionOutputData.getRequestSubjectDescription())));
		successLines.add(new SuccessLine(2));
		successData.setSuccessLines(successLines);

		List<SuccessItem> successItems = new ArrayList<>();
		// The server execution date is reformatted twice from yyyy-MM-dd HH:mm:ss: once to
		// dd.MM.yy for the date and once to HH:mm for the time.
		successItems.add(new SuccessItem(getActivity().getString(R.string.date_title),
				DateFormatter.convertDate(transactionOutputData.getExecutingDate(), "yyyy-MM-dd HH:mm:ss",
						"dd.MM.yy")));
		successItems.add(new SuccessItem(getActivity().getString(R.string.fragment_send_time),
				DateFormatter.convertDate(transactionOutputData.getExecutingDate(), "yyyy-MM-dd HH:mm:ss",
						"HH:mm")));
		successItems.add(new SuccessItem(getActivity().getString(R.string.fragment_request_suc_ref_num),
				TextFormatter
						.formatCardNumber(transactionOutputData.getReferenceNumber())));

		successData.setSuccessItems(successItems);

		// Donations get no extra message. Other transfers get one with the amount carrying a
		// currency symbol and the contact name.
		if (!donation){
			SuccessExtraMessage successExtraMessage = new SuccessExtraMessage();
			successExtraMessage.setExtraMessageExists(true);
			successExtraMessage.setExtraMessageDescription(getActivity()
					.getString(R.string.fragment_request_reference_extra_message,
							FormatUtils.formatWithCurrencySymbol(getActivity(), transactionOutputData
									.getRequestAmountFormatted()), contact
									.getName
											()));
			successData.setSuccessExtraMessage(successExtraMessage);
		}

		// Type-2 recipients get add-to-contacts for the number, a share button and the X button;
		// other recipients get share and close.
		if (contactSelection.getType() == 2) {
			successData.setExtraButtons(new SuccessActivityButtonSpec(ButtonType.ADD_TO_CONTACTS, contact.getNumber()));
			successData.addExtraButtons(new SuccessActivityButtonSpec(ButtonType.SHARE));
			successData.setShowXBtn(true);
		} else {
			successData.addExtraButtons(new SuccessActivityButtonSpec(ButtonType.SHARE));
			successData.addExtraButtons(new SuccessActivityButtonSpec(ButtonType.CLOSE));
		}

		return successData;
	}
}
