/*
 * Names the three settings destinations a link can lead to: FAQ, about, and terms of use.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

enum class SettingsLinkType {
    GO_TO_SETTINGS_FAQ,
    GO_TO_SETTINGS_ABOUT,
    GO_TO_SETTINGS_TERMS_OF_USE
}
