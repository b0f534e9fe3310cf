/*
 * Shows the wallet instruction screen in a short or regular layout chosen at construction. From
 * there it routes the user to adding a card, ordering a bitcard or a KYC details popup. onBindStep
 * builds an add-card dialog only when data is an ActionButtonModel, then wires the close and
 * add-card buttons. onAddCardButtonClicked checks the tap-to-pay registration permission first.
 * Without it, the permissions popup is shown; with it, the animation is cancelled and either
 * CONTINUE is submitted directly or the prepared dialog is shown. Exit paths go through
 * submitResult with a NavigationAction and, for CONTINUE, a WalletFlowTarget or the model's
 * action.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.faq.ButtonItem.ButtonListener
import com.valvinia.payments.paymentsapp.faq.ButtonItem.ButtonType2
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class WalletInstructionFragment(private val instructionStatus: DisplayMode? = DisplayMode.REGULAR) : FrameFlowFragment() {

	override fun onBindStep(fragmentView: View, data: Any?) {

		// The dialog is built here but shown only from onAddCardButtonClicked, which gets it
		// through the button's listener.
		val dialogAddCard = if (data is ActionButtonModel) {
			DialogFactory.createNewStyleDialog(
				context,
				R.drawable.ic_hold_cards, null,
				context?.getString(R.string.instruction_dialog_info),
				null,
				if (StaticFileStore.featuresMap.bitCardRequest() && StaticFileStore.featuresMap.bitCardIssue() && !StaticFileStore.agreementDetails.customerBitcardExistenceSwitch) {
					// This button is added only when the bitcard request and issue features are
					// both on and customerBitcardExistenceSwitch is false; otherwise null fills
					// this slot.
					DialogButton(context?.getString(R.string.instruction_dialog_bitcard_btn)) { dialog, _ ->
						WalletEvents.trackWalletOrderBitcard()
						dialog.dismiss()
						submitResult(NavigationAction.CONTINUE, WalletFlowTarget.BITCARD)
					}
				} else null,
				DialogButton(data.text) { dialog, _ ->
					WalletEvents.trackAddCreditCard()
					dialog.dismiss()
					// The model's own action becomes the result payload instead of a
					// WalletFlowTarget value.
					submitResult(NavigationAction.CONTINUE, data.action)
				},
				true
			).also {
				// An empty button text hides the add-card button, though it still gets its
				// listener below.
				if (data.text.isEmpty()) {
					(view?.findViewById<View>(ViewIds.addCardButton) as BnhpButton).visibility = View.GONE
				}
			}
		} else null

		(view?.findViewById<View>(ViewIds.closeButton) as ImageView).setOnClickListener(::onCloseButtonClicked)
		(view?.findViewById<View>(ViewIds.addCardButton) as BnhpButton).setOnClickListener { onAddCardButtonClicked(data, dialogAddCard, it) }
	}


	/**
	 * Any value but SHORT, null included, selects the full instruction layout.
	 */
	override fun createView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View = if (instructionStatus == DisplayMode.SHORT) inflater.inflate(R.layout.fragment_wallet_short_instruction, container, false)
			else inflater.inflate(R.layout.fragment_wallet_instruction, container, false)


	private fun onCloseButtonClicked(view: View) {
		// The close label string is the value recorded by the abandonment event.
		val closeValue = getString(R.string.analytic_close)
		WalletEvents.trackWalletAbandonment(closeValue)
		submitResult(NavigationAction.EXIT, null)
	}


	private fun onAddCardButtonClicked(data: Any?, dialogAddCard: ActionDialog?, view: View) {
		val permitted = StaticFileStore.hasUserPermission(UserPermissionsType.REGISTER_TAP_TO_PAY)

		if (permitted) {
			(this.view?.findViewById<View>(ViewIds.instructionAnimation) as LottieAnimationView).cancelAnimation()

			// Without a model no dialog was built, so the step continues straight to
			// WalletFlowTarget.CONTINUE.
			if (data !is ActionButtonModel) {
				submitResult(NavigationAction.CONTINUE, WalletFlowTarget.CONTINUE)
			} else {
				// The dismiss listener is set before show(), so closing the dialog by either
				// button or cancel plays the animation again.
				dialogAddCard?.setOnDismissListener {
					this.view?.findViewById<LottieAnimationView>(R.id.lottieAnimationView)?.playAnimation()
				}

				// The screen is tracked each time the dialog is opened, not once per bind.
				ScreenAnalytics.trackScreen(
					getString(R.string.wallet_digitalization_no_cc),
					activityFlow
				)
				dialogAddCard?.show()
			}
		}

		// Without the tap-to-pay permission the user is asked to complete more details first
		else {
			// The animation is not cancelled on this path, and no result is submitted until the
			// popup's confirm handler runs.
			showPermissionsPopup()
		}
	}


	private fun showPermissionsPopup() {
		val type = PopupType.PERMISSIONS_POPUP

		// The confirm and cancel handlers both call RecyclerPopupDialog.dismissIn after their
		// analytics event. Confirm also submits KYC_REGULATION first.
		val popupDialog = RecyclerPopupDialog.create(
			type.buildItems(), object : ButtonListener {
				override fun onClick(buttonType: ButtonType2) {
					ActionEvents.trackPopUpAction(getString(R.string.pop_up_complete_more_details_button))
					// The result is submitted before the popup is dismissed.
					submitResult(NavigationAction.CONTINUE, WalletFlowTarget.KYC_REGULATION)
					RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
				}
			}).withCancelAction {
				AbandonmentEvents.trackAbandonment(context?.getString(R.string.close_x), context?.getString(R.string.pop_up_complete_more_details))
				RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
			}

		// The popup uses the activity's fragment manager, which is the same one both handlers pass
		// to dismissIn.
		popupDialog.show(activityFlow.supportFragmentManager, "BaseRecyclerPopupDialog")
		ScreenAnalytics.trackScreen(getString(R.string.pop_up_complete_more_details), activityFlow)
	}

	override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

	override fun onRootViewReady(rootView: View) {}
}
