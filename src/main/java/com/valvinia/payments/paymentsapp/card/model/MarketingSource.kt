/*
 * Gives each marketing source a string value; fromCode maps the numeric codes 1 to 4 to the
 * constants in declaration order and returns null for any other code.
 */
package com.valvinia.payments.paymentsapp.card.model

enum class MarketingSource(val value: String) {
    MARKET_SITE("marketing_site"),
    ACCOUNT_MANAGER("account_manager"),
    INSERT("insert"),
    CAMP_DIGITAL("camp_digital");

    companion object {
        fun fromCode(code: Int): MarketingSource?
        = when (code) {
            1 -> MARKET_SITE
            2 -> ACCOUNT_MANAGER
            3 -> INSERT
            4 -> CAMP_DIGITAL
            else -> null
        }
    }
}
