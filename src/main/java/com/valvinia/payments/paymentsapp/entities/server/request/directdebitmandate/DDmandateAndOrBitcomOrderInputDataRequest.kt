/*
 * Request body of three required strings, each written by Gson under a key that matches its
 * property name; it has the same fields as DDmandateOrderInputDataRequest.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.directdebitmandate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.SerializedName

data class DDmandateAndOrBitcomOrderInputDataRequest(@SerializedName("applicationId") var applicationId: String,
                                                     @SerializedName("directDebitMandateSerialId") var directDebitMandateSerialId: String,
                                                     @SerializedName("eventSerialId") var eventSerialId: String): DefaultRestBody
