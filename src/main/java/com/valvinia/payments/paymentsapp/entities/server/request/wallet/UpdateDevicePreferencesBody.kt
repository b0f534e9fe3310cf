/*
 * Builds the body that reports device preference switches, sending the NFC and locked-device
 * states as integer codes rather than booleans. The private constructor forces use of
 * buildDevicePreferencesBody, which converts both enums through their value properties.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateDevicePreferencesBody private constructor(
    @SerializedName("activeNfcSwitch")
    @Expose
    var activeNfcSwitch: Int?,

    @SerializedName("lockedDeviceSwitch")
    @Expose
    val lockedDeviceSwitch: Int?,

    @SerializedName("bitDefaultWalletSwitch")
    @Expose
    val bitDefaultWalletSwitch: Boolean? = null
) : DefaultRestBody {
    companion object {
        fun buildDevicePreferencesBody(
            nfcStatus: NfcStatus,
            deviceLockedStatus: DeviceLockedStatus,
            bitDefaultWalletSwitch: Boolean?
        ): UpdateDevicePreferencesBody {
            // bitDefaultWalletSwitch passes through as given, so a null argument leaves that field
            // null.
            return UpdateDevicePreferencesBody(
                activeNfcSwitch = nfcStatus.value,
                lockedDeviceSwitch = deviceLockedStatus.value,
                bitDefaultWalletSwitch = bitDefaultWalletSwitch
            )
        }
    }
}
