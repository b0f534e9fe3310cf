/*
 * Builds the JSON request body for a monitoring log entry about a wallet event, with the JSON
 * field names fixed by the SerializedName annotations. Callers use buildMonitoringLog. It merges
 * four sources into one immutable object: the stored agreement phone details, the event and status
 * codes of a WalletEventCode, the PaymentMethod code and optional wallet switch states. All
 * properties are private, so once built they are read only through serialization.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.valvinia.payments.paymentsapp.wallet.ExtraWalletDetails
import com.valvinia.payments.paymentsapp.wallet.PaymentMethod
import com.valvinia.payments.paymentsapp.wallet.WalletEventCode
import com.valvinia.payments.paymentsapp.session.StaticFileStore

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MonitoringLogBody(
    @SerializedName("phoneNumberPrefix")
    @Expose
    private val phonePrefix: String?,

    @SerializedName("phoneNumber")
    @Expose
    private val phoneNumber: String?,

    @SerializedName("serviceId")
    @Expose
    private val serviceId: Int,

    @SerializedName("errorCode")
    @Expose
    private val errorCode: Int,

    @SerializedName("errorDescription")
    @Expose
    private val errorDescription: String? = null,

    @SerializedName("processId")
    @Expose
    private val processId: Int,

    @SerializedName("activeNfcSwitch")
    @Expose
    private val activeNfcSwitch: Boolean? = null,

    @SerializedName("lockedDeviceSwitch")
    @Expose
    private val lockedDeviceSwitch: Boolean? = null,

    @SerializedName("bitDefaultWalletSwitch")
    @Expose
    private val bitDefaultWalletSwitch: Boolean? = null,

    @SerializedName("payIdentificationTypeCode")
    @Expose
    private val payIdentificationTypeCode: Int? = null
) : DefaultRestBody {
    companion object {
        /**
         * Every call reads StaticFileStore.getAgreementDetails() twice, once for each phone field.
         * If extraWalletDetails is null, all four switch fields stay null, and
         * payIdentificationTypeCode is also null when its own code source is null.
         */
        fun buildMonitoringLog(
            processId: PaymentMethod,
            monitoringServices: WalletEventCode,
            errorDescription: String? = null,
            extraWalletDetails: ExtraWalletDetails? = null
        ): MonitoringLogBody {
            // The parameter named processId is a PaymentMethod, and only its code is sent, as the
            // processId field.
            val processCode = processId.code

            // Inside with, eventId and statusCode resolve against monitoringServices and become
            // serviceId and errorCode.
            return with(monitoringServices) {
                MonitoringLogBody(
                    phonePrefix = StaticFileStore.getAgreementDetails().phoneNumberPrefix,
                    phoneNumber = StaticFileStore.getAgreementDetails().phoneNumber,
                    serviceId = eventId,
                    errorCode = statusCode,
                    errorDescription = errorDescription,
                    processId = processCode,
                    activeNfcSwitch = extraWalletDetails?.nfcActive,
                    lockedDeviceSwitch = extraWalletDetails?.deviceLocked,
                    bitDefaultWalletSwitch = extraWalletDetails?.bitDefaultWallet,
                    payIdentificationTypeCode = extraWalletDetails?.payIdentificationTypeCode?.code
                )
            }
        }
    }
}
