/*
 * Sealed list-item types for bank accounts. AddBankAccountDataModel subclasses the card model, so
 * both carry an account in data.
 */
package com.valvinia.payments.paymentsapp.entities.app.model

import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem

sealed class BankAccountsDataModel {

    open class BankAccountCardsDataModel(var data: P2pAgreementAccountDeailsDataItem): BankAccountsDataModel()
    class AddBankAccountDataModel(bankAccountCardsDataModel: P2pAgreementAccountDeailsDataItem): BankAccountCardsDataModel(bankAccountCardsDataModel)
}
