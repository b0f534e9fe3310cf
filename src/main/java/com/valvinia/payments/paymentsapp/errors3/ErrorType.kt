/*
 * Maps each error category to a title string, an info string and an icon drawable, so a caller
 * picks one constant and reads all three resources from it; REGULAR carries the general dialog
 * texts.
 */
package com.valvinia.payments.paymentsapp.errors3

import com.valvinia.payments.paymentsapp.R

enum class ErrorType(val titleRes: Int, val infoRes: Int,  val iconRes:Int) {
    ANTI_FRAUD(R.string.error_anti_fraud_dialog_title, R.string.error_anti_fraud_dialog_info, R.drawable.dog_eli),
    CREDIT_COMPANY_DENIED(R.string.error_credit_company_denied_title, R.string.error_credit_company_denied_info, R.drawable.ic_dog_restore),
    CREDIT_CARD_EXPIRED(R.string.error_credit_card_expired_title, R.string.error_credit_card_expired_info, R.drawable.ic_error_invalid_credit),
    REGULAR(R.string.error_dialog_title, R.string.error_dialog_info, R.drawable.dog_error)
}
