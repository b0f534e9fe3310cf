package com.valvinia.payments.paymentsapp.utils

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.network.NetworkCallback

/**
 * Executes the call and ignores the result.
 * Use for fire-and-forget REST requests where we don't need the response or error handling.
 */
fun retrofit2.Call<DefaultRestEntity>.executeIgnoringResult() {
    // Neither the response nor the error reaches any caller.
    enqueue(EmptyRestCallback())
}

/**
 * Executes the call with retry: on failure (onRestError), clones the call and retries
 * until success or maxRetries attempts have been made.
 *
 * @param callback The actual callback that will receive the final result
 * @param maxRetries Total number of attempts (e.g., 3 = initial attempt + 2 retries)
 */
fun <T : DefaultRestEntity> retrofit2.Call<T>.executeWithRetry(
    callback: NetworkCallback<T>,
    maxRetries: Int
) {
    // The last attempt runs the original call with the caller's callback, so only this attempt's
    // error reaches the caller.
    if (maxRetries == 1) {
        enqueue(callback)
        return
    }

    // Earlier attempts run on clones, leaving the original unexecuted for the final attempt; with
    // maxRetries 3 that is two clones, then the original.
    clone().enqueue(object : NetworkCallback<T>() {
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

/**
 * The same retry as the extension, called with the call as its first argument (its JVM name differs
 * from the extension's, whose JVM signature is the same).
 */
@JvmName("executeCallWithRetry")
fun <T : DefaultRestEntity> executeWithRetry(call: retrofit2.Call<T>, callback: NetworkCallback<T>, retryAttempt: Int) =
    call.executeWithRetry(callback, retryAttempt)
