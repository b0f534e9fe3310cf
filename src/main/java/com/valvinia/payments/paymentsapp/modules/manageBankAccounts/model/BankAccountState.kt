/*
 * Lists the verification states a bank account can be in, each carrying the raw string Gson maps
 * to it through @SerializedName. Screens ask a state for its message text, whether the account is
 * disabled, and whether to show the state line or a delete option. These are separate switches, so
 * UNVERIFIED_ACTIVE offers deletion without being disabled, and PROCESSING shows its state but
 * offers neither.
 */
package com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model

import android.content.Context
import com.valvinia.payments.paymentsapp.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class BankAccountState(var rawValue: String) {
    @Expose
    @SerializedName("VERIFICATION_SUCCESS")
    VERIFIED("VERIFICATION_SUCCESS"),

    @Expose
    @SerializedName("PROCESSING")
    PROCESSING("PROCESSING"),

    @Expose
    @SerializedName("UNVERIFIED_ACTIVE")
    UNVERIFIED_ACTIVE("UNVERIFIED_ACTIVE"),

    @Expose
    @SerializedName("UNVERIFIED_INACTIVE")
    UNVERIFIED_INACTIVE("UNVERIFIED_INACTIVE"),

    @Expose
    @SerializedName("VERIFICATION_SUCCESS_INACTIVE")
    VERIFIED_INACTIVE("VERIFICATION_SUCCESS_INACTIVE"),

    @Expose
    @SerializedName("NOT_SUPPORTED")
    NOT_SUPPORTED("NOT_SUPPORTED"),

    @Expose
    @SerializedName("VERIFICATION_PROCESS_UNAUTHORIZED")
    VERIFICATION_PROCESS_UNAUTHORIZED("VERIFICATION_PROCESS_UNAUTHORIZED");

    fun description(context: Context): String = when (this) {
        PROCESSING -> context.getString(R.string.processing_bank_account_state_message)
        UNVERIFIED_ACTIVE -> context.getString(R.string.unverified_active_account_state_message)
        UNVERIFIED_INACTIVE -> context.getString(R.string.unverified_inactive_account_state_message)
        VERIFIED_INACTIVE -> context.getString(R.string.verified_inactive_bank_account_state_message)
        NOT_SUPPORTED -> context.getString(R.string.not_supported_bank_state_message)
        // The empty message here matches shouldShowAccountState being false for exactly these two
        // states.
        VERIFICATION_PROCESS_UNAUTHORIZED, VERIFIED -> ""
    }

    /**
     * Three states count as disabled; PROCESSING and UNVERIFIED_ACTIVE stay enabled.
     */
    fun isAccountDisabled(): Boolean = this == UNVERIFIED_INACTIVE
            || this == NOT_SUPPORTED || this == VERIFIED_INACTIVE

    val shouldShowAccountState: Boolean
        get() = this != VERIFIED && this != VERIFICATION_PROCESS_UNAUTHORIZED

    val shouldShowDeleteAccount: Boolean
        get() = this == UNVERIFIED_INACTIVE || this == UNVERIFIED_ACTIVE
                || this == NOT_SUPPORTED || this == VERIFIED_INACTIVE
}
