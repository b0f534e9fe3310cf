/*
 * Request body carrying two integer codes, which Gson serializes under the keys buttonPositionCode
 * and customerActivityCode, with factory methods for three fixed combinations.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.loan

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateLoanActivityBody(
        @Expose
        @SerializedName("buttonPositionCode")
        var buttonPositionCode: Int? = null,

        @Expose
        @SerializedName("customerActivityCode")
        var customerActivityCode: Int? = null
) : DefaultRestBody {

    /**
     * All three factories send buttonPositionCode 3 and differ only in customerActivityCode, which
     * is 3, 2 and 1 in declaration order.
     */
    companion object {
        fun buildBodyForUserSawLoanCard() =
                UpdateLoanActivityBody(buttonPositionCode = 3, customerActivityCode = 3)

        fun buildBodyForUserRefusedLoanFlow() =
                UpdateLoanActivityBody(buttonPositionCode = 3, customerActivityCode = 2)

        fun buildBodyForUserStartLoanFlow() =
                UpdateLoanActivityBody(buttonPositionCode = 3, customerActivityCode = 1)
    }
}
