/*
 * Request body of three non-null strings that Gson serializes under keys matching the property
 * names; as a data class, its equality and copy cover all three.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.directdebitmandate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.SerializedName

data class DDmandateOrderInputDataRequest(@SerializedName("applicationId") var applicationId: String,
                                          @SerializedName("directDebitMandateSerialId") var directDebitMandateSerialId: String,
                                          @SerializedName("eventSerialId") var eventSerialId: String) : DefaultRestBody
