/*
 * Sends the user's push-notification approval, true or false, to the server. Once the server
 * accepts it, the code fetches the agreement details again and stores them in StaticFileStore.
 * Each direction has its own two-step callback chain. A REST error on the approval call is
 * reported to CrashReporter with a crash type for that direction. Both requests are queued, so the
 * toggle methods return before either call finishes.
 */
package com.valvinia.payments.paymentsapp.errors2

import android.content.Context
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.firebase.PushNotificationRequestData
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.CrashReporter

class PushNotificationToggler {

    companion object {

        fun disableNotifications(context: Context) {
            // The request is queued, not run here, so a caller cannot rely on the stored agreement
            // details having changed when this method returns.
            val disableRequest = ApiClientFactory.getExtendedClient().sendNotificationApproval(PushNotificationRequestData(false))
            disableRequest.enqueue(DisableNotificationCallback())
        }

        fun enableNotifications(context: Context) {
            val enableRequest = ApiClientFactory.getExtendedClient().sendNotificationApproval(PushNotificationRequestData(true))
            enableRequest.enqueue(EnableNotificationCallback())
        }

        /**
         * A REST error is reported with the disable-specific crash type. A success starts a second
         * request so the cached agreement details reflect the new setting.
         */
        class DisableNotificationCallback : NetworkCallback<DefaultRestEntity>() {
            override fun onRestError(error: DefaultRestError?) {
                CrashReporter.dispatcher.report(CrashReporter.CrashType.DISABLE_NOTIFICATION_APPROVAL_SWITCH_FAILED)
            }

            override fun onData(entity: DefaultRestEntity?) {
                // This request is sent only after the approval change succeeded, so the details
                // are read after the server applied it.
                val agreementDetailsRequest = ApiClientFactory.getExtendedClient().getAgreementDetails("", "")
                agreementDetailsRequest.enqueue(DisableAgreementDetailsCallback())
            }

            class DisableAgreementDetailsCallback : NetworkCallback<AgreementDetailsResponse>() {
                override fun onRestError(error: DefaultRestError) {
                }

                /**
                 * Replaces the earlier copy that other screens read from StaticFileStore.
                 */
                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    // getting the current settings so they can be shared with all screens
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                }
            }
        }

        /**
         * Mirrors DisableNotificationCallback; only the crash type and the chained callback
         * differ, so a change to one flow usually needs the same change in the other.
         */
        class EnableNotificationCallback : NetworkCallback<DefaultRestEntity>() {
            override fun onRestError(error: DefaultRestError?) {
                CrashReporter.dispatcher.report(CrashReporter.CrashType.ENABLE_NOTIFICATION_APPROVAL_SWITCH_FAILED)
            }

            override fun onData(entity: DefaultRestEntity?) {
                val agreementDetailsRequest = ApiClientFactory.getExtendedClient().getAgreementDetails("", "")
                agreementDetailsRequest.enqueue(EnableAgreementDetailsCallback())
            }

            class EnableAgreementDetailsCallback : NetworkCallback<AgreementDetailsResponse>() {
                override fun onRestError(error: DefaultRestError) {}

                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    // getting the current settings so they can be shared with all screens
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                }
            }
        }
    }
}
