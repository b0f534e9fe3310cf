/*
 * Shows the wallet exit confirmation. Continue returns to the flow, while exit updates the wallet
 * token and then leaves. onBindStep wires both buttons with the step's
 * UpdateTokenAfterWalletRegistrationModel. onExitConfirmClicked reports the exit, shows progress
 * and observes the view model's LiveData result with this fragment as owner. The error popup
 * appears only when the update failed and updateCardForSuccess is set; every other non-null result
 * submits EXIT at once.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.UpdateTokenViewModel
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.UpdateTokenViewModel.UpdateTokenAfterWalletRegistrationModel

class WalletExitDialogFragment : FrameFlowFragment() {
	private val viewModel by viewModels<UpdateTokenViewModel>()


	/**
	 * Both buttons get listeners only when data is an UpdateTokenAfterWalletRegistrationModel. Any other data leaves them
	 * without handlers.
	 */
	override fun onBindStep(fragmentView: View, data: Any?) {
		if (data is UpdateTokenAfterWalletRegistrationModel) {
			(view?.findViewById<View>(ViewIds.continueButton) as BnhpButton).setOnClickListener(::onContinueClicked)
			(view?.findViewById<View>(ViewIds.exitButton) as BnhpButton).setOnClickListener { onExitConfirmClicked(data, it) }
		}
	}


	override fun createView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View = inflater.inflate(R.layout.dialog_exit_wallet, container, false)


	private fun onContinueClicked(view: View) {
		// Submits CONTINUE with no payload and touches neither the view model nor progress.
		submitResult(NavigationAction.CONTINUE, null)
	}


	private fun onExitConfirmClicked(data: UpdateTokenAfterWalletRegistrationModel, view: View) {
		WalletAnalytics.reportRegistrationCompleteExit()

		activityFlow.showProgress()
		val context = context ?: return

		// Null emissions are skipped; onFlowDone runs in both branches, before either the error or
		// the EXIT result.
		viewModel.updateWalletToken(context, data.paymentMeanSerialId, data.updateCardForSuccess).observe(this) { result ->
			if (result != null) {
				// For example, false with updateCardForSuccess false takes the else branch and
				// exits just like true does.
				if (result == false && data.updateCardForSuccess) {
					activityFlow.onFlowDone()
					ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { onExitDismiss() })
				} else {
					activityFlow.onFlowDone()
					submitResult(NavigationAction.EXIT, null)
				}
			}
		}
	}


	private fun onExitDismiss() {
		// Reached only through the error handler's action, so the exit waits until the user
		// handles the error.
		submitResult(NavigationAction.EXIT, null)
	}

	override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

	override fun onRootViewReady(rootView: View) {}
}
