/*
 * Reports the tag and the event's simple class name through WalletUiUtils, then returns the same
 * event unchanged.
 */
package com.valvinia.payments.paymentsapp.events.processing

import com.valvinia.payments.paymentsapp.utils.WalletUiUtils

class LoggingEventProcessor<T : Any>(private val tag: String) : EventProcessor<T> {

    override fun process(event: T): T {
        WalletUiUtils.reportWalletEvent("|$tag| ${event::class.java.simpleName}")
        return event
    }

    companion object

}
