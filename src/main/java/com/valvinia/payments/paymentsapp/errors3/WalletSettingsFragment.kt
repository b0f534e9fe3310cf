/*
 * Landing screen of the wallet settings flow: it shows the card image, a card text line and a list
 * of TapState actions, and turns a tapped action into a system screen or a result for
 * WalletSettingsFlow. Card status and the action list both come from WalletStatusViewModel as
 * LiveData observed with the view lifecycle. The same view model is registered with NfcHceManager
 * only while the fragment is resumed. CONTINUE results carry a WalletSettingsDataModel whose
 * action picks the flow's next step, while EXIT makes the landing step reset its guard.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.creditcards.WalletSettingsFlow
import com.valvinia.payments.paymentsapp.creditcards.WalletToggleFlow
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.hcehistory.WalletActionsAdapter
import com.valvinia.payments.paymentsapp.utils.setImageWithCorners
import com.valvinia.payments.paymentsapp.utils.cardEmulationIntent
import com.valvinia.payments.paymentsapp.utils.nfcSettingsIntent
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWalletData
import com.valvinia.payments.paymentsapp.card.model.TapState
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.WalletStatusViewModel
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class WalletSettingsFragment : FrameFlowFragment() {
	
	companion object {}
	
	override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha
	
	/**
	 * Scoped to this fragment by viewModels(); one instance serves as NFC listener and as source
	 * of both observed streams.
	 */
	private val viewModel: WalletStatusViewModel by viewModels()
	private lateinit var actionsContainer: RecyclerView
	/**
	 * Starts empty so it can be attached in setupActionsList before any data arrives;
	 * onActionsLoaded fills it.
	 */
	private var actionsAdapter: WalletActionsAdapter = WalletActionsAdapter(ArrayList())
	
	override fun createView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_wallet_settigns, container, false)
	}
	
	override fun onResume() {
		super.onResume()
		fr.welvivik.sdk.nfc.NfcHceManager.registerListener(requireActivity(), viewModel)
	}
	
	override fun onPause() {
		super.onPause()
		fr.welvivik.sdk.nfc.NfcHceManager.unregisterListener(requireActivity(), viewModel)
	}
	
	override fun onContentViewReady(view: View?) {
		// Captured once: without a context the views are still set up, but nothing is observed, so
		// the card and the action list keep their defaults.
		val context = context
		
		// Setup the back button
		view?.findViewById<ImageView>(R.id.back)?.setOnClickListener { onBackClick(it) }
		
		// Setup card image
		val image: AppCompatImageView? = view?.findViewById(R.id.creditCardImage)
		image?.setImageResource(R.drawable.ic_default_credit_card_rounded)
		
		// Set up the view for the actions
		actionsContainer = rootView.findViewById(R.id.actionsContainer)
		setupActionsList()
		
		if (context != null) {
			// When the card status is ready, update it
			viewModel
				.observeStatus(context, viewLifecycleOwner)
				.observe(viewLifecycleOwner) { cardData ->
					bindCardDetails(view, image, cardData)
				}
			
			// Observe data
			viewModel.items.observe(viewLifecycleOwner, this::onActionsLoaded)
		}
	}
	
	override fun onRootViewReady(view: View?) {
		// Progress is shown before any data; bindCardDetails, exitAfterError and onActionsLoaded
		// each call onFlowDone later.
		activityFlow.showProgress()
	}
	
	/**
	 * A no-op, because everything on screen comes from the view model.
	 */
	override fun onBindStep(rootView: View?, data: Any?) = Unit
	
	private fun onBackClick(v: View) {
		// EXIT with no data makes the flow's landing step reset its guard instead of moving to
		// another step.
		submitResult(NavigationAction.EXIT, null)
	}
	
	private fun setupActionsList() {
		actionsContainer.let {
			it.layoutManager = LinearLayoutManager(
				context,
				LinearLayoutManager.VERTICAL,
				false
			)
			it.adapter = actionsAdapter
			setupActionListener()
		}
	}
	
	private fun setupActionListener() {
		actionsAdapter.setActionClickListener(object : WalletActionsAdapter.ActionClickListener {
			override fun onActionClick(action: TapState) {
				// ProcessingState opens the cardEmulationIntent screen, ReadyState opens NFC
				// settings and StoppedState opens app settings. FailedState goes to the FAQ,
				// CancelledState goes to the tap explainer and TapActivation goes to the on/off
				// toggle. IdleState and CompletedState do nothing.
				when (action) {
					TapState.IdleState -> {
					}
					
					TapState.ProcessingState -> {
						val context = context ?: return
						val intent = cardEmulationIntent(context)
						// cardEmulationIntent can return null; a generic error is then shown whose
						// action does nothing, so the user stays here.
						if (intent != null) {
							startActivityForResult(intent, 1042)
						} else {
							showError()
						}
					}
					
					TapState.CompletedState -> {
					}
					
					TapState.FailedState -> {
						proceedToFaq()
					}
					
					TapState.CancelledState -> {
						submitResult(
							NavigationAction.CONTINUE,
							WalletSettingsFlow.WalletSettingsDataModel(
								WalletSettingsFlow.WalletSettingsAction.TAP_EXPLAIN
							)
						)
					}
					
					TapState.ReadyState -> {
						startActivityForResult(
							nfcSettingsIntent(),
							1812
						)
					}
					
					TapState.StoppedState -> {
						startActivityForResult(
							PermissionUtils.createAppSettingsIntent(context),
							3140
						)
					}
					
					is TapState.TapActivation -> {
						if (action.isActive) { // Switching off
							ScreenAnalytics.trackScreen(getString(R.string.analytic_payment_tap_off), requireActivity())
							
							ScreenAnalytics.trackScreen(
								getString(R.string.wallet_digit_setting_action),
								activityFlow
							)
							
							val context = context
							
							val title = getString(R.string.dialog_logout_from_wallet_title)
							val message = getString(R.string.dialog_logout_from_wallet_message)
							val refuseButton = DialogButton(
								getString(R.string.dialog_logout_from_wallet_refuse),
								this@WalletSettingsFragment::onLogoutRefuse
							)
							val agreeButton = DialogButton(
								getString(R.string.dialog_logout_from_wallet_agree),
								{ di, i -> onLogoutAgree(action, di, i) }
							)
							
							// Nothing is submitted until a button is picked: refusing redraws the
							// list, and agreeing submits the toggle result.
							val dlg = DialogFactory.createOrangePinkDialog(
								context,
								title,
								message,
								refuseButton,
								agreeButton,
								false
							)
							dlg.show()
						} else { // Switching on
							ScreenAnalytics.trackScreen(getString(R.string.analytic_payment_tap_on), requireActivity())
							
							// On this path isActive is false; the flow's landing step stores this
							// bundle as bundleToRun, and the toggle step builds WalletToggleFlow
							// with it.
							submitResult(
								NavigationAction.CONTINUE,
								WalletSettingsFlow.WalletSettingsDataModel(
									WalletSettingsFlow.WalletSettingsAction.RE_OR_DE_ACTIVATE_WALLET,
									WalletToggleFlow.createBundle(action.isActive)
								)
							)
						}
					}
				}
			}
		})
	}
	
	// The user kept the wallet active
	private fun onLogoutRefuse(dialog: DialogInterface, which: Int) {
		ScreenAnalytics.trackScreen(getString(R.string.analytic_payment_popup_tap_on), requireActivity())
		dialog.dismiss()
		// Refusing reloads the items and redraws them, so the toggle shows the unchanged state again
		// (the reloaded rows equal the shown ones, and the tap has already flipped the switch).
		context?.let { viewModel.refreshItems(it) }
		actionsAdapter.notifyDataSetChanged()
	}
	
	// The user agreed to switch the wallet off
	private fun onLogoutAgree(action: TapState.TapActivation, dialog: DialogInterface, which: Int) {
		ScreenAnalytics.trackScreen(getString(R.string.analytic_payment_popup_tap_off), requireActivity())
		dialog.dismiss()
		// Here isActive is true, the opposite of the switch-on path, so the toggle flow's bundle
		// carries the active state.
		submitResult(
			NavigationAction.CONTINUE,
			WalletSettingsFlow.WalletSettingsDataModel(
				WalletSettingsFlow.WalletSettingsAction.RE_OR_DE_ACTIVATE_WALLET,
				WalletToggleFlow.createBundle(action.isActive)
			)
		)
	}
	
	private fun showError() {
		// The runnable passed wraps exitAfterErrorNoOp, which does nothing, so the flow stays on
		// this screen.
		ErrorHandler.showError(context, DefaultRestError(), NamedRunnable(this::exitAfterErrorNoOp))
	}
	
	private fun exitAfterErrorNoOp() {
		// Do nothing
	}
	
	private fun proceedToFaq() {
		// No bundle is given, so the flow's bundleToRun becomes Bundle.EMPTY.
		submitResult(
			NavigationAction.CONTINUE,
			WalletSettingsFlow.WalletSettingsDataModel(
				WalletSettingsFlow.WalletSettingsAction.FAQ
			)
		)
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Reloads the items for every request and result code, so the list is refreshed after
		// returning from any of the three settings screens.
		context?.let { viewModel.refreshItems(it) }
	}
	
	private fun bindCardDetails(
		view: View?,
		image: AppCompatImageView?,
		cardData: CardWalletData
	) {
		// A hidden wallet shows an error whose action exits the flow; any other data is drawn onto
		// the card views.
		if (cardData is CardWalletData.HiddenWalletData) {
			ErrorHandler.showError(
				context,
				DefaultRestError(),
				NamedRunnable(this::exitAfterError)
			)
		} else {
			val icon = cardData.icon
			if (icon != null && image != null) {
				// Corners use a 5 dp radius, converted to pixels by DisplayUtils.dpToPxSystem.
				image
					.setImageWithCorners(
						DisplayUtils.dpToPxSystem(5).toFloat(),
						icon
					)
			}
			
			view?.findViewById<BnhpTextView>(R.id.cardLastFourDigits)
			 ?.apply {
				 text = cardData.subtitle
				 
				 // Try to colour the number of the card.
				 // If not possible, let it be as is.
				 try {
					 // title is parsed as a colour string, for example "#FF0000" gives red; text
					 // Color.parseColor cannot read throws an IllegalArgumentException, and the
					 // empty catch drops it.
					 setTextColor(Color.parseColor(cardData.title))
				 } catch (e: Exception) {
				 }
			 }
		}
		
		// Runs on both branches, including the hidden-wallet error.
		activityFlow.onFlowDone()
	}
	
	private fun exitAfterError() {
		// Used only as the hidden-wallet error's action: it marks the flow done, then submits
		// EXIT, which makes the landing step reset its guard.
		activityFlow.onFlowDone()
		
		// Exit the flow
		submitResult(NavigationAction.EXIT, null)
	}
	
	private fun onActionsLoaded(actions: ArrayList<TapState>) {
		// Replaces the adapter's rows with the loaded list after marking the flow done.
		activityFlow.onFlowDone()
		
		// Show the actions
		actionsAdapter.updateActions(actions)
	}
}
