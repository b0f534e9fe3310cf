/*
 * Sends bank account update items to the account details update call, with the agreement serial id
 * and device id read from the session store when invoke runs.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountUpdateDataItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import retrofit2.Response

internal class BankAccountNicknameUpdateSuspend(
    private val accounts: List<P2PAccountUpdateDataItem>,
) {
    /**
     * Accounts are copied into a fresh ArrayList before being passed.
     */
    suspend fun invoke(): Response<DefaultRestEntity> =
        ApiClientFactory.getMainClient().updateP2PAccountDetails(
            agreementSerialId = StaticFileStore.getAgreementDetails().agreementSerialId,
            deviceId = StaticFileStore.getAgreementDetails().deviceId,
            bankAccounts = ArrayList(accounts),
        )
}
