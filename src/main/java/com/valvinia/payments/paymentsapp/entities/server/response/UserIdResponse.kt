package com.valvinia.payments.paymentsapp.entities.server.response

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import q2.i.d.y.c

/**
 * userId is nullable, so callers must handle a response that lacks it.
 */
data class UserIdResponse(
    @c(value = "userId")
    val userId: String?
) : DefaultRestEntity()
