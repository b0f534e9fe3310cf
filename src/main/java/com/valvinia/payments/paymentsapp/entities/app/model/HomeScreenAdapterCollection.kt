/*
 * Builds the ordered list of rows for a home-screen transaction list from a HistoryFeedState and
 * optional card-tap history, and hands rows out by position and type. The constructor picks which
 * rows appear: error rows, waiting transactions, tap history, a header and one row per history
 * entry, and placeholder rows. A trailing loading row marks that more pages exist.
 * addMoreInformation later appends a page and moves that loading row back to the end. DiffCallBack
 * compares two collections so a RecyclerView can be updated, and counts every difference it finds.
 */
package com.valvinia.payments.paymentsapp.entities.app.model

import androidx.recyclerview.widget.DiffUtil
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.HistoryFeedState
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryFeed
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem

/**
 * Reads and writes through paymentHistory: addMoreInformation changes its historyFeed, and
 * disableCard changes its waiting transactions.
 */
class HomeScreenAdapterCollection(
    val paymentHistory: HistoryFeedState,
    private val hceHistory: MutableList<CardTransactionInfo>? = null
) {
    /**
     * Set only when the waiting list is non-empty, and then to the same list instance that the
     * WaitingItems row holds.
     */
    var mWaitingItems: List<WaitingTransactionListItem>? = null
        private set
    var hasWaitingItems = false
        private set
    /**
     * Set only in the constructor, so pages added by addMoreInformation never change it.
     */
    private var hasCompletedTransactions = false
    /**
     * Rows in display order; every public getter indexes into this list.
     */
    private val mItems: MutableList<BaseItem> = mutableListOf()

    init {
        // When both flags are true, a single combined error row is the only content, apart from a
        // possible loading row.
        if (paymentHistory.transactionsLoaded && paymentHistory.feedLoaded) {
            mItems.add(WaitingAndHistoryItemsError())
        } else {
            // With transactionsLoaded true, an error row takes the place of the waiting
            // transactions, but tap history and the feed are still added below.
            if (paymentHistory.transactionsLoaded) {
                mItems.add(WaitingItemsError())
            } else {
                paymentHistory.waitingTransactions?.let {
                    if (it.isNotEmpty()) {
                        hasWaitingItems = true
                        mWaitingItems = paymentHistory.waitingTransactions
                        mItems.add(WaitingItems(it))
                    }
                }
            }
            // Tap history sits between the waiting row and the completed-transactions header.
            if (!hceHistory.isNullOrEmpty()) {
                mItems.add(HceTapTransactionsItem(hceHistory))
            }
            // With feedLoaded true, an error row takes the place of the header and the history
            // rows.
            if (paymentHistory.feedLoaded) {
                mItems.add(HistoryItemsError())
            } else {
                // Example: two waiting items, no tap history and three feed entries with
                // moreDataSwitch on give WaitingItems, HeaderItem, three transaction rows and
                // LoadingItem, six rows in all.
                paymentHistory.historyFeed.creditOrDebitList?.let {
                    if (it.isNotEmpty()) {
                        hasCompletedTransactions = true
                        mItems.add(HeaderItem())
                        addMoreTransactionData(paymentHistory.historyFeed.creditOrDebitList)
                    }
                }
            }
            // Placeholders appear only without tap history. EmptyItem needs no content and no
            // error flags. NoCompletedTransactionsItems covers the case of no completed rows while
            // the feed flag is false.
            if (hceHistory.isNullOrEmpty()) {
                if (!hasCompletedTransactions && !hasWaitingItems && !paymentHistory.feedLoaded && !paymentHistory.transactionsLoaded) {
                    mItems.add(EmptyItem())
                } else if (!hasCompletedTransactions && !paymentHistory.feedLoaded) {
                    mItems.add(NoCompletedTransactionsItems())
                }
            }
        }

        // When this is reached the list always holds at least one row, which addLoadingItem relies
        // on.
        if (hasMoreInformation()) {
            addLoadingItem()
        }
    }

    /**
     * Appends a loading row unless the last row already is one, so repeated calls add only one. It
     * returns the new row's index, or -1 when nothing was added. The list must not be empty,
     * because the last element is read without a check.
     */
    private fun addLoadingItem(): Int {
        var ind = -1

        if (mItems[mItems.size - 1] !is LoadingItem) {
            mItems.add(LoadingItem())
            ind = mItems.size - 1
        }
        return ind
    }

    /**
     * Converts each feed entry into a row and appends it after the existing rows, keeping the
     * feed's order.
     */
    private fun addMoreTransactionData(additionalData: List<HistoryItem>) {
        additionalData.forEach {
            it.apply {
                // Only the else branch uses the name resolved here, storing it as the row's
                // fullName.
                val contactPhone =
                    ContactPhoneFactory.create(
                        this.fullPhoneNumber, this.fullName,
                        this.decisionCode
                    )
                mItems.add(
                    when {
                        // Wallet, bitcard and loan entries get their own row classes. These are
                        // not CompletedTransactionItem, so the diff callback compares them by type
                        // alone.
                        listOf(
                            DecisionCode.WALLET_CREDIT_TRANSACTION,
                            DecisionCode.WALLET_DEBIT_TRANSACTION
                        ).contains(this.decisionCode) -> {
                            WalletTransactionsItem(this)
                        }
                        listOf(
                            DecisionCode.BITCARD_CREDIT_TRANSACTION,
                            DecisionCode.BITCARD_DEBIT_TRANSACTION
                        ).contains(this.decisionCode) -> {
                            BitcardTransactionsItem(
                                this
                            )
                        }
                        this.decisionCode == DecisionCode.LOAN_TRANSACTION -> {
                            LoanTransactionsItem(
                                this
                            )
                        }
                        else -> {
                            // All other decision codes become a generic completed row whose
                            // ItemType comes from getType.
                            CompletedTransactionItem(
                                this.getType(),
                                contactPhone.name,
                                this
                            )
                        }
                    }
                )

            }

        }
    }

    /**
     * Maps a decision code to the row type that the adapter renders. Any code not listed,
     * including null if decisionCode allows it, falls back to the individual completed type.
     */
    private fun HistoryItem.getType(): ItemType {
        return when (this.decisionCode) {
            DecisionCode.COUPON -> ItemType.COUPON

            DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_COMPLETED,
            DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_REFUSED,
            DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_CANCELLED,
            DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_AFTER_APPROVAL,

            DecisionCode.INDIVIDUAL_TRANSFER_PAYER_CANCELLED,
            DecisionCode.INDIVIDUAL_TRANSFER_PAYER_REFUSED,
            DecisionCode.INDIVIDUAL_TRANSFER_PAYER_COMPLETED,
            DecisionCode.INDIVIDUAL_TRANSFER_PAYER_PENDING,

            DecisionCode.INDIVIDUAL_REQUEST_RECIPIENT_REFUSED,
            DecisionCode.INDIVIDUAL_REQUEST_RECIPIENT_COMPLETED,
            DecisionCode.INDIVIDUAL_REQUEST_RECIPIENT_PENDING,
            DecisionCode.INDIVIDUAL_REQUEST_RECIPIENT_CANCELLED,
            DecisionCode.INDIVIDUAL_REQUEST_PAYER_EXPIRED,
            DecisionCode.INDIVIDUAL_REQUEST_PAYER_REFUSED,
            DecisionCode.INDIVIDUAL_REQUEST_PAYER_COMPLETED,
            DecisionCode.INDIVIDUAL_REQUEST_PAYER_PENDING -> ItemType.COMPLETED_TRANSACTION_INDIVIDUAL

            DecisionCode.GROUP_REQUEST_RECIPIENT_PENDING,
            DecisionCode.GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL,
            DecisionCode.GROUP_REQUEST_PAYER_CANCELLED,
            DecisionCode.GROUP_REQUEST_PAYER_REFUSED,
            DecisionCode.GROUP_REQUEST_PAYER_DONE,
            DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING_AFTER_ERROR -> ItemType.COMPLETED_TRANSACTION_GROUP

            DecisionCode.BITCOM_CANCELLED,
            DecisionCode.BITCOM_COMPLETED,
            DecisionCode.BITCOM_REFUSED,
            DecisionCode.BITCOM_PENDING -> ItemType.BITCOM_TRANSACTION

            DecisionCode.CONSENT_PENDING,
            DecisionCode.CONSENT_COMPLETED,
            DecisionCode.CONSENT_REFUSE,
            DecisionCode.CONSENT_CANCELED -> ItemType.CONSENT_TRANSACTION

            DecisionCode.DONATE_CANCELLED,
            DecisionCode.DONATE_COMPLETED,
            DecisionCode.DONATE_REFUSED,
            DecisionCode.DONATE_PENDING -> ItemType.DONATE_TRANSACTION

            DecisionCode.BUSINESS_TRANSFER_RECIPIENT_CANCELLED,
            DecisionCode.BUSINESS_TRANSFER_RECIPIENT_COMPLETED,
            DecisionCode.BUSINESS_TRANSFER_RECIPIENT_REFUSED,
            DecisionCode.BUSINESS_TRANSFER_RECIPIENT_PENDING -> ItemType.BUSINESS_TRANSFER_TO_CLIENT_TRANSACTION

            DecisionCode.LOAN_TRANSACTION -> {
                ItemType.LOAN_TRANSACTION
            }
            else -> ItemType.COMPLETED_TRANSACTION_INDIVIDUAL
        }
    }

    /**
     * Removes one loading row and returns an index. When the loading row is last, the index
     * returned is computed after removal: with five rows, the row at index 4 is removed and 3 is
     * returned. Otherwise the first loading row anywhere is removed and its own index returned, or
     * -1 if there is none.
     */
    private fun removeLoadingItem(): Int {
        var ind = -1

        if (mItems[mItems.size - 1] !is LoadingItem) {
            mItems.firstOrNull { it is LoadingItem }?.also {
                ind = mItems.indexOf(it)
                mItems.remove(it)
            }
        } else {
            mItems.removeAt(mItems.size - 1)
            ind = mItems.size - 1
        }
        return ind
    }

    /**
     * Appends one fetched page. The paging cursors and the more-data switch are copied into the
     * shared feed first, so hasMoreInformation and the date getters reflect the new page.
     */
    fun addMoreInformation(result: HistoryFeed) {
        paymentHistory.historyFeed.bitLastDisplayDate = result.bitLastDisplayDate
        paymentHistory.historyFeed.aggregatorFeedLastDisplayDate = result.aggregatorFeedLastDisplayDate
        // The switch is set as 1 or 0 here but read back as a Boolean in hasMoreInformation.
        paymentHistory.historyFeed.setMoreDataSwitch(if (result.moreDataSwitch) 1 else 0)
        paymentHistory.historyFeed.creditOrDebitList.addAll(result.creditOrDebitList)
        // The loading row is removed before the new rows are appended, and re-added afterwards
        // only if more pages remain, so it stays last.
        removeLoadingItem()
        addMoreTransactionData(result.creditOrDebitList)

        if (hasMoreInformation()) {
            addLoadingItem()
        }
    }

    /**
     * Disables only the first waiting transaction whose uniqueId matches. That object is shared
     * with the WaitingItems row, so the row sees the change without being rebuilt. No row
     * notification is sent from here.
     */
    fun disableCard(uniqueId: String) {
        paymentHistory.waitingTransactions.firstOrNull {
            it.uniqueId == uniqueId
        }?.apply {
            isEnabled = false
        }
    }

    /**
     * Throws for a position outside 0 until getCount().
     */
    operator fun get(position: Int): BaseItem {
        return mItems[position]
    }

    /**
     * Returns the literal "ERROR" instead of the cursor while feedLoaded is true;
     * getBitLastDisplayDate below does the same.
     */
    fun getAggregatorFeedLastDisplayDate(): String? =
        if (paymentHistory.feedLoaded) "ERROR" else paymentHistory.historyFeed.aggregatorFeedLastDisplayDate

    fun getBitLastDisplayDate(): String? =
        if (paymentHistory.feedLoaded) "ERROR" else paymentHistory.historyFeed.bitLastDisplayDate

    fun getCount(): Int = mItems.size

    fun getTypeByIndex(index: Int): ItemType {
        return mItems[index].mType
    }

    /**
     * Returns null when no waiting row was added, for example when the waiting list was empty or
     * replaced by an error row.
     */
    fun getWaitingItems(): WaitingItems? {
        return mItems.firstOrNull { it.mType == ItemType.WAITING_TRANSACTION } as? WaitingItems
    }

    fun getHasCompletedTransactions(): Boolean {
        return hasCompletedTransactions
    }

    /**
     * True only when feedLoaded is false and the feed reports more data; both the constructor and
     * addMoreInformation use it to decide on the loading row.
     */
    fun hasMoreInformation() : Boolean=
       !paymentHistory.feedLoaded && paymentHistory.historyFeed.moreDataSwitch

    /**
     * mType is what the adapter and DiffCallBack switch on; subclasses fix it in their
     * constructors.
     */
    open class BaseItem(val mType: ItemType)

    class WaitingItems(val mWaitingTransactions: List<WaitingTransactionListItem>) :BaseItem( ItemType.WAITING_TRANSACTION)
    class HeaderItem : BaseItem(ItemType.TRANSACTION_HEADER)
    class EmptyItem : BaseItem(ItemType.EMPTY)
    class LoadingItem : BaseItem(ItemType.LOADING_DATA)
    class NoCompletedTransactionsItems : BaseItem(ItemType.NO_COMPLETED_TRANSACTIONS)
    class CompletedTransactionItem(
        type: ItemType,
        val fullName: String,
        val mTransactionItem: HistoryItem
    ) : BaseItem( type
    )

    class HceTapTransactionsItem(val hceHistory: MutableList<CardTransactionInfo>) :  BaseItem(ItemType.HCE_TAP_TRANSACTION)
    class WalletTransactionsItem(val transaction: HistoryItem) :  BaseItem(ItemType.WALLET_TRANSACTION)
    class BitcardTransactionsItem(val transaction: HistoryItem) :  BaseItem(ItemType.BITCARD_TRANSACTION)
    class LoanTransactionsItem(val transaction: HistoryItem) :  BaseItem(ItemType.LOAN_TRANSACTION)

    class WaitingItemsError : BaseItem(ItemType.WAITING_TRANSACTION_ERROR)
    class HistoryItemsError : BaseItem(ItemType.HISTORY_TRANSACTIONS_ERROR)
    class WaitingAndHistoryItemsError : BaseItem(ItemType.WAITING_AND_HISTORY_TRANSACTIONS_ERROR)

    /**
     * code is a stable integer per type; no entry uses 6.
     */
    enum class ItemType(val code : Int){
        WAITING_TRANSACTION(1),
        TRANSACTION_HEADER(2),
        COMPLETED_TRANSACTION_INDIVIDUAL(3),
        COMPLETED_TRANSACTION_GROUP(4),
        COUPON(5),
        EMPTY(7),
        NO_COMPLETED_TRANSACTIONS(8),
        LOADING_DATA(9),
        BITCOM_TRANSACTION(10),
        DONATE_TRANSACTION(11),
        BUSINESS_TRANSFER_TO_CLIENT_TRANSACTION(12),
        CONSENT_TRANSACTION(13),
        HCE_TAP_TRANSACTION(14),
        WALLET_TRANSACTION(15),
        BITCARD_TRANSACTION(16),
        WAITING_TRANSACTION_ERROR(17),
        HISTORY_TRANSACTIONS_ERROR(18),
        WAITING_AND_HISTORY_TRANSACTIONS_ERROR(19),
        LOAN_TRANSACTION(20);


        companion object {
            /**
             * Returns null for any code that no entry carries, for example 6.
             */
            fun typeOf(code: Int): ItemType? = values().firstOrNull { it.code == code }
        }

    }

    /**
     * DiffUtil callback over two collections. Each comparison that finds a change increments
     * differenceCounter, so haveDifference reports whether any call on this instance saw a change.
     */
    open class DiffCallBack(
        private var oldCollection: HomeScreenAdapterCollection,
        private var newCollection: HomeScreenAdapterCollection
    ) : DiffUtil.Callback() {

        /**
         * Never reset, so it accumulates over every comparison DiffUtil makes with this instance.
         */
        private var differenceCounter = 0

        val haveDifference: Boolean
            get() = differenceCounter > 0

        /**
         * Rows of different types are never the same item. Rows of equal type count as the same
         * unless both are generic completed rows with different uniqueIds. Differences found here
         * are counted, except type mismatches that involve a loading row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldType = oldCollection.getTypeByIndex(oldItemPosition)
            val newType = newCollection.getTypeByIndex(newItemPosition)
            var result = false
            // A loading row matches only another loading row. That pair reaches the final return
            // with result false and so reports true.
            if (oldType != ItemType.LOADING_DATA && newType != ItemType.LOADING_DATA) {
                // Requiring equal types before the cast means the new row is also a generic
                // completed row.
                if (oldType == newType &&
                    oldCollection[oldItemPosition] is CompletedTransactionItem
                ) {
                    result = (oldCollection[oldItemPosition] as CompletedTransactionItem)
                        .mTransactionItem
                        .uniqueId !=
                            (newCollection[newItemPosition] as CompletedTransactionItem)
                                .mTransactionItem
                                .uniqueId
                } else if (oldType != newType) {
                    result = true
                }
            } else if (oldType != newType) {
                // Returns early so that a loading-row mismatch does not increment
                // differenceCounter.
                return false
            }
            if (result) differenceCounter++
            return !result
        }

        /**
         * Returns false, meaning the row needs a rebind, when a type-specific check finds a
         * change. Types with no check below, and loading rows, always report equal contents.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem: BaseItem = oldCollection[oldItemPosition]
            val newItem: BaseItem = newCollection[newItemPosition]
            var toReturn = false

            if (oldItem.mType !=
                ItemType.LOADING_DATA &&
                newItem.mType != ItemType.LOADING_DATA
            ) {
                // Error rows on either side are always reported as changed, so they are rebound on
                // every diff.
                if (oldItem.mType
                    in listOf(
                        ItemType.WAITING_AND_HISTORY_TRANSACTIONS_ERROR,
                        ItemType.WAITING_TRANSACTION_ERROR,
                        ItemType.HISTORY_TRANSACTIONS_ERROR
                    ) || newItem.mType
                    in listOf(
                        ItemType.WAITING_AND_HISTORY_TRANSACTIONS_ERROR,
                        ItemType.WAITING_TRANSACTION_ERROR,
                        ItemType.HISTORY_TRANSACTIONS_ERROR
                    )
                ) toReturn = true

                else if (oldItem.mType == ItemType.WAITING_TRANSACTION) {
                    // Waiting rows are compared by list size and by the first entry's uniqueId.
                    // Example: sizes 3 and 3 with different first ids give a change; an empty old
                    // list with an equal size gives none.
                    toReturn = (oldItem as WaitingItems).mWaitingTransactions.size !=
                            (newItem as WaitingItems).mWaitingTransactions.size ||
                            (
                                    oldItem.mWaitingTransactions.isNotEmpty() &&
                                            oldItem.mWaitingTransactions[0].uniqueId != newItem.mWaitingTransactions[0].uniqueId
                                    )
                } else if (oldCollection[oldItemPosition] is CompletedTransactionItem) {
                    // Generic completed rows change when the timestamp, status description, amount
                    // or resolved name differs.
                    toReturn = (oldCollection[oldItemPosition] as CompletedTransactionItem)
                        .mTransactionItem.executingUpdatingTimestamp !=
                            (newCollection[newItemPosition] as CompletedTransactionItem)
                                .mTransactionItem.executingUpdatingTimestamp
                            ||
                            (oldCollection[oldItemPosition] as CompletedTransactionItem)
                                .mTransactionItem.requestStatusDescription !=
                            (newCollection[newItemPosition] as CompletedTransactionItem)
                                .mTransactionItem.requestStatusDescription
                            ||
                            (oldCollection[oldItemPosition] as CompletedTransactionItem)
                                .mTransactionItem.requestAmount !=
                            (newCollection[newItemPosition] as CompletedTransactionItem)
                                .mTransactionItem.requestAmount ||
                            (oldCollection[oldItemPosition] as CompletedTransactionItem).fullName !=
                            (newCollection[newItemPosition] as CompletedTransactionItem).fullName
                } else if (oldItem.mType == ItemType.COUPON) {
                    toReturn = (oldCollection[oldItemPosition] as CompletedTransactionItem)
                        .mTransactionItem.couponSerialId !=
                            (newCollection[newItemPosition] as CompletedTransactionItem).mTransactionItem.couponSerialId
                } else if (oldItem.mType == ItemType.HCE_TAP_TRANSACTION && newItem.mType == ItemType.HCE_TAP_TRANSACTION) {
                    // Tap-history rows compare only the first entry's date, which assumes both
                    // lists are non-empty.
                    toReturn = (oldCollection[oldItemPosition] as HceTapTransactionsItem)
                        .hceHistory[0]
                        .date !=
                            (newCollection[newItemPosition] as HceTapTransactionsItem)
                                .hceHistory[0]
                                .date
                }
            }

            // Counted once per changed row.
            if (toReturn) differenceCounter++

            return !toReturn
        }

        /**
         * A non-null payload for matching tap-history rows lets DiffUtil report a change with a
         * payload, so the adapter receives it in the payload list on bind; every other row type
         * gets null.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return if (oldCollection[oldItemPosition].mType == newCollection[newItemPosition].mType &&
                oldCollection[oldItemPosition].mType == ItemType.HCE_TAP_TRANSACTION
            ) Any()
            else null
        }

        /**
         * Both sizes come from the row lists, so they include placeholder, error and loading rows.
         */
        override fun getOldListSize(): Int {
            return oldCollection.getCount()
        }

        override fun getNewListSize(): Int {
            return newCollection.getCount()
        }
    }
}
