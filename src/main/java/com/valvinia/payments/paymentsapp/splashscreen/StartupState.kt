/*
 * Steps and outcomes of app startup that StartupViewModel posts to its observable state.
 */
package com.valvinia.payments.paymentsapp.splashscreen

enum class StartupState {
    LOADING,
    MAINTENANCE,
    FORCE_UPDATE,
    DEVICE_ID_LOADED,
    ROUTING_DATA_LOADED,
    AGREEMENT_LOADED,
    USER_STATUS_LOADED,
    ON_BOARDING_LOADED,
    READY,
    ERROR,
    EXIT
}
