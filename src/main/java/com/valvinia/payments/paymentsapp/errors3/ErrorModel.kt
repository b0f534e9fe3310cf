/*
 * Value holder that pairs an ErrorType with an UpdateTokenAfterWalletRegistrationModel. Its
 * toString, equals and hashCode are written by hand, so two instances with equal fields compare
 * and hash alike.
 */
package com.valvinia.payments.paymentsapp.errors3

import com.valvinia.payments.paymentsapp.wallet.viewmodel2.UpdateTokenViewModel

class ErrorModel(val errorType: ErrorType,val updateTokenAfterWalletRegistrationModel: UpdateTokenViewModel.UpdateTokenAfterWalletRegistrationModel) {
    override fun toString(): String {
        return "ErrorModel(errorType=$errorType, updateTokenAfterWalletRegistrationModel=$updateTokenAfterWalletRegistrationModel)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorModel) return false

        if (errorType != other.errorType) return false
        if (updateTokenAfterWalletRegistrationModel != other.updateTokenAfterWalletRegistrationModel) return false

        return true
    }

    /**
     * Combines the two field hashes as 31 * errorType hash + model hash, which agrees with equals,
     * so equal models produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = errorType.hashCode()
        result = 31 * result + updateTokenAfterWalletRegistrationModel.hashCode()
        return result
    }
}
