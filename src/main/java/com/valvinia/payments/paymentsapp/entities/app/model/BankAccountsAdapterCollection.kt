/*
 * Turns a list of bank accounts into list items and supplies the DiffUtil callback that compares
 * two such collections. The init block wraps the first account in AddBankAccountDataModel and
 * every later account in BankAccountCardsDataModel. DiffCallBack treats two items as the same
 * account when bank, branch and account number match. It also notes when only the default flag
 * changed, so a caller can read scrollToBeginning() after the diff has run.
 */
package com.valvinia.payments.paymentsapp.entities.app.model

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.valvinia.payments.paymentsapp.entities.app.model.BankAccountsDataModel.AddBankAccountDataModel
import com.valvinia.payments.paymentsapp.entities.app.model.BankAccountsDataModel.BankAccountCardsDataModel
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem

class BankAccountsAdapterCollection(bankAccounts: List<P2pAgreementAccountDeailsDataItem>?) {

    open class DiffCallBack(private val oldCollection: BankAccountsAdapterCollection, private val newCollection: BankAccountsAdapterCollection): DiffUtil.Callback() {

        /**
         * Set to true the first time the condition in areContentsTheSame holds. It is never
         * cleared for this callback instance.
         */
        private var scrollToBeginning: Boolean = false

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The cast works for both item kinds because AddBankAccountDataModel extends
            // BankAccountCardsDataModel.
            val oldData = (oldCollection[oldItemPosition] as BankAccountsDataModel.BankAccountCardsDataModel).data
            val newData = (newCollection[newItemPosition] as BankAccountsDataModel.BankAccountCardsDataModel).data

            // TextUtils.equals counts two null account numbers as equal.
            return oldData.bankNumber == newData.bankNumber &&
                   oldData.branchNumber == newData.branchNumber &&
                   TextUtils.equals(oldData.accountNumber, newData.accountNumber)
        }

        override fun getOldListSize(): Int = oldCollection.size()

        override fun getNewListSize(): Int = newCollection.size()

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldData = (oldCollection[oldItemPosition] as BankAccountsDataModel.BankAccountCardsDataModel).data
            val newData = (newCollection[newItemPosition] as BankAccountsDataModel.BankAccountCardsDataModel).data

            val oldDefaultInformationTypeSwitch = oldData.isDefaultInformationTypeSwitch
            val newDefaultInformationTypeSwitch = newData.isDefaultInformationTypeSwitch

            // Only the default flag changed for the same account
            if (oldDefaultInformationTypeSwitch != newDefaultInformationTypeSwitch &&
                    oldData.bankNumber == newData.bankNumber &&
                    oldData.branchNumber == newData.branchNumber &&
                    TextUtils.equals(oldData.accountNumber, newData.accountNumber) &&
                    TextUtils.equals(oldData.accountLabel, newData.accountLabel))
                scrollToBeginning = true

            // Contents match only when identity, default flag and label all match. A changed
            // default flag therefore makes DiffUtil rebind that item.
            return oldData.bankNumber == newData.bankNumber &&
                   oldData.branchNumber == newData.branchNumber &&
                   TextUtils.equals(oldData.accountNumber, newData.accountNumber) &&
                   oldDefaultInformationTypeSwitch == newDefaultInformationTypeSwitch &&
                   TextUtils.equals(oldData.accountLabel, newData.accountLabel)
        }

        /**
         * Meaningful only after DiffUtil has called areContentsTheSame on this instance.
         */
        fun scrollToBeginning(): Boolean = scrollToBeginning
    }

    val items = ArrayList<BankAccountsDataModel>()

    init {
        // A null or empty list leaves items empty.
        bankAccounts?.run {
            if (this.isNotEmpty()) {
                // The first account is wrapped in the add-account model
                items.add(AddBankAccountDataModel(bankAccounts[0]))

                // Later accounts keep their order. For example, three accounts give one
                // add-account item followed by two card items.
                for (index in 1 until bankAccounts.size) {
                    items.add(BankAccountCardsDataModel(bankAccounts[index]))
                }
            }
        }
    }

    operator fun get(position: Int): BankAccountsDataModel = items[position]

    fun size(): Int = items.size
}
