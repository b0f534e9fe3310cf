/*
 * Shows the wallet eligibility error screen, and on exit updates the wallet token before leaving
 * the flow. onBindStep reports the failure and wires the exit button with the step data.
 * onConfirmClicked shows progress, asks UpdateTokenViewModel for a LiveData result and observes it
 * with this fragment as owner. A true result ends the flow and submits EXIT at once. A false
 * result ends the flow and shows a generic error whose action submits EXIT through
 * onEligibilityExit.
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

class WalletEligibilityErrorDialogFragment : FrameFlowFragment() {

	private val viewModel by viewModels<UpdateTokenViewModel>()

	override fun onBindStep(fragmentView: View, data: Any?) {
		// This runs on every bind, before any user action, so each bind of the step reports one
		// failure.
		WalletAnalytics.reportRegistrationCompleteFailure()
		(view?.findViewById<View>(ViewIds.exitButton) as BnhpButton).setOnClickListener { onConfirmClicked(data, it) }
	}

	override fun createView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.dialog_error_wallet_eligibility, container, false)
	}

	/**
	 * Progress is shown before the context check. The token update runs only for an
	 * UpdateTokenAfterWalletRegistrationModel.
	 */
	private fun onConfirmClicked(data: Any?, view: View) {
		activityFlow.showProgress()
		val context = context ?: return

		if (data is UpdateTokenAfterWalletRegistrationModel) {
			// Null emissions are skipped, so only a non-null Boolean moves the screen on.
			viewModel.updateWalletToken(context, data.paymentMeanSerialId, data.updateCardForSuccess).observe(this) { result ->
				if (result != null) {
					if (result) {
						activityFlow.onFlowDone()
						submitResult(NavigationAction.EXIT, null)
					} else {
						activityFlow.onFlowDone()
						// The error handler gets the exit as its action, so the flow leaves only
						// after the user handles the error.
						ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { onEligibilityExit() })
					}
				}
			}
		}
	}

	private fun onEligibilityExit() {
		submitResult(NavigationAction.EXIT, null)
	}

	override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

	override fun onRootViewReady(rootView: View) {}
}
