/*
 * Polls the server for the state of one QR transfer and ends this flow step once the server
 * reports a final status. createView reads the poll interval and finds the title views. onBindStep
 * reads the event id and the sender flag from the bound Bundle, sets the texts and starts the
 * first poll. The loading flag lets only one request run at a time, and resumed stops polling
 * while the screen is paused. After each response that is not final, pollRunnable is posted on the
 * root view to poll again, and handleQrState turns a final status into a result or a dialog.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.FlowStatus;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.QrStateResult;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.qr.CreditedOrDebitedCustomer;
import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetQRStateResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;

public class QrTransferStatusFragment extends FrameFlowFragment
{
	private View fragmentView;
	/**
	 * Starts true so that a poll asked for before onBindStep does nothing; onBindStep clears it,
	 * and that allows the first request.
	 */
	private boolean loading = true;

	private BnhpTextView titleView;
	private BnhpTextView subTitleView;

	private String eventSerialId;
	private boolean sender;
	private boolean resumed;
	/**
	 * Stores the last handleQrState result. Once it is true, onResume, onBindStep and pollRunnable
	 * stop calling pollQrState.
	 */
	private boolean finished;
	/**
	 * Filled from the first non-null response only, and later responses never replace it.
	 */
	private CreditedOrDebitedCustomer customer;
	private static int pollIntervalMs;

	/**
	 * The keys written here must match the ones onBindStep reads back.
	 */
	public static Bundle createArguments(String eventSerialId, boolean isSender)
	{
		Bundle args = new Bundle();
		args.putString("event_serial_id", eventSerialId);
		args.putBoolean("isSender", isSender);
		return args;

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// While this is false, pollQrState sends nothing, so a pending pollRunnable runs without
		// sending a request or posting itself again; onResume restarts polling.
		resumed = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
		// For example, if the fragment resumes before onBindStep has run, loading is still true
		// and this call does nothing; the first request then comes from onBindStep.
		if (!finished)
			pollQrState();
	}

	@Override
	public void onBindStep(View parent, Object data)
	{
		loading = false;
		// The step data must be a Bundle like the one createArguments builds; any other type makes
		// this cast throw.
		Bundle extras = (Bundle) data;
		eventSerialId = extras.getString("event_serial_id");
		sender = extras.getBoolean("isSender");

		if(sender)
		{
			titleView.announceForAccessibility(getString(R.string.fragment_update_qr_transfer_in_progress));
		}
		else
		{
			titleView.announceForAccessibility(getString(R.string.fragment_update_qr_transfer_in_progress_request_approved));
		}

		if(sender)
		{
			titleView.setText("בקשתך אושרה על ידי המשלם");
			subTitleView.setText("אנחנו מעבירים את הכסף\nזה יכול לקחת קצת זמן");
		}
		else
		{
			titleView.setText("אנחנו מעבירים את הכסף");
			subTitleView.setText("זה יכול לקחת קצת זמן");
		}

		if (!finished)
			pollQrState();
	}

	@Override
	protected int getDefaultBackground()
	{
		return R.drawable.gradient_send_pin_background;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Poll no more often than every two seconds
		pollIntervalMs = Math.max(2000, StaticFileStore.getAndroidFile().getSocketSampleRate());
		fragmentView = inflater.inflate(R.layout.fragment_update_qr_transfer_status, container, false);

		titleView = (BnhpTextView) fragmentView.findViewById(R.id.generate_qr_top_title);
		subTitleView = (BnhpTextView) fragmentView.findViewById(R.id.generate_qr_top_sub_title);
		return fragmentView;
	}

	@Override
	public void onRootViewReady(View vg)
	{
	}

	@Override
	public void onContentViewReady(View vg)
	{
	}

	public static QrTransferStatusFragment newInstance()
	{
		return new QrTransferStatusFragment();
	}

	private synchronized boolean isLoading() { return loading;}

	private synchronized void setLoading(boolean loading) { this.loading = loading;}

	private void pollQrState()
	{
		// Both checks are needed: loading blocks a second request while one is in flight, and
		// resumed blocks requests while the screen is paused.
		if (!isLoading() && resumed)
		{
			// Set before enqueueing so overlapping calls from onResume, onBindStep and pollRunnable send
			// only one request.
			setLoading(true);
			if(sender)
			{
				// The sender side calls getQrState and the payer side calls getPayerQrState; both
				// send the stored agreement serial id, the device id and the event id.
				ApiClientFactory.getExtendedClient().getQrState(StaticFileStore.getAgreementDetails().getAgreementSerialId(),StaticFileStore.getAgreementDetails().getDeviceId(), eventSerialId)
						.enqueue(new NetworkCallback<GetQRStateResponse>()
						{

							@Override
							public void onRestError(DefaultRestError e)
							{
								// No new poll is posted after an error, so polling stops;
								// confirming the error exits the flow with SHOULD_RESTART.
								setLoading(false);
								ErrorHandler.showError(getContext(), e, new NamedRunnable(new Runnable()
								{
									@Override
									public void run()
									{
										submitResult(NavigationAction.EXIT, new QrStateResult(FlowStatus.SHOULD_RESTART, null));
									}
								}));

							}

							@Override
							public void onData(GetQRStateResponse data)
							{
								setLoading(false);
								// A response that is not final posts pollRunnable after
								// pollIntervalMs, which is at least 2000 ms; this chain of
								// responses and posts is what keeps polling going.
								finished = handleQrState(data);
								if (!finished)
									fragmentView.postDelayed(pollRunnable, pollIntervalMs);
							}
						});
			}
			else
			{
				ApiClientFactory.getExtendedClient()
						.getPayerQrState(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), eventSerialId)
						.enqueue(new NetworkCallback<GetQRStateResponse>()
						{
							@Override
							public void onRestError(DefaultRestError e)
							{
								setLoading(false);
								// On the payer side an error shows a dialog with a single button,
								// and that button exits the flow with SHOULD_RESTART.
								DialogFactory.createOrangePinkDialog(getContext(),
										getString(R.string.expired_cc_dialog_title),
										getString(R.string.expired_cc_dialog_message),
										new DialogButton(R.layout.dialog_colorful_bold_button_wrap_content,
												getString(R.string.expired_cc_dialog_btn_cancel), 3, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
												submitResult(NavigationAction.EXIT, new QrStateResult(FlowStatus.SHOULD_RESTART, null));

											}
										}),
										null, false).show();
							}

							@Override
							public void onData(GetQRStateResponse data)
							{
								setLoading(false);
								finished = handleQrState(data);
								if (!finished)
									fragmentView.postDelayed(pollRunnable, pollIntervalMs);
							}
						});
			}

		}
	}

	/**
	 * Returns true for TIMED_OUT, DEBIT_FAILED, CREDIT_FAILED and CREDIT_SUCCEEDED, and false for
	 * any other status, in which case the caller keeps polling. The local finished hides the field
	 * of the same name.
	 */
	private boolean handleQrState(GetQRStateResponse data)
	{
		boolean finished = false;
		if(data != null && customer == null)
		{
			// The sender keeps the debited customer and the payer keeps the credited customer.
			customer = sender ? data.getDebitedCustomer() : data.getCreditedCustomer();
		}
		switch (data.getStatusCode())
		{
			case TIMED_OUT:
			case DEBIT_FAILED:
			case CREDIT_FAILED:
				finished = true;
				String message;
				if(sender)
				{
					message = "**ההעברה בוטלה וחשבונך לא זוכה**" + "\n\n" + "תרצה לנסות שוב?";
				}
				else
				{
					message = "**ההעברה בוטלה. כרטיסך לא יחויב**" + "\n\n";
					// The line with the customer's name is added only when a customer was cached;
					// without one, the payer's message holds only the cancellation text.
					if(customer != null)
					{
						message += "בקש מ \"" + customer.getFullName() + "\" ליצור ברקוד חדש וסרוק אותו";
					}
				}
				String cancelText;
				if(sender)
				{
					cancelText = getContext().getString(R.string.qr_error_retry_no_thanks);
				}
				else
				{
					cancelText = getContext().getString(R.string.dialog_close);
				}
				// This listener is attached to the left (cancel) button and
				// exits the flow.
				DialogInterface.OnClickListener cancelAction = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						submitResult(NavigationAction.EXIT, new QrStateResult(FlowStatus.SHOULD_RESTART, null));

					}
				};
				// Both buttons submit SHOULD_RESTART; only the navigation action differs, EXIT for
				// this one and CONTINUE for the right button.
				final DialogButton left = new DialogButton(R.layout.dialog_colorful_alpha_button, cancelText, cancelAction);
				String retryText;
				if(sender)
				{
					retryText = getContext().getString(R.string.qr_error_retry_yes_new);
				}
				else
				{
					retryText = getContext().getString(R.string.qr_error_retry_yes_scan);
				}
				// This listener is attached to the right (retry) button and
				// continues the flow, still marked SHOULD_RESTART.
				DialogInterface.OnClickListener retryAction = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						submitResult(NavigationAction.CONTINUE, new QrStateResult(FlowStatus.SHOULD_RESTART, null));
					}
				};
				final DialogButton right = new DialogButton(R.layout.dialog_colorful_bold_button, retryText, retryAction);
				DialogFactory.createOrangePinkDialog(getContext(), "משהו לא עבד :(", message, left, right, false).show();
				break;
			case CREDIT_SUCCEEDED:
				finished = true;
				// On success the whole response is passed on in the result.
				submitResult(NavigationAction.CONTINUE, new QrStateResult(FlowStatus.SUCCCEED, data));
				break;
		}

		return finished;
	}

	private Runnable pollRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Checks finished again, because it may have been set between posting this runnable
			// and running it.
			if (!finished)
				pollQrState();
		}
	};

}
