package com.valvinia.payments.paymentsapp.base.executor

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.mapping.Transformer
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.net.ConnectException

/**
 * Runs one suspend service call on the IO dispatcher and turns its Response into an ApiResult, with
 * the same rules as NetworkCallback: a body flagged as error yields its embedded error, a missing
 * body the HTTP code, a connection failure the connectivity message.
 */
object RequestExecutor {

    suspend fun <R, T> execute(transformer: Transformer<R, T>, suspend: suspend () -> Response<out R>): ApiResult<T> =
        withContext(Dispatchers.IO) {
            try {
                val response = suspend()
                val body = response.body()
                when {
                    body == null -> ApiResult.Error(DefaultRestError(response.code(), response.code(), null, null))
                    body is DefaultRestEntity && body.isErrorType -> ApiResult.Error(body.embededError)
                    else -> ApiResult.Success(transformer.transform(body))
                }
            } catch (e: ConnectException) {
                ApiResult.Error(DefaultRestError(-1, -1, "אופס...\nיש בעיית תקשורת. בדוק את החיבור לאינטרנט ונסה שנית", "E"))
            } catch (e: java.io.IOException) {
                ApiResult.Error(DefaultRestError())
            }
        }
}
