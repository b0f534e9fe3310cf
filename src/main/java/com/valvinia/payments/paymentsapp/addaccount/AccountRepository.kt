/*
 * Declares the two account operations used by the add-account flow, a bank branch lookup and
 * adding a P2P bank account. The nested REST implementation passes each call to a newly built
 * RestDataProvider and returns its ApiResult unchanged.
 */
package com.valvinia.payments.paymentsapp.addaccount

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountData
import com.valvinia.payments.paymentsapp.entities.server.response.GetBranchDetailsResponse
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider

interface AccountRepository {

    class RestAccountRepository : AccountRepository {
        /**
         * Bank and branch are strings here but ints in addP2PAccount.
         */
        override suspend fun fetchBranchDetails(bank: String, branch: String): ApiResult<GetBranchDetailsResponse> {
            // The repository keeps no provider between calls, so each call gets its own instance.
            return RestDataProvider().getBranchDetails(bank, branch)
        }

        override suspend fun addP2PAccount(
            bank: Int,
            branch: Int,
            accountNumber: Int,
            beneficiaryName: String
        ): ApiResult<DefaultRestEntity> {
            // Only bank, branch, account number and beneficiary name come from the caller. The
            // remaining four arguments are fixed to null, null, false and false.
            val accountData = P2PAccountData(null, bank, branch, accountNumber, null, false, false, beneficiaryName)
            return RestDataProvider().addBankAccount(accountData)
        }

    }

    suspend fun fetchBranchDetails(bank: String, branch: String): ApiResult<GetBranchDetailsResponse>
    suspend fun addP2PAccount(bank: Int, branch: Int, accountNumber: Int, beneficiaryName: String): ApiResult<DefaultRestEntity>

}
