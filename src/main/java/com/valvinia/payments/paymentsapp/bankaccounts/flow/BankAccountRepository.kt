/*
 * Declares two suspending bank-account operations and a remote implementation that forwards each
 * one to a RestDataProvider and returns its ApiResult unchanged.
 */
package com.valvinia.payments.paymentsapp.bankaccounts.flow

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider

interface BankAccountRepository {
    suspend fun addBankAccount(account: BankAccount): ApiResult<DefaultRestEntity>
    suspend fun deleteBankAccount(account: BankAccount): ApiResult<DefaultRestEntity>
    /**
     * Holds no state: each call builds a new RestDataProvider, so nothing is cached or shared
     * between requests.
     */
    class RemoteBankAccountRepository : BankAccountRepository {
        override suspend fun addBankAccount(account: BankAccount): ApiResult<DefaultRestEntity> {
            return RestDataProvider().setDefaultAccount(account)
        }
        override suspend fun deleteBankAccount(account: BankAccount): ApiResult<DefaultRestEntity> {
            return RestDataProvider().updateAgreementAccounts(account)
        }
    }
}
