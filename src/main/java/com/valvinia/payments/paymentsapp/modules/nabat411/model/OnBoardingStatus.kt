/*
 * Three onboarding states; by default Gson matches JSON values to these constant names.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

enum class OnBoardingStatus{
    ONBOARDING_DONE,
    NEW_USER_ONBOARDING_PROCESS,
    EXISTING_USER_ONBOARDING_PROCESS;
}
