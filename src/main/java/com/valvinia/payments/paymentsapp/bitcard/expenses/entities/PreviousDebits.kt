/*
 * Gson-mapped history of past debits: an average monthly amount and a list of DebitDetail entries,
 * both null when their keys are absent. Equality compares the average through BigDecimal equals
 * and the list element by element in order, relying on DebitDetail equality for each entry.
 */
package com.valvinia.payments.paymentsapp.bitcard.expenses.entities

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class PreviousDebits : DefaultRestEntity() {

    @SerializedName("averageMonthlyPaymentAmount")
    @Expose
    var averageMonthlyPaymentAmount: BigDecimal? = null
        private set

    @SerializedName("debitDetails")
    @Expose
    var debitDetails: List<DebitDetail>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PreviousDebits) {
            return false
        }

        // The scale-sensitive BigDecimal comparison means averages of 5.0 and 5.00 are unequal.
        if (averageMonthlyPaymentAmount != other.averageMonthlyPaymentAmount) {
            return false
        }

        // List equality depends on order, so the same debits in a different order make two objects
        // unequal.
        if (debitDetails != other.debitDetails) {
            return false
        }

        return true
    }

    /**
     * A null averageMonthlyPaymentAmount hashes to 0; a null list hashes to
     * 0.
     */
    override fun hashCode(): Int {
        var result = averageMonthlyPaymentAmount?.hashCode() ?: 0
        // The list hash is built from each DebitDetail hash in order, so a change to any entry
        // changes this result.
        result = 31 * result + (debitDetails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label printed here is averageMonthlyAmount, which is neither the property name nor
        // the JSON key.
        return "PreviousDebits(averageMonthlyAmount=$averageMonthlyPaymentAmount, debitDetails=$debitDetails)"
    }
}
