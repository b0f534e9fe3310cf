/*
 * Gson-mapped response that holds current and previous debit data, each null when its key is
 * absent. Because the setters are private, outside code can only read the fields. Equality, hash
 * and toString defer to the two nested objects.
 */
package com.valvinia.payments.paymentsapp.bitcard.expenses.entities

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BitcardExpensesResponse : DefaultRestEntity() {

    @SerializedName("currentDebits")
    @Expose
    var currentDebits: DebitDetail? = null
        private set

    @SerializedName("previousDebits")
    @Expose
    var previousDebits: PreviousDebits? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is BitcardExpensesResponse) {
            return false
        }

        if (currentDebits != other.currentDebits) {
            return false
        }

        if (previousDebits != other.previousDebits) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Combines the two nested hashes with multiplier 31, counting null as 0, so the hash stays
        // consistent with equals.
        var result = currentDebits?.hashCode() ?: 0
        result = 31 * result + (previousDebits?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BitcardExpensesResponse(currentDebits=$currentDebits, previousDebits=$previousDebits)"
    }
}
