/*
 * Turns wallet card state and device NFC checks into an ordered list of TapState items exposed
 * through items. observeStatus starts the repository's wallet observer. For each non-hidden
 * CardWalletData it emits, the view model remembers the state and rebuilds the list, and
 * refreshItems rebuilds from that remembered state. The NFC callbacks edit the current list in
 * place instead of rebuilding it, so any later rebuild replaces their edits.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.card.model.TapState
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWalletData
import com.valvinia.payments.paymentsapp.wallet.state.WalletStateHolder
import fr.welvivik.sdk.nfc.NfcHceManager

/**
 * The two overrides of NfcStateListener toggle TapState.ReadyState in the current list: onNfcOn removes it and onNfcOff puts
 * it first.
 */
class WalletStatusViewModel: ViewModel(), NfcHceManager.NfcStateListener {

	private val walletRepository: WalletStateHolder = WalletStateHolder()

	/**
	 * Holds the last non-hidden state. It stays null until observeStatus delivers one, and until
	 * then refreshItems does nothing and returns null.
	 */
	private var currentStatus: CardWalletData? = null

	private val itemsLiveData: MutableLiveData<ArrayList<TapState>> by lazy {
		MutableLiveData<ArrayList<TapState>>()
	}

	val items: MutableLiveData<ArrayList<TapState>> get() = itemsLiveData

	override fun onNfcOn() {
		setEmptyStateVisible(true)
	}

	override fun onNfcOff() {
		setEmptyStateVisible(false)
	}

	/**
	 * Mutates the list held by the LiveData in place, then reassigns it so observers are notified.
	 * When no list exists yet, it sets null again.
	 */
	private fun setEmptyStateVisible(visible: Boolean) {
		val currentItems: ArrayList<TapState>? = itemsLiveData.value
		currentItems?.let {
			if (visible) {
				it.remove(TapState.ReadyState)
			} else {
				// Copies the prior items, then refills the same list with ReadyState first
				// followed by those items.
				val previousItems: ArrayList<TapState> = ArrayList(it)
				it.clear()
				it.add(TapState.ReadyState)
				it.addAll(previousItems)
			}
		}

		itemsLiveData.value = currentItems
	}

	private fun isWalletReady(context: Context, state: CardWalletData): Boolean {
		return walletRepository.isNfcSupported(context) && walletRepository.isNfcEnabled(context) &&
				state.isSelected && !state.isActive && state.isLocked
	}

	private fun buildItems(context: Context, state: CardWalletData) {
		val items: ArrayList<TapState> = ArrayList()

		// Example: a selected, inactive, locked card with NFC supported and enabled yields
		// [TapActivation(true), CancelledState, FailedState].
		if (!isWalletReady(context, state)) {
			items.add(TapState.IdleState)
		}

		if (!walletRepository.isNfcSupported(context)) {
			items.add(TapState.ReadyState)
		}

		if (!walletRepository.isNfcEnabled(context)) {
			items.add(TapState.ProcessingState)
		}

		// Exactly one of these three is added, after any NFC-related items and before the two
		// fixed trailing items.
		if (!state.isSelected) {
			items.add(TapState.StoppedState)
		} else if (state.isActive) {
			items.add(TapState.CompletedState)
		} else {
			items.add(TapState.TapActivation(state.isLocked))
		}

		items.add(TapState.CancelledState)
		items.add(TapState.FailedState)

		itemsLiveData.value = items
	}

	/**
	 * Each call registers another observer on the repository's LiveData, bound to the owner's
	 * lifecycle; hidden states are skipped, so the remembered state is left unchanged.
	 */
	fun observeStatus(context: Context, owner: LifecycleOwner): MutableLiveData<CardWalletData> {
		val statusLiveData = walletRepository.getWalletState()
		walletRepository.startWalletObserver(context, owner)
		statusLiveData.observe(owner) {
			if (it !is CardWalletData.HiddenWalletData) {
				currentStatus = it
				buildItems(context, it)
			}
		}
		return statusLiveData
	}

	fun refreshItems(context: Context): Unit? {
		val status: CardWalletData? = currentStatus
		return status?.let { buildItems(context, it) }
	}
}
