/*
 * Submits bank account update items through the account details update call, attaching the
 * agreement serial id and device id taken from the session store on each invoke.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountUpdateDataItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import retrofit2.Response

internal class DefaultBankAccountUpdateSuspend(
    private val accounts: List<P2PAccountUpdateDataItem>,
) {
    /**
     * The store is read once per id, and the accounts go in a new ArrayList.
     */
    suspend fun invoke(): Response<DefaultRestEntity> =
        ApiClientFactory.getMainClient().updateP2PAccountDetails(
            agreementSerialId = StaticFileStore.getAgreementDetails().agreementSerialId,
            deviceId = StaticFileStore.getAgreementDetails().deviceId,
            bankAccounts = ArrayList(accounts),
        )
}
