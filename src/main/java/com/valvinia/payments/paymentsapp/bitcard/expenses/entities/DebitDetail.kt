/*
 * Gson-mapped single debit made up of an amount as a BigDecimal, a currency code and a debit date
 * kept as a raw string. currencyTypeCode has no accessor, yet it takes part in equals, hashCode
 * and toString.
 */
package com.valvinia.payments.paymentsapp.bitcard.expenses.entities

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class DebitDetail : DefaultRestEntity() {

    @SerializedName("amount")
    @Expose
    var amount: BigDecimal? = null
        private set

    @SerializedName("currencyTypeCode")
    @Expose
    private var currencyTypeCode: String? = null

    @SerializedName("debitDate")
    @Expose
    var debitDate: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is DebitDetail) {
            return false
        }

        // BigDecimal equality also compares scale, so amounts of 10.0 and 10.00 count as different
        // debits. BigDecimal.hashCode follows the same rule, so hash and equality agree.
        if (amount != other.amount) {
            return false
        }

        if (currencyTypeCode != other.currencyTypeCode) {
            return false
        }

        // Dates are compared as plain strings, so the same day written in two formats counts as
        // unequal.
        if (debitDate != other.debitDate) {
            return false
        }

        return true
    }

    /**
     * Null fields contribute 0 to the hash, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = amount?.hashCode() ?: 0
        result = 31 * result + (currencyTypeCode?.hashCode() ?: 0)
        result = 31 * result + (debitDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DebitDetail(amount=$amount, currencyTypeCode=$currencyTypeCode, debitDate=$debitDate)"
    }
}
