/*
 * Gives a flow job a WalletManager tied to a LifecycleRegistry that the job drives itself. runJob
 * builds the manager with the activity flow, the registry and this job as WalletCallback, resumes
 * the registry, then hands the manager to the subclass. proceedWith undoes this before navigating
 * on, so walletManager is non-null only between the two calls.
 */
package com.valvinia.payments.paymentsapp.creditcards

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager

abstract class WalletManagerFragment : JobFlowBase(), WalletCallback, LifecycleOwner {

    /**
     * Created on first access and owned by this job; the lifecycle property reports this same
     * registry.
     */
    val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    var walletManager: WalletManager? = null
        private set

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun onDone(param: Any?) {
        super.onDone(param)
    }

    final override fun runJob(context: Context?) {
        val newWalletManager = WalletManager(
            baseActivityFlow,
            lifecycleRegistry,
            this
        )
        walletManager = newWalletManager
        // The registry moves to RESUMED only after the manager has been built with it and stored,
        // and before the subclass gets it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME) // Start the wallet manager
        onWalletManagerReady(context, newWalletManager)
    }

    abstract fun onWalletManagerReady(context: Context?, walletManager: WalletManager)

    final override fun proceedWith(navigationAction: NavigationAction) {
        // ON_PAUSE only drops the registry back to STARTED; it is never destroyed here.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE) // Stop the wallet manager
        walletManager?.unregisterLifecycleObserver()
        walletManager = null // Reset the wallet manager
        super.proceedWith(navigationAction)
    }
}
