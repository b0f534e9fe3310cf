/*
 * Runs a consent approval as an ordered list of steps: load the consent details from the server,
 * let the user approve or reject them, collect a PIN, maybe offer a credit-card screen and a
 * nested add-card flow, send the decision, and show a success screen. The anonymous steps share
 * the mutable fields of the enclosing class, and their isComplete checks read those fields, so
 * setting rejected or cancelled marks the later screen steps complete. The two network steps
 * enqueue calls and resume the flow through proceedWith. returnToCaller hands control back by
 * opening the returnScheme URI, when the bundle built by createArgs carries one.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.bl.success.SuccessData
import com.valvinia.payments.base.bl.success.SuccessExtraMessage
import com.valvinia.payments.base.bl.success.SuccessItem
import com.valvinia.payments.base.bl.success.SuccessLine
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.AddCreditCardFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ConsentDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.RestErrorCodes
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentInputData
import com.valvinia.payments.paymentsapp.entities.server.response.consent.UpdateConsentResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.LoaderPreset
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class ConsentApprovalFlow(args: Bundle) : FramedFlowActivity() {

	/**
	 * Filled by ConsentDetailsStep.onData. Once it is non-null, that step's canStart is false and
	 * the details are not fetched again.
	 */
	private var consentDetails: ConsentDetailsResponse? = null
	/**
	 * Set by UpdateConsentStep.onData. A non-null value blocks a second update request and is the
	 * source of the success screen data.
	 */
	private var updateResponse: UpdateConsentResponse? = null

	/**
	 * May be null. The next field casts to a non-null String, so a bundle without
	 * "consentSerialEvent" throws while the flow is being constructed.
	 */
	private val returnScheme: String? = args.get("returnScheme") as String?
	private val consentSerialEvent: String = args.get("consentSerialEvent") as String

	/**
	 * Stays null until the PIN step returns. It is passed to AddCreditCardFlow, and it is cleared
	 * on detach and when the success step reports a false result.
	 */
	private var password: String? = null

	/**
	 * Cached by buildSuccessData. The success step's getStatus checks it to decide whether to
	 * return to the caller.
	 */
	private var successData: SuccessData? = null

	/**
	 * Set only by the success step. While it is false, the details step can be interrupted.
	 */
	private var consentDone = false
	private var rejected = false
	private var cancelled = false
	/**
	 * Stays true until the details screen returns a choice. Its detach resets it, so going back to
	 * that screen requires a fresh choice.
	 */
	private var pinPending = true
	/**
	 * The code of this value is what UpdateConsentStep sends to the server, so it must hold
	 * APPROVE-like or REJECT before that step runs.
	 */
	private var consentStatus = ConsentDetailsFragment.ApprovalAction.INIT
	// Once an update attempt has failed, cancelling returns to the caller instead of sending a rejection
	private var rejectAllowed = true

	/**
	 * The title is hidden with alpha 0 while its text is set, then shown again. Only the
	 * "password" and "add_credit_card" step titles change the text; other steps keep the layout's
	 * text.
	 */
	override fun createView(context: Context): View {
		val view = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)

		view.findViewById<BnhpTextView>(ViewIds.simple_toolbar_view_title).gravity = Gravity.CENTER
		view.findViewById<BnhpTextView>(ViewIds.simple_toolbar_view_title).isSingleLine = false

		view.setBackgroundColor(ContextCompat.getColor(context, R.color.tool_bar))
		view.findViewById<View>(ViewIds.simple_toolbar_view_current_step).visibility = View.GONE
		view.setPadding(
			view.paddingLeft, DisplayUtils.dpToPxSystem(20),
			view.paddingRight, DisplayUtils.dpToPxSystem(20)
		)

		view.findViewById<BnhpTextView>(ViewIds.simple_toolbar_view_title).alpha = 0f

		view.findViewById<ImageButton>(ViewIds.simple_toolbar_view_cancel_button).setOnClickListener { onCancelButtonClick(it) }
		view.findViewById<ImageView>(ViewIds.simple_toolbar_view_back_button).setOnClickListener { onBackButtonClick(it) }

		when (pendingStep.title) {
			"password" -> {
				val titleView =
					view.findViewById<BnhpTextView>(ViewIds.simple_toolbar_view_title)

				// If the details have not loaded yet, the business name part is an empty string.
				titleView.text = baseActivityFlow.getString(R.string.tool_bar_title_approve_consent) + ' ' +
						(consentDetails?.clientBusinessName ?: "")
			}

			"add_credit_card" -> {
				view.findViewById<BnhpTextView>(ViewIds.simple_toolbar_view_title).text =
					baseActivityFlow.getString(R.string.tool_bar_title_add_credit_card) + " \n"
			}
		}
		view.findViewById<BnhpTextView>(ViewIds.simple_toolbar_view_title).alpha = 1f
		return view
	}

	override fun getName() = baseActivityFlow.getString(R.string.consent)

	override fun populateSteps() {
		addStep(ConsentDetailsStep())

		// Details screen. It receives consentDetails as input and returns the user's
		// ApprovalAction.
		addStep(object : FramedStepFlow<Any>() {

			override fun detach() {
				pinPending = true
			}

			override fun handleResult(resultCode: NavigationAction?, result: Any) {
				pinPending = false
				// The details fragment returns a ConsentDetailsFragment.ApprovalAction; any other result type throws here.
				consentStatus = result as ConsentDetailsFragment.ApprovalAction
				if (consentStatus == ConsentDetailsFragment.ApprovalAction.REJECT) {
					rejected = true
				}
			}

			// The step counts as done once a choice was made, or once the flow was rejected or
			// cancelled some other way.
			override fun isComplete() = pinPending.not() || rejected || cancelled

			override fun createFragment(context: Context?) = ConsentDetailsFragment()

			// Throws if ConsentDetailsStep has not stored a response, so this step must come after
			// it.
			override fun getResultData(): Any? = consentDetails!!

			override fun canInterrupt() = consentDone.not()

			// Each call opens the cancel dialog and returns DISABLE; the refuse or regret button
			// decides what happens next.
			override fun getStatus(): ToggleState {
				showCancelDialog()
				return ToggleState.DISABLE
			}
		})

		// PIN entry step. needsRecreate makes a new fragment each time it is shown.
		addStep(object : FramedStepFlow<String>() {

			override fun detach() {
				password = null
			}

			override fun handleResult(resultCode: NavigationAction, result: String) {
				password = result
			}

			override fun isComplete() = password != null || rejected || cancelled

			override fun createFragment(context: Context) = FragmentPinCode.factory.newDefaultInstance()

			override fun getTitle() = "password"

			override fun needsRecreate() = true

			override fun canInterrupt() = false

			override fun getResultData(): String? = null

			// After a failed update, asking for this step's status ends the flow and returns to
			// the caller instead of letting it go on.
			override fun getStatus(): ToggleState {
				if (!rejectAllowed) {
					cancelled = true
					returnToCaller()
				}
				return super.getStatus()
			}
		})

		// Credit-card info screen, shown at most once per install. For example, with the
		// preference unset and the switch at 0, it is incomplete and shown; handleResult and
		// getStatus both set the flag, so it is then skipped.
		addStep(object : FramedStepFlow<Any>() {
			override fun detach() {
			}

			override fun getTitle() = baseActivityFlow.getString(R.string.consent_credit_card_info)

			override fun handleResult(resultCode: NavigationAction?, result: Any?) {
				PreferenceStore.putBoolean(baseActivityFlow, "add_credit_card_first_time", true)
				// The fragment must return an ApprovalAction; any other result type throws here.
				consentStatus = result as ConsentDetailsFragment.ApprovalAction
				if (consentStatus == ConsentDetailsFragment.ApprovalAction.REJECT) {
					rejected = true
				}
			}

			override fun isComplete(): Boolean {

				val show_add_credit = PreferenceStore.getBoolean(baseActivityFlow, "add_credit_card_first_time", false)

				return show_add_credit || StaticFileStore.agreementDetails.plasticCardDetailsExistenceSwitch == 1 || rejected || cancelled
			}

			override fun createFragment(context: Context?) = AddCreditCardFragment()

			override fun canInterrupt() = false

			override fun getStatus(): ToggleState {
				PreferenceStore.putBoolean(baseActivityFlow, "add_credit_card_first_time", true)
				return super.getStatus()
			}

			override fun getResultData(): Any? = Any()
		})

		addStep(object : FrameAwareFlow() {

			// Recreated when the agreement already has card details and reject is still allowed,
			// or when the flow was rejected or cancelled.
			override fun needsRecreate() = (StaticFileStore.agreementDetails.plasticCardDetailsExistenceSwitch == 1 && rejectAllowed) || rejected || cancelled

			// Both the bundle and the new flow are built from the current password, which is null
			// if the PIN step has not completed.
			override fun getFlowBundle() = AddCreditCardFlow.bundleFor(password)

			override fun createFlow() = AddCreditCardFlow(AddCreditCardFlow.bundleFor(password))

			override fun canInterrupt() = false

			override fun getTitle() =  "add_credit_card"

			override fun getStatus(): ToggleState {
				if (!rejectAllowed) {
					cancelled = true
					returnToCaller()
				}
				return super.getStatus()
			}
		})

		// Sends the decision. It runs only while no update response is stored.
		addStep(UpdateConsentStep())

		// Success screen. A true result returns to the caller. A false result clears the PIN and
		// sets rejectAllowed to false, which makes the PIN and add-card steps end the flow on
		// their next status check.
		addStep(object : FramedStepFlow<Boolean>() {

			override fun handleResult(resultCode: NavigationAction?, result: Boolean) {

				consentDone = true

				if (result.not()) {
					password = null
					rejectAllowed = false
				} else {
					returnToCaller()
				}
			}

			override fun isComplete() = consentDone || rejected

			// Rebuilt on each call. It is null, and successData is reset to null, while no update
			// response exists.
			override fun getResultData() = buildSuccessData(updateResponse)

			override fun createFragment(context: Context?) =
				GeneralSuccessFragment.newInstance(LoaderPreset.GENERAL_SUCCESS_LOADER)

			override fun getStatus(): ToggleState {

				// Once success data has been built, asking for status marks the flow cancelled and
				// done, and returns to the caller.
				return if (successData != null) {
					cancelled = true
					consentDone = true
					returnToCaller()
					ToggleState.FALSE
				} else ToggleState.DISABLE

			}

			override fun canInterrupt() = false

			override fun detach() {
			}
		})
	}

	private fun onBackClicked(view: View) {
		baseActivityFlow.onBackPressed()
	}

	override fun forwardsScreenNames() = false

	/**
	 * Builds four lines: the primary title, an empty subscribe-as line, the description line and a
	 * default line. The timestamp must be in "yyyy-MM-dd HH:mm:ss". It is split into a date item
	 * in dd.MM.yy and a time item in HH:mm, so a value ending in 09:30:15 shows 09:30.
	 */
	private fun buildSuccessData(responseData: UpdateConsentResponse?): SuccessData? {
		if (responseData == null) {
			successData = null
		} else {
			successData = SuccessData(SuccessData.SUCCESS_TYPE)

			val successLines = ArrayList<SuccessLine>()
			successLines.add(SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, responseData.primaryTitleDescription))
			successLines.add(SuccessLine(SuccessLine.ContentType.TYPE_TITLE_SUBSCRIBE_AS, ""))
			successLines.add(SuccessLine(SuccessLine.ContentType.TYPE_TITLE_SUBSCRIBE_AS, responseData.textDescription1))
			successLines.add(SuccessLine())

			val successItems = ArrayList<SuccessItem>()
			successItems.add(SuccessItem(baseActivityFlow.getString(R.string.fragment_send_date), DateFormatter.convertDate(responseData.updatingTimestamp,"yyyy-MM-dd HH:mm:ss","dd.MM.yy")))
			successItems.add(SuccessItem(baseActivityFlow.getString(R.string.fragment_send_time), DateFormatter.convertDate(responseData.updatingTimestamp,"yyyy-MM-dd HH:mm:ss","HH:mm")))

			val extraMessage = SuccessExtraMessage()
			extraMessage.extraMessageDescription = responseData.commentText

			successData!!.successLines = successLines
			successData!!.successItems = successItems
			successData!!.successExtraMessage = extraMessage
		}
		return successData
	}


	/**
	 * Sends the agreement id, device id, the event serial and consentStatus.code. On success it
	 * continues the flow; on error it shows a dialog before exiting.
	 */
	inner class UpdateConsentStep : JobStep() {

		override fun canStart() = updateResponse == null

		override fun runJob(context: Context?) {

			ApiClientFactory.getExtendedClient().updateConsent(
				StaticFileStore.agreementDetails.agreementSerialId,
				StaticFileStore.agreementDetails.deviceId,
				ConsentInputData(consentSerialEvent, consentStatus.code)
			).enqueue(object : NetworkCallback<UpdateConsentResponse>() {
				override fun onRestError(e: DefaultRestError?) {
					// Expired-card errors are recognized by either the message code or the return
					// code. Their dialog has a single button that exits without calling
					// returnToCaller.
					if (e?.messageCode == RestErrorCodes.CREDIT_CARD_EXPIRED.code || e?.returnCode == RestErrorCodes.CREDIT_CARD_EXPIRED.code) {
						DialogFactory.createOrangePinkDialog(
							baseActivityFlow,
							baseActivityFlow.getString(R.string.expired_cc_dialog_title),
							baseActivityFlow.getString(R.string.expired_cc_dialog_message),
							DialogButton(
								R.layout.dialog_colorful_bold_button_wrap_content,
								baseActivityFlow.getString(R.string.expired_cc_dialog_btn_cancel),
								3,
								{ dialog, _ ->
									dialog.dismiss()
									proceedWith(NavigationAction.EXIT)
								}),
							null,
							false
						).show()
					} else {
						// Any other error shows the standard error. Its action returns to the
						// caller, then exits the flow.
						ErrorHandler.showError(context, e, NamedRunnable {
							returnToCaller()
							proceedWith(NavigationAction.EXIT)
						})
					}
				}

				override fun onData(result: UpdateConsentResponse) {
					updateResponse = result
					// A rejection is handed back to the caller right away, but the flow still
					// continues to the success step.
					if (consentStatus == ConsentDetailsFragment.ApprovalAction.REJECT) {
						returnToCaller()
					}
					proceedWith(NavigationAction.CONTINUE)
				}
			})
		}

		override fun onDetached() {
		}
	}

	/**
	 * Loads the consent details that the details screen and toolbar title need. Errors return to
	 * the caller and exit.
	 */
	inner class ConsentDetailsStep : JobStep() {

		override fun canStart() = consentDetails == null

		override fun runJob(context: Context?) {
			ApiClientFactory.getExtendedClient().getConsentDetails(
				StaticFileStore.agreementDetails.agreementSerialId,
				StaticFileStore.agreementDetails.deviceId,
				consentSerialEvent
			).enqueue(object : NetworkCallback<ConsentDetailsResponse>() {

				override fun onRestError(e: DefaultRestError?) {
					ErrorHandler.showError(context, e, NamedRunnable {
						returnToCaller()
						proceedWith(NavigationAction.EXIT)
					})
				}

				override fun onData(result: ConsentDetailsResponse) {
					consentDetails = result
					proceedWith(NavigationAction.CONTINUE)
				}
			})
		}

		override fun onDetached() {
		}
	}

	//**********Toolbar handling ********************************************************************************************
	private fun onCancelButtonClick(view: View) {
		showCancelDialog()
	}

	/**
	 * The title and body come from the shared error table entry. Refuse and regret are the only
	 * two buttons, and the dialog cannot be dismissed any other way.
	 */
	private fun showCancelDialog() {
		DialogFactory.createOrangePinkTitleDialog(
			baseActivityFlow,
			baseActivityFlow.getString(R.string.base_dialog_buttons_cancel_title),
			StaticFileStore.getMutual().getErrorWithTitleForCode(1130).title,
			StaticFileStore.getMutual().getErrorWithTitleForCode(1130).content,
			DialogButton(R.layout.dialog_colorful_alpha_button, baseActivityFlow.getString(R.string.bitcom_refuse_request), { dialog, _ -> onRefuseClicked(dialog) }),
			DialogButton(R.layout.dialog_colorful_bold_button, baseActivityFlow.getString(R.string.bitcom_regret_refuse), { dialog, _ -> onRegretClicked(dialog) }),
			false
		).show()
	}

	/**
	 * Before any update has failed, refusing records REJECT, so UpdateConsentStep will send a
	 * rejection. After a failure it only cancels and returns to the caller, with no server call.
	 */
	private fun onRefuseClicked(dialog: DialogInterface) {
		dialog.dismiss()

		if (rejectAllowed) {
			rejected = true
			consentStatus = ConsentDetailsFragment.ApprovalAction.REJECT
			advance(NavigationAction.CONTINUE)
		} else {
			cancelled = true
			returnToCaller()
		}
	}

	/**
	 * Only closes the dialog; the flow stays on its current step.
	 */
	private fun onRegretClicked(dialog: DialogInterface) {
		dialog.dismiss()
	}

	private fun onBackButtonClick(view: View) {
		onBackClicked(view)
	}

	/**
	 * The keys written here must match the ones the constructor reads.
	 */
	companion object ConsentArgsFactory {

		@JvmStatic
		fun createArgs(eventSerialId : String, returnScheme : String?): Bundle {
			val args = Bundle()
			args.putString("consentSerialEvent", eventSerialId)
			args.putString("returnScheme", returnScheme)
			return args
		}
	}

	/**
	 * Hides the progress indicator first. With a null returnScheme nothing else happens. Any
	 * exception from parsing or starting the activity, such as there being no handler for the URI,
	 * is swallowed. The flow itself is not ended here; some callers follow with proceedWith(EXIT).
	 */
	private fun returnToCaller() {
		baseActivityFlow.hideProgress()
		try {
			if (returnScheme != null) {
				val intent = Intent(Intent.ACTION_VIEW, Uri.parse(returnScheme))
				baseActivityFlow.startActivity(intent)
			}
		} catch (e: java.lang.Exception) {
		}
	}
}
