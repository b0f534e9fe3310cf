/*
 * Represents a network call's outcome as success data, a DefaultRestError, or an empty state with
 * optional data.
 */
package com.valvinia.payments.paymentsapp.network.api

import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError

sealed class  ApiResult <out T>{
    data class Success<T>(val data: T) :  ApiResult<T>()
    data class Error<T>(val error: DefaultRestError) :  ApiResult<T>()
    data class EmptyState<T>(val data: T? = null) : ApiResult<T>()
}
