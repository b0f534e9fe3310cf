/*
 * Lets an onboarding row report whether it is valid and shake itself.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

interface IOnboardingViewHolder {
    fun isValid(): Boolean
    fun shake()
}
