package com.valvinia.payments.paymentsapp.utils

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.network.NetworkCallback

/**
 * Executes the call and ignores the result.
 * Use for fire-and-forget REST requests where we don't need the response or error handling.
 */
fun y2.b<DefaultRestEntity>.executeIgnoringResult() {
    // Neither the response nor the error reaches any caller.
    c0(EmptyRestCallback())
}

/**
 * Executes the call with retry: on failure (onRestError), clones the call and retries
 * until success or maxRetries attempts have been made.
 *
 * @param callback The actual callback that will receive the final result
 * @param maxRetries Total number of attempts (e.g., 3 = initial attempt + 2 retries)
 */
fun <T : DefaultRestEntity> y2.b<T>.executeWithRetry(
    callback: NetworkCallback<T>,
    maxRetries: Int
) {
    // The last attempt runs the original call with the caller's callback, so only this attempt's
    // error reaches the caller.
    if (maxRetries == 1) {
        c0(callback)
        return
    }

    // Earlier attempts run on clones, leaving the original unexecuted for the final attempt; with
    // maxRetries 3 that is two clones, then the original.
    clone().c0(object : NetworkCallback<T>() {
        override fun onRestError(error: DefaultRestError?) {
            // The callback is not notified here; the error is swallowed and the next attempt
            // starts with one fewer attempt left.
            this@executeWithRetry.executeWithRetry(callback, maxRetries - 1)
        }

        override fun onData(result: T) {
            callback.onData(result)
        }
    })
}
