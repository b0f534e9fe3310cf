package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountUpdateDataItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import y2.r

/**
 * Sends the same request shape as the nickname update; ids come from the session store at call
 * time.
 */
internal class DefaultBankAccountUpdateSuspend(
    private val accounts: List<P2PAccountUpdateDataItem>,
) {
    suspend fun invoke(): r<DefaultRestEntity> =
        ApiClientFactory.getMainClient().updateP2PAccountDetails(
            accountSerialNumber = StaticFileStore.getAgreementDetails().agreementSerialId,
            deviceId = StaticFileStore.getAgreementDetails().deviceId,
            data = ArrayList(accounts),
        )
}
