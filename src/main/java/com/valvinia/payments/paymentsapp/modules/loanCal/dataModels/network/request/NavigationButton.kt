/*
 * Closed set of two button cases, each carrying a string that defaults to its button label.
 */
package com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request

sealed class NavigationButton {
    data class Profile(val profileButton: String = "ProfileButton") : NavigationButton()

    data class Home(val displayButton: String = "DisplayButton") : NavigationButton()
}
