/*
 * Runs one Retrofit request inside a coroutine and turns its response into an ApiResult. A body
 * whose isErrorType is false goes through the Transformer into Success. Other outcomes become
 * EmptyState for HTTP 204 or Error carrying a DefaultRestError. Thrown failures are logged and
 * mapped to errors, except cancellation, which is thrown again.
 */
package com.valvinia.payments.paymentsapp.display

import android.util.Log
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.mapping.Transformer
import retrofit2.Response
import java.net.ConnectException
import java.util.concurrent.CancellationException

class NetworkManager {

    companion object {

        /**
         * Success needs a non-null body with isErrorType false. Everything else becomes EmptyState
         * or Error, and only cancellation escapes this function.
         */
        suspend fun <F: DefaultRestEntity, T> getData(transformer: Transformer<in F, out T>, request: suspend () -> Response<F>): ApiResult<T> {
            return try {
                val response = request()
                val data = response.body()
                // A null body makes this comparison false, so empty and error responses both take
                // the else branch.
                if(data?.isErrorType == false) {
                    val transformed = transformer.transform(data)
                    ApiResult.Success(transformed)
                } else {
                    // Checked before the null-body case, so a 204 reply yields EmptyState even
                    // though it carries no body.
                    if(response.code() == 204) {
                        ApiResult.EmptyState()
                    }else if(data == null) {
                        // With no body to read, the HTTP status code fills both numeric fields,
                        // for example 500 gives DefaultRestError(500, 500, null, null).
                        ApiResult.Error(DefaultRestError(response.code(), response.code(), null, null))
                    } else {
                        ApiResult.Error(data.embededError)
                    }
                }
            } catch (e: Throwable) {
                // Coroutine cancellation uses this exception type, so rethrowing lets a cancelled
                // caller stop instead of receiving an Error result.
                if (e is CancellationException) throw e
                Log.w("DefNetworkClbk", "Network error - Failed to resolve network event : " + e.message)
                // A connection failure gets the code -1 in both fields and a fixed user-facing
                // message, while any other exception gets a default DefaultRestError.
                if(e is ConnectException) {
                    ApiResult.Error(DefaultRestError(
                            -1,
                            -1,
                            "אופס...\nיש בעיית תקשורת. בדוק את החיבור לאינטרנט ונסה שנית",
                            "E"
                    ))
                } else {
                    ApiResult.Error(DefaultRestError())
                }

            }
        }
    }
}
