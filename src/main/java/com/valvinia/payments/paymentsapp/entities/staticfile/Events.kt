/*
 * Holds four remaining-request counts, daily and monthly, for both group and single requests. With
 * no @SerializedName, the JSON keys must match the property names.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

data class Events(val groupDailyRequestsRemainingQuantity: Int,
                  val groupMonthlyRequestsRemainingQuantity: Int,
                  val singleDailyRequestsRemainingQuantity: Int,
                  val singleMonthlyRequestsRemainingQuantity: Int)
