/*
 * Drives a home-screen RecyclerView that shows a mixed list: a pager of waiting transactions, a
 * header, several kinds of completed-history rows, coupons, card-tap history, static loading or
 * empty rows, and error rows with a retry button. A HomeScreenAdapterCollection decides which rows
 * exist and in what order. getItemViewType turns each position into an ItemType code,
 * onCreateViewHolder inflates the matching layout, and onBindItemViewHolder casts the holder and
 * passes it that position's item. New data is staged by updateHistory as a pending collection plus
 * a diff, and only appears after applyPendingCollection, so those two calls must come in that
 * order. Paging appends older history to the current collection, and three refresh flags shared
 * with the error rows let a rebound retry button resume its countdown.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.app.ActivityOptions
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bit.bitui.component.BnhpExpandableView
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.accessibility.ClickableLinearLayout
import com.valvinia.payments.base.ui.FontHelper
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.FontType
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.contactsloader.models.ContactPhone
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CouponFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EventManageFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ReferenceXFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestStatusFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.HistoryFeedState
import com.valvinia.payments.paymentsapp.hcehistory.TransactionHistoryAdapter
import com.valvinia.payments.paymentsapp.card.model.CardInfo
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView
import com.valvinia.payments.paymentsapp.customui.LoaderButton
import com.valvinia.payments.paymentsapp.entities.app.enums.CardBrandCode
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.app.model.HomeScreenAdapterCollection
import com.valvinia.payments.paymentsapp.entities.app.model.HomeScreenAdapterCollection.ItemType
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryFeed
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.modules.genericModules.genericReferenceX.datamodels.ReferenceXRequest
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.errors2.SuccessScreenFactory
import com.valvinia.payments.paymentsapp.ui.fragments.BaseWaitingCardFragment
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.rd.PageIndicatorView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlin.math.abs

/**
 * Every navigation from a row goes through flowProvider. Retry taps go to refreshClickListener,
 * and viewPagerPageSelectedListener is told which waiting transaction is in front. hceListener is
 * a CardInfo that is handed to wallet and card-tap rows; setHceListener can replace it. Paging is
 * wired through the overridden startLoading and hasMoreItems, together with the base class's
 * finishLoading and notifyMoreItemsLoaded.
 */
class HomeScreenAdapter(private val context: Context,
                        private val fragmentManager: FragmentManager,
                        data: HistoryFeedState,
                        hceHistory: List<CardTransactionInfo>?,
                        private var hceListener: CardInfo?,
                        private val flowProvider: FlowNavigator,
                        private val refreshClickListener: RefreshListener,
                        private val viewPagerPageSelectedListener: WaitingTransactionListener) : PagingAdapter<HomeScreenAdapter.SimpleViewHolder>() {
    /**
     * The collection the RecyclerView is showing; every count, type lookup and bind reads it.
     * toMutableList builds a new list, so later changes to the caller's hceHistory list do not
     * reach the adapter.
     */
    private var currentCollection: HomeScreenAdapterCollection = HomeScreenAdapterCollection(
            data,
            hceHistory?.toMutableList())
    /**
     * Staged by updateHistory and made current by applyPendingCollection. It stays null until
     * updateHistory has run at least once.
     */
    private var pendingCollection: HomeScreenAdapterCollection? = null
    /**
     * Describes the change from the collection that was current when updateHistory ran to the
     * pending one. It is dispatched only after the swap in applyPendingCollection.
     */
    private var diffResult: DiffUtil.DiffResult? = null

    /**
     * Rebuilt every time the waiting-transaction row is bound. The pager listener in
     * onBindItemViewHolder reads this field when a page event arrives, so it always sees the
     * adapter from the latest bind.
     */
    private var cardAdapter: PendingCardsPagerAdapter? = null

    /**
     * Set true when a retry button is tapped. Cleared when the LoaderButton reports that its
     * countdown has ended, or when a rebind finds the button no longer loading.
     */
    private var refreshTimerRunning: Boolean = false
    /**
     * Set true every time an error row binds its retry button and false when the button is tapped.
     * It is exposed through isRefreshButtonShown.
     */
    private var refreshButtonShown: Boolean = false
    /**
     * While true, bindRefreshButton does not restart the countdown on a rebound button.
     * markRefreshPaused can set it only while the timer is running.
     */
    private var refreshPaused: Boolean = false

    /**
     * On construction, if transactions are not yet marked loaded and waiting transactions exist,
     * the first one is reported as selected. This gives the listener a selection before the pager
     * has raised any page event.
     */
    init {
        if (!data.transactionsLoaded) {
            if (data.waitingTransactions?.isNotEmpty() == true) {
                // The isNotEmpty check above is what makes the get(0) and the !! hold.
                viewPagerPageSelectedListener.onWaitingTransactionSelected(data.waitingTransactions?.get(0)!!)
            }
        }
    }

    /**
     * The row count comes straight from the current collection, so it changes only when
     * currentCollection is replaced or extended.
     */
    override fun getItemCount(): Int {
        return currentCollection.getCount()
    }

    /**
     * The returned value is ItemType.code. onCreateViewHolder maps it back with ItemType.typeOf,
     * so each code must round-trip to the same ItemType.
     */
    override fun getItemViewType(position: Int): Int {
        return currentCollection.getTypeByIndex(position).code
    }

    /**
     * Each holder is cast by the type found at its position. This only holds while the mapping
     * here matches onCreateViewHolder; a mismatch would throw ClassCastException. EMPTY,
     * NO_COMPLETED_TRANSACTIONS and LOADING_DATA show static layouts and fall through to the empty
     * else branch.
     */
    override fun onBindItemViewHolder(holder: SimpleViewHolder?, position: Int) {
        val typeByIndex = currentCollection.getTypeByIndex(position)
        when (typeByIndex) {
            ItemType.WAITING_TRANSACTION -> {
                // toList copies the waiting items, so the pager adapter holds its own list. If
                // mWaitingItems is null, the list passed on is null.
                val transactionList = currentCollection.mWaitingItems?.toList()
                // A fresh pager adapter is created on every bind, and flowProvider is set as its
                // listener so card fragments can navigate.
                cardAdapter = PendingCardsPagerAdapter(this.fragmentManager, transactionList).apply { setListener(flowProvider) }
                val pager = (holder as WaitingTransactionItemsVH).itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager)
                // Old listeners are cleared first so a rebind does not stack a second page
                // listener that reports against a stale adapter; the holder then adds its own.
                pager.clearOnPageChangeListeners()
                // bindCardAdapter attaches the adapter, adds the holder's own page listener and
                // moves to the last page. All of that happens before the listener below is
                // attached, so that first move is not reported through it.
                holder.bindCardAdapter(cardAdapter!!)
                // This second listener tells viewPagerPageSelectedListener which transaction is in
                // front. Like the holder's listener, it also rewrites the pager's content
                // description from the same adapter.
                holder.itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        // Do nothing.
                    }

                    // The position counts down from the end for the spoken index. Example: with 3
                    // cards, position 2 fills in 1 and 3, and position 0 fills in 3 and 3.
                    override fun onPageSelected(position: Int) {
                        cardAdapter?.let { adapter ->
                            val itemData = adapter.getItemAt(position)
                            viewPagerPageSelectedListener.onWaitingTransactionSelected(itemData)
                            holder.itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).contentDescription = String.format(
                                    holder.view.context.getString(R.string.section_incoming_transfers_requests_content_description),
                                    adapter.count - position,
                                    adapter.count,
                                    (adapter.getItem(position) as BaseWaitingCardFragment).getCardTitle(itemData, holder.view.context))
                        }

                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        // Do nothing.
                    }
                })
            }
            // The header row only gets its no-op click handler.
            ItemType.TRANSACTION_HEADER -> (holder as HeaderVH).bindRefreshListener()
            // Five item types share the same holder and layout. isLast is true only for the final
            // index of the collection and gives that row a bottom-line background.
            ItemType.COMPLETED_TRANSACTION_INDIVIDUAL, ItemType.BITCOM_TRANSACTION,
            ItemType.DONATE_TRANSACTION, ItemType.CONSENT_TRANSACTION, ItemType.BUSINESS_TRANSFER_TO_CLIENT_TRANSACTION -> (holder as IndividualItemVH).bindItem(
                    (currentCollection[position] as HomeScreenAdapterCollection.CompletedTransactionItem).mTransactionItem,
                    position == currentCollection.getCount() - 1, currentCollection.getTypeByIndex(position))
            // Group rows use their own holder, which picks the name, amount and image by decision
            // code.
            ItemType.COMPLETED_TRANSACTION_GROUP -> (holder as GroupItemVH).bindGroupItem((currentCollection[position] as HomeScreenAdapterCollection.CompletedTransactionItem).mTransactionItem)

            // flowProvider is passed at bind time because CouponVH does not keep it.
            ItemType.COUPON -> (holder as CouponVH).bindCouponItem((currentCollection[position] as HomeScreenAdapterCollection.CompletedTransactionItem).mTransactionItem, flowProvider)

            // The current hceListener value is passed on each bind. The holder's
            // TransactionListener, however, is created once and keeps the value from the first
            // bind.
            ItemType.HCE_TAP_TRANSACTION -> (holder as HceTapTransactionsViewHolder).bindHceTransactions((currentCollection[position] as HomeScreenAdapterCollection.HceTapTransactionsItem).hceHistory, hceListener, flowProvider)
            // Wallet rows receive hceListener so that a tap can open the card reference screen
            // with it.
            ItemType.WALLET_TRANSACTION -> (holder as WalletTransactionItemVH).bindCardItem((currentCollection[position] as HomeScreenAdapterCollection.WalletTransactionsItem).transaction, hceListener)
            ItemType.BITCARD_TRANSACTION -> (holder as BitcardTransactionItemVH).bindBitcardItem((currentCollection[position] as HomeScreenAdapterCollection.BitcardTransactionsItem).transaction)
            ItemType.LOAN_TRANSACTION -> (holder as LoanItemVH).bindLoanItem((currentCollection[position] as HomeScreenAdapterCollection.LoanTransactionsItem).transaction)

            // All three error kinds share refreshClickListener. Their bindRetryListener ends in
            // bindRefreshButton, which reads and updates the adapter's refresh flags.
            ItemType.WAITING_TRANSACTION_ERROR -> (holder as WaitingTransactionErrorVH).bindRetryListener(refreshClickListener)
            ItemType.HISTORY_TRANSACTIONS_ERROR -> (holder as HistoryTransactionErrorVH).bindRetryListener(refreshClickListener)
            ItemType.WAITING_AND_HISTORY_TRANSACTIONS_ERROR -> (holder as WaitingAndHistoryTransactionErrorVH).bindRetryListener(refreshClickListener)

            else -> {
            }
        }
    }

    /**
     * LOAN_TRANSACTION reuses the individual-row layout. WALLET_TRANSACTION and
     * BITCARD_TRANSACTION share one layout. EMPTY, NO_COMPLETED_TRANSACTIONS and LOADING_DATA need
     * no binding, so they get a plain SimpleViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return when (ItemType.typeOf(viewType)) {
            ItemType.WAITING_TRANSACTION -> WaitingTransactionItemsVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.section_incoming_transfers, parent, false))
            ItemType.TRANSACTION_HEADER -> HeaderVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_debit_credit_header, parent, false))
            ItemType.EMPTY -> SimpleViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.section_empty, parent, false))
            ItemType.NO_COMPLETED_TRANSACTIONS -> SimpleViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.section_no_transfers_history, parent, false))
            ItemType.COMPLETED_TRANSACTION_INDIVIDUAL, ItemType.BITCOM_TRANSACTION, ItemType.DONATE_TRANSACTION,
            ItemType.CONSENT_TRANSACTION, ItemType.BUSINESS_TRANSFER_TO_CLIENT_TRANSACTION -> IndividualItemVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_debit_credit_indevidual, parent, false), flowProvider)
            ItemType.COMPLETED_TRANSACTION_GROUP -> GroupItemVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_debit_credit_group, parent, false), flowProvider)
            ItemType.COUPON -> CouponVH(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false))
            ItemType.LOADING_DATA -> SimpleViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_loading_history, parent, false))
            ItemType.HCE_TAP_TRANSACTION -> HceTapTransactionsViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_expendable_hce_history_layout, parent, false))
            ItemType.WALLET_TRANSACTION -> WalletTransactionItemVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_hce_transaction_history, parent, false), flowProvider)
            ItemType.BITCARD_TRANSACTION -> BitcardTransactionItemVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_hce_transaction_history, parent, false), flowProvider)
            ItemType.LOAN_TRANSACTION -> LoanItemVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_debit_credit_indevidual, parent, false), flowProvider)
            ItemType.WAITING_TRANSACTION_ERROR -> WaitingTransactionErrorVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_error_waiting_transaction, parent, false))
            ItemType.HISTORY_TRANSACTIONS_ERROR -> HistoryTransactionErrorVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_error_transaction_history, parent, false))
            ItemType.WAITING_AND_HISTORY_TRANSACTIONS_ERROR -> WaitingAndHistoryTransactionErrorVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_error_waiting_and_history_transaction, parent, false))
            else -> SimpleViewHolder(View(parent.context))
        }
    }

    // region ViewHolders
    open class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds the waiting-transaction ViewPager and its PageIndicatorView. The pager is looked up by
     * ViewIds.pendingCardsViewPager each time it is used.
     */
    class WaitingTransactionItemsVH(val view: View) : SimpleViewHolder(view) {

        /**
         * The order matters: the adapter is attached before currentItem is set, so the index count
         * - 1 refers to a real page.
         */
        fun bindCardAdapter(adapter: PendingCardsPagerAdapter) {

            itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).adapter = adapter
            // Up to three pages on each side of the current one stay built, so neighbouring cards
            // remain drawn for the stacked transform.
            itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).offscreenPageLimit = 3
            // The true argument draws pages in reverse order, so earlier pages are drawn over
            // later ones while the transform below scales and lifts them.
            itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).setPageTransformer(true) { page, position -> applyPageTransform(page, position) }
            itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Do nothing.
                }

                // The adapter is read from the pager at event time. selectPage and the description
                // run only when getItemAt returns a transaction for that position.
                override fun onPageSelected(position: Int) {
                    itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).let {
                        (it.adapter as PendingCardsPagerAdapter).getItemAt(position)?.let { transactionInfo ->
                            adapter.selectPage(position)
                            it.contentDescription = String.format(
                                    view.context.getString(R.string.section_incoming_transfers_requests_content_description),
                                    (it.adapter as PendingCardsPagerAdapter).count - position,
                                    (it.adapter as PendingCardsPagerAdapter).count,
                                    ((it.adapter as PendingCardsPagerAdapter).getItem(position) as BaseWaitingCardFragment).getCardTitle(transactionInfo, view.context))
                        }

                    }

                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Do nothing.
                }
            })
            // The indicator starts on the last dot to match the pager's starting page. With zero
            // cards this passes -1.
            itemView.findViewById<PageIndicatorView>(ViewIds.pageIndicator).setSelected(adapter.count - 1)
            // More than one card shows the indicator. Zero cards hide it but keep its space.
            // Exactly one card removes it from layout. Example: count 1 gives GONE, count 0 gives
            // INVISIBLE.
            itemView.findViewById<PageIndicatorView>(ViewIds.pageIndicator).visibility = if (adapter.count > 1) VISIBLE else if (adapter.count == 0) INVISIBLE else GONE
            itemView.findViewById<ViewPager>(ViewIds.pendingCardsViewPager).currentItem = adapter.count - 1
            // selectPage is also called directly, so the last card is marked even when setting
            // currentItem raises no page event, for instance when that page is already current.
            adapter.selectPage(adapter.count - 1)

        }

        /**
         * position is 0 for the centred page and ±1 for its neighbours. The effect peaks at 0.1
         * rather than 0. Example: at 0 the factor is 0.9, scale is min(1.015, 1) = 1 and lift is
         * 4.5dp. At 1 the factor is 0.1, scale 0.935 and lift 0.5dp. At -1 the factor is -0.1,
         * scale 0.915 and lift -0.5dp. Elevation is a fixed 2dp.
         */
        private fun applyPageTransform(page: View, position: Float) {
            val factor = 1 - abs(position - .1f)
            page.elevation = DisplayUtils.dpToPx(2f, page.context)
            page.translationZ = DisplayUtils.dpToPx(5f, page.context) * factor
            page.scaleX = Math.min(.925f + .1f * factor, 1f)
            page.scaleY = Math.min(.925f + .1f * factor, 1f)
        }
    }

    class HeaderVH(view: View) : SimpleViewHolder(view) {

        fun bindRefreshListener() {
            // Header taps are consumed without any action.
            itemView.setOnClickListener { }
        }
    }

    /**
     * Row for individual, bitcom, donate, consent and business-to-client transfers. It fills the
     * photo, name, status, subject and amount, builds a spoken description from the filled texts,
     * and sends taps to a screen chosen by decision code.
     */
    class IndividualItemVH(private val view: View, flowProvider: FlowNavigator) : BaseItemViewHolder(view, flowProvider) {
        // Picasso holds its target only weakly, so the row keeps it until it is called back.
        private var imageTarget: Target? = null

        fun bindItem(transaction: HistoryItem, isLast: Boolean, itemType: ItemType) {
            // The displayed name comes from the ContactPhone built here, not from
            // transaction.fullName directly. The same object decides whether a contact photo is
            // used.
            val contactPhone = ContactPhoneFactory.create(transaction.fullPhoneNumber, transaction.fullName, transaction.decisionCode)

            bindPhoto(transaction, itemType, contactPhone)
            // The amount is the nis_symbol string followed by the pre-formatted amount.
            val amount = itemView.context.getString(R.string.nis_symbol) + transaction.requestAmountFormatted
            val name = contactPhone.name
            itemView.findViewById<BnhpTextView>(ViewIds.transactionName).text = name
            // The shared companion builder adds pending, today or yesterday wording, or a date, to
            // the status description.
            itemView.findViewById<BnhpTextView>(ViewIds.txtStatus).text = HomeScreenAdapter.buildStatusText(transaction, view.context)
            itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).text = TextFormatter.removeQuotes(transaction.requestSubjectDescription)
            // Icon code 1 gives the plus drawable, 2 gives minus, and anything else gives the
            // sentinel -1.
            val iconResource = getIconResource(transaction.iconCode)
            // With no icon, the amount stays fully opaque only for the pending decision codes
            // listed below; every other code fades it to 0.3. Whenever an icon is shown, the
            // amount is fully opaque.
            if (iconResource == -1) {
                itemView.findViewById<ImageView>(ViewIds.ivTransactionStatus).visibility = View.GONE
                when (transaction.decisionCode) {
                    DecisionCode.INDIVIDUAL_REQUEST_PAYER_PENDING, DecisionCode.INDIVIDUAL_REQUEST_RECIPIENT_PENDING, DecisionCode.INDIVIDUAL_TRANSFER_PAYER_PENDING, DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_AFTER_APPROVAL, DecisionCode.BITCOM_PENDING, DecisionCode.LOAN_TRANSACTION, DecisionCode.CONSENT_PENDING, DecisionCode.DONATE_PENDING, DecisionCode.BUSINESS_TRANSFER_RECIPIENT_PENDING -> itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).alpha = 1f
                    else -> itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).alpha = .3f
                }
            } else {
                itemView.findViewById<ImageView>(ViewIds.ivTransactionStatus).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.ivTransactionStatus).setImageResource(iconResource)
                itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).alpha = 1f
            }
            itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).text = amount
            itemView.findViewById<BnhpTextView>(ViewIds.transactionName).isSelected = true
            itemView.findViewById<BnhpTextView>(ViewIds.txtStatus).isSelected = true
            itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).isSelected = true
            // The event id becomes the image's transition name. onItemClicked pairs the image with
            // this name.
            itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).transitionName = transaction.eventSerialId

            // The click handler is on frameContainer, not on the whole item view.
            itemView.findViewById<ClickableLinearLayout>(ViewIds.frameContainer).setOnClickListener { onItemClicked(transaction, it) }
            // Only the last row has its background replaced here.
            if (isLast) {
                itemView.background = itemView.context.getDrawable(R.drawable.upper_lower_line_pale_background)
            }
            // Built from the texts already placed on the views, so it must run after they are set.
            // iconCode 2 picks the charge wording; any other code picks debit.
            itemView.findViewById<ClickableLinearLayout>(ViewIds.frameContainer).contentDescription = StringBuilder()
                    .append(view.context.getString(if (transaction.iconCode == 2) R.string.accessibility_item_line_charge else R.string.accessibility_item_line_debit))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(view.context.getString(R.string.activity_credit_requested_string_for))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.transactionName).text)
                    .append(view.context.getString(R.string.accessibility_short_delay))
                    .append(view.context.getString(R.string.accessibility_reason_for))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).text)
                    .append(view.context.getString(R.string.accessibility_short_delay))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.txtStatus).text)
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(view.context.getString(R.string.for_amount_of))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).text)
                    .toString()
        }

        /**
         * Checks run in a fixed priority. History success data from SuccessScreenFactory wins.
         * Otherwise, group payer codes open the non-admin status screen, a group recipient pending
         * code fetches the event as admin, and bitcom or consent codes open the reference request.
         * Any other code does nothing.
         */
        private fun onItemClicked(transaction: HistoryItem, view: View) {
            val data = SuccessScreenFactory.createHistorySuccessData(view.context, transaction)
            if (data != null) {
                getFlowProvider().navigateTo(StartFlowDataModel(FlowStep.GENERAL_REFERENCE, SuccessFlow.createSuccessArgs(data), FrameMode.NO_FRAME))
            } else if (arrayOf(DecisionCode.GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL, DecisionCode.GROUP_REQUEST_PAYER_CANCELLED,
                            DecisionCode.GROUP_REQUEST_PAYER_REFUSED, DecisionCode.GROUP_REQUEST_PAYER_DONE,
                            DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING_AFTER_ERROR).contains(transaction.decisionCode)) {
                // Pairs the row image with the transition name that bindItem gave it.
                val pair = Pair<View, String>(itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction),
                        itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).transitionName)
                ActivityOptions.makeSceneTransitionAnimation(view.context as AppCompatActivity, pair)
                showNonAdminStatus(transaction)
            } else if (transaction.decisionCode == DecisionCode.GROUP_REQUEST_RECIPIENT_PENDING) {
                // Shows the flow dialog, then loads the event details as admin before navigating.
                bindEventSerial(transaction.eventSerialId)
            } else if (listOf(DecisionCode.BITCOM_PENDING, DecisionCode.BITCOM_REFUSED,
                            DecisionCode.BITCOM_COMPLETED, DecisionCode.BITCOM_CANCELLED).contains(transaction.decisionCode)) {
                openReferenceRequest(transaction)
            } else if (listOf(DecisionCode.CONSENT_PENDING, DecisionCode.CONSENT_REFUSE,
                            DecisionCode.CONSENT_COMPLETED, DecisionCode.CONSENT_CANCELED).contains(transaction.decisionCode)) {
                openReferenceRequest(transaction)
            }
        }

        /**
         * Business-type rows load a remote image, using a type-specific default as placeholder.
         * Person rows clear the inner image's background, drawable and padding, then show the
         * contact photo or the placeholder. Any exception is swallowed, so a failure leaves
         * whatever image the view already had.
         */
        private fun bindPhoto(transaction: HistoryItem, type: ItemType, transactionPhone: ContactPhone) {
            try {
                when (type) {
                    ItemType.BUSINESS_TRANSFER_TO_CLIENT_TRANSACTION, ItemType.BITCOM_TRANSACTION, ItemType.DONATE_TRANSACTION, ItemType.CONSENT_TRANSACTION -> {

                        // Only the four types of the outer branch reach here, so else resolves to
                        // the bitcom default.
                        val defaultImage =
                                when (type) {
                                    ItemType.DONATE_TRANSACTION -> R.drawable.donate_default
                                    ItemType.BUSINESS_TRANSFER_TO_CLIENT_TRANSACTION -> R.drawable.ic_b2c_default
                                    ItemType.CONSENT_TRANSACTION -> R.drawable.ic_permission
                                    else -> R.drawable.ic_bitcom_default
                                }
                        // An empty address loads nothing, so the row shows its placeholder, not a recycled image.
                        Picasso.get().load(transaction.imageUrl?.takeIf { it.isNotBlank() }).placeholder(defaultImage).into(object : Target {
                            // A loaded bitmap replaces the placeholder on the custom image view.
                            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                                itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setImage(bitmap)
                            }

                            // On failure nothing is set, so the placeholder that onPrepareLoad put
                            // in place stays visible.
                            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                            }

                            // Picasso calls this before loading, so the type's default shows while
                            // the image loads.
                            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                                itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setImage(placeHolderDrawable)
                            }
                        }.also { imageTarget = it })
                    }
                    else -> {
                        // Resetting these first stops a recycled holder from keeping a business
                        // image, background or padding from a previous bind.
                        itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).image.setBackgroundResource(0)
                        itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).image.setImageDrawable(null)
                        itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).image.setPadding(0, 0, 0, 0)
                        // Contact photos are used only when ContactPhoneFactory found the number
                        // in the contacts; otherwise the view's own placeholder is restored.
                        if (transactionPhone.isIsExistInContact) {
                            itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setImageByContact(transactionPhone)
                        } else {
                            itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).resetPlaceholder()
                        }
                    }
                }
            } catch (ignored: Exception) {
                //Empty catch block
            }

        }

        /**
         * The request joins the agreement serial id and device id from StaticFileStore with this
         * row's event id. It opens the GENERAL_ASMACHTA step without a frame.
         */
        private fun openReferenceRequest(transaction: HistoryItem) {
            val request = ReferenceXRequest(StaticFileStore.getAgreementDetails().agreementSerialId,
                    StaticFileStore.getAgreementDetails().deviceId, transaction.eventSerialId)
            getFlowProvider().navigateTo(StartFlowDataModel(FlowStep.GENERAL_ASMACHTA, ReferenceXFlow.createArgs(request), FrameMode.NO_FRAME))
        }
    }

    /**
     * Row for group requests. Its layout depends on whether the user is the group's recipient or a
     * payer.
     */
    class GroupItemVH(private val view: View, flowProvider: FlowNavigator) : BaseItemViewHolder(view, flowProvider) {

        fun bindGroupItem(item: HistoryItem) {

            // Only a contact match sets the image here. For the group codes below, the group
            // circle image set afterwards replaces it.
            val groupPhone = ContactPhoneFactory.create(item.fullPhoneNumber, item.fullName, item.decisionCode)
            if (groupPhone.isIsExistInContact) {
                itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setImageByContact(groupPhone)
            }
            // A recipient-pending group shows the amount deposited so far; every other code shows
            // the requested amount. For an enum, === compares the same constant as ==.
            itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).text = if (item.decisionCode === DecisionCode.GROUP_REQUEST_RECIPIENT_PENDING)
                itemView.context.getString(R.string.nis_symbol) + item.depositingAmountFormatted
            else
                itemView.context.getString(R.string.nis_symbol) + item.requestAmountFormatted

            // This when both changes views and yields the name text. For a recipient-pending group
            // the name is hidden and the subject's end is constrained to the amount's start, so
            // the subject takes the freed width. The group image and a different typeface are
            // applied, and the name text becomes empty.
            itemView.findViewById<BnhpTextView>(ViewIds.transactionName).text = when (item.decisionCode) {
                DecisionCode.GROUP_REQUEST_RECIPIENT_PENDING -> {
                    itemView.findViewById<BnhpTextView>(ViewIds.transactionName).visibility = View.GONE
                    val c = ConstraintSet()
                    c.clone(itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).parent as ConstraintLayout)
                    c.connect(itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).id, ConstraintSet.END,
                            itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).id, ConstraintSet.START)
                    c.applyTo(itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).parent as ConstraintLayout)

                    // getGroupImageById maps the item's imageId to a drawable resource, which is
                    // drawn as a circle over a 20%-alpha black circle background.
                    itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setCircleImage(ContextCompat.getDrawable(itemView.context,
                            StaticFileStore.getMutual().getGroupImageById(item.imageId).circleImage))
                    itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setBackgroundResource(R.drawable.black_20_alpha_circle)

                    itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).typeface = FontHelper.loadTypeface(FontType.getFontFileName(5), itemView.context)

                    itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).text = TextFormatter.removeQuotes(item.requestSubjectDescription)
                    ""
                }
                // Payer-side codes show the name again, since a recycled holder may have hidden
                // it, and use the same group image and subject.
                DecisionCode.GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL, DecisionCode.GROUP_REQUEST_PAYER_CANCELLED, DecisionCode.GROUP_REQUEST_PAYER_REFUSED, DecisionCode.GROUP_REQUEST_PAYER_DONE, DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING_AFTER_ERROR -> {
                    itemView.findViewById<BnhpTextView>(ViewIds.transactionName).visibility = View.VISIBLE
                    itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setCircleImage(ContextCompat.getDrawable(itemView.context,
                            StaticFileStore.getMutual().getGroupImageById(item.imageId).circleImage))
                    itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setBackgroundResource(R.drawable.black_20_alpha_circle)
                    itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).text = TextFormatter.removeQuotes(item.requestSubjectDescription)
                    groupPhone.name
                }
                else -> ""
            }
            // Status wording comes from the same companion builder as individual rows.
            itemView.findViewById<BnhpTextView>(ViewIds.txtStatus).text = HomeScreenAdapter.buildStatusText(item, view.context)
            val iconResource = getIconResource(item.iconCode)
            // Unlike individual rows, a missing icon always fades the amount to 0.3, whatever the
            // decision code.
            if (iconResource == -1) {
                itemView.findViewById<ImageView>(ViewIds.ivTransactionStatus).visibility = View.GONE
                itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).alpha = .3f

            } else {
                itemView.findViewById<ImageView>(ViewIds.ivTransactionStatus).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.ivTransactionStatus).setImageResource(iconResource)
                itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).alpha = 1f
            }
            itemView.findViewById<BnhpTextView>(ViewIds.transactionName).isSelected = true
            itemView.findViewById<BnhpTextView>(ViewIds.txtStatus).isSelected = true
            itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).isSelected = true
            // The transition name is read back in onGroupItemClicked for the scene transition
            // pair.
            itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).transitionName = item.eventSerialId

            itemView.findViewById<ClickableLinearLayout>(ViewIds.frameContainer).setOnClickListener { onGroupItemClicked(item, it) }
            // Same spoken layout as individual rows. It reads the texts set above, so it has to
            // stay after them.
            itemView.findViewById<ClickableLinearLayout>(ViewIds.frameContainer).contentDescription = StringBuilder()
                    .append(view.context.getString(if (item.iconCode == 2) R.string.accessibility_item_line_charge else R.string.accessibility_item_line_debit))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(view.context.getString(R.string.activity_credit_requested_string_for))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.transactionName).text)
                    .append(view.context.getString(R.string.accessibility_short_delay))
                    .append(view.context.getString(R.string.accessibility_reason_for))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).text)
                    .append(view.context.getString(R.string.accessibility_short_delay))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.txtStatus).text)
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(view.context.getString(R.string.for_amount_of))
                    .append(view.context.getString(R.string.accessibility_space))
                    .append(itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).text)
                    .toString()
        }

        /**
         * Same priority as onItemClicked for success data and group codes. There are no bitcom or
         * consent branches here.
         */
        private fun onGroupItemClicked(item: HistoryItem, view: View) {
            val data = SuccessScreenFactory.createHistorySuccessData(view.context, item)
            if (data != null) {
                getFlowProvider().navigateTo(StartFlowDataModel(FlowStep.GENERAL_REFERENCE, SuccessFlow.createSuccessArgs(data), FrameMode.NO_FRAME))
            } else if (arrayOf(DecisionCode.GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL, DecisionCode.GROUP_REQUEST_PAYER_CANCELLED,
                            DecisionCode.GROUP_REQUEST_PAYER_REFUSED, DecisionCode.GROUP_REQUEST_PAYER_DONE,
                            DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING_AFTER_ERROR).contains(item.decisionCode)) {
                val pair = Pair<View, String>(itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction),
                        itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).transitionName)
                ActivityOptions.makeSceneTransitionAnimation(view.context as AppCompatActivity, pair)
                showNonAdminStatus(item)
            } else if (item.decisionCode == DecisionCode.GROUP_REQUEST_RECIPIENT_PENDING) {
                bindEventSerial(item.eventSerialId)
            }
        }
    }

    /**
     * Row for a campaign coupon. Used and unused coupons differ in tint, background opacity, terms
     * text and a trailing check icon.
     */
    class CouponVH(view: View) : SimpleViewHolder(view) {

        fun bindCouponItem(item: HistoryItem, flowProvider: FlowNavigator) {
            // Setup background.
            itemView.findViewById<ClickableLinearLayout>(ViewIds.couponContainer).setBackgroundResource(R.drawable.konffeti_bg)

            // Setup coupon state
            if (item.isCouponUsedSwitch) {
                // A used coupon gets a tinted logo holder, its background alpha drops to 100 of
                // 255, and a check drawable is scaled to 12dp wide with the height kept in
                // proportion. Example: if 12dp is 36px and the drawable is 30 by 20, the ratio is
                // 1.5 and the height is 24.
                itemView.findViewById<FrameLayout>(ViewIds.couponLogoHolder).setBackgroundColor(Color.parseColor("#28172c44"))
                // Alpha is set in both branches, so a recycled holder does not keep the faded look
                // of a used coupon.
                itemView.findViewById<ClickableLinearLayout>(ViewIds.couponContainer).background.alpha = 100
                val dw = ContextCompat.getDrawable(itemView.context, R.drawable.white_v)
                val aspectRatio = dw!!.intrinsicWidth.toFloat() / dw.intrinsicHeight
                val w = DisplayUtils.dpToPxSystem(12)
                val h = Math.round(w / aspectRatio)
                dw.setBounds(0, 0, w, h)

                itemView.findViewById<BnhpTextView>(ViewIds.couponTerms).setCompoundDrawables(null, null, dw, null)
                // The used date is converted from the server pattern yyyy-MM-dd HH:mm:ss to
                // dd.MM.yy before being placed in coupon_used_at.
                itemView.findViewById<BnhpTextView>(ViewIds.couponTerms).text = itemView.context.getString(R.string.coupon_used_at,
                        DateFormatter.convertDate(item.executingUpdatingTimestamp,
                                "yyyy-MM-dd HH:mm:ss",
                                "dd.MM.yy"))
            } else {
                itemView.findViewById<FrameLayout>(ViewIds.couponLogoHolder).setBackgroundColor(Color.parseColor("#21ffffff"))
                itemView.findViewById<ClickableLinearLayout>(ViewIds.couponContainer).background.alpha = 255
                // Removes the check icon that a used coupon may have left on this recycled view.
                itemView.findViewById<BnhpTextView>(ViewIds.couponTerms).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                // Unused coupons show the expiration date in the same dd.MM.yy form inside
                // coupon_terms.
                itemView.findViewById<BnhpTextView>(ViewIds.couponTerms).text = itemView.context.getString(R.string.coupon_terms,
                        DateFormatter.convertDate(item.couponExpirationTimestamp,
                                "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"))
            }

            itemView.findViewById<BnhpTextView>(ViewIds.couponTitle).text = item.campaignDescription

            // The business icon is loaded directly into the ImageView, with no placeholder.
            Picasso.get().load(item.businessIconUrl).into(itemView.findViewById<ImageView>(ViewIds.couponImage))
            // The whole item view is clickable, not only an inner container.
            itemView.setOnClickListener { onCouponClicked(flowProvider, item, it) }
        }

        private fun onCouponClicked(flowProvider: FlowNavigator, item: HistoryItem, it: View) {
            // Opens the COUPON step with the coupon's serial id and null as the second argument.
            flowProvider.navigateTo(StartFlowDataModel(FlowStep.COUPON, CouponFlow.createArgs(item.couponSerialId, null), FrameMode.NO_FRAME))

        }
    }

    /**
     * Row for a loan transaction, built on the individual-row layout. imageTarget keeps the
     * Picasso Target referenced from the holder.
     */
    class LoanItemVH(itemView: View, flowProvider: FlowNavigator) : BaseItemViewHolder(itemView, flowProvider) {
        private val rootView: View
        private var imageTarget: Target? = null

        init {
            rootView = itemView
        }

        /**
         * Status is the status description, a space, and the execution date in dd.MM.yy. The
         * amount uses the item's own currency symbol instead of nis_symbol.
         */
        fun bindLoanItem(transaction: HistoryItem) {
            itemView.findViewById<BnhpTextView>(ViewIds.transactionName).text = transaction.fullName
            itemView.findViewById<BnhpTextView>(ViewIds.txtSubject).text = transaction.requestSubjectDescription
            itemView.findViewById<BnhpTextView>(ViewIds.txtStatus).text = transaction.requestStatusDescription + " " + DateFormatter.convertDate(transaction.executingUpdatingTimestamp, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")
            itemView.findViewById<BnhpTextView>(ViewIds.txtAmount).text = transaction.currencySymbol + transaction.requestAmountFormatted
            itemView.findViewById<ImageView>(ViewIds.ivTransactionStatus).setImageResource(getIconResource(transaction.iconCode))
            // The bank logo resource is the placeholder until the item's image loads into the
            // custom image view.
            Picasso.get().load(transaction.imageUrl).placeholder(R.drawable.ic_bank_hapoalim_logo).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setImage(bitmap)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    itemView.findViewById<CustomPlaceHolderImageView>(ViewIds.ivTransaction).setImage(placeHolderDrawable)
                }
            }.also { imageTarget = it })
            itemView.setOnClickListener { onLoanClicked(this, transaction, it) }
        }

        private fun onLoanClicked(loanItemViewHolder: LoanItemVH,
                                  transaction: HistoryItem,
                                  it: View) {
            loanItemViewHolder.openLoanReference(transaction)
        }

        /**
         * The fully qualified name resolves to LoanReferenceAction in the adapters package. It is
         * wrapped in an OutSourceParcel so SuccessFlow can build the reference screen.
         */
        private fun openLoanReference(transaction: HistoryItem) {
            getFlowProvider().navigateTo(StartFlowDataModel(FlowStep.GENERAL_REFERENCE,
                    SuccessFlow.bundleOutSource(SuccessFlow.OutSourceParcel(com.valvinia.payments.paymentsapp.adapters.LoanReferenceAction(transaction))), FrameMode.NO_FRAME))
        }

        class LoanReferenceAction(internal val transaction: HistoryItem)
    }

    /**
     * Row for a wallet card transaction. It shows the merchant name, amount, card brand, card
     * suffix, status icon and execution date.
     */
    class WalletTransactionItemVH(itemView: View, flowProvider: FlowNavigator) : BaseItemViewHolder(itemView, flowProvider) {
        private val rootView: View

        /**
         * Padding is applied once, when the holder is created, so it carries over every rebind.
         */
        init {
            rootView = itemView
            itemView.setPadding(DisplayUtils.dpToPxSystem(8), 8, DisplayUtils.dpToPxSystem(8), DisplayUtils.dpToPxSystem(8))
        }

        /**
         * Returns the root view after filling it.
         */
        fun bindCardItem(transaction: HistoryItem, hceListener: CardInfo?): View {
            val itemView = rootView
            itemView.findViewById<BnhpTextView>(ViewIds.purpose).text = transaction.fullName
            itemView.findViewById<BnhpTextView>(ViewIds.amount).text = transaction.currencySymbol + transaction.requestAmountFormatted
            // cardBrandCode must hold a decimal integer, because Integer.parseInt throws
            // NumberFormatException otherwise. When the parsed brand has no symbol, the brand
            // image is left as it was.
            val cardBrandImage = CardBrandCode.parse(Integer.parseInt(transaction.cardBrandCode)).symbol
            if (cardBrandImage != null) {
                itemView.findViewById<AppCompatImageView>(ViewIds.sda).setImageResource(cardBrandImage)
            }
            itemView.findViewById<BnhpTextView>(ViewIds.cardNumber).text = transaction.plasticCardNumberSuffix

            itemView.findViewById<AppCompatImageView>(ViewIds.statusImg).setImageResource(getIconResource(transaction.iconCode))
            // A fixed literal prefix is followed by the execution date converted to dd.MM.yy.
            itemView.findViewById<BnhpTextView>(ViewIds.execDate).text = " בוצע ב- " + DateFormatter.convertDate(transaction.executingUpdatingTimestamp, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {}

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            }
            Picasso.get().load(transaction.imageUrl).placeholder(R.drawable.ic_emv_blue).into(target)

            // Tapping the row opens the card reference screen with the CardInfo captured at this
            // bind.
            itemView.setOnClickListener { onCardClicked(this, transaction, hceListener, it) }
            return itemView
        }

        private fun onCardClicked(walletTransactionViewHolder: WalletTransactionItemVH,
                                  transaction: HistoryItem,
                                  hceListener: CardInfo?,
                                  it: View) {

            walletTransactionViewHolder.openCardReference(transaction, hceListener)
        }

        /**
         * hceListener must be non-null when the row is tapped, because the !! throws otherwise.
         * Both the transaction and the CardInfo go into a WalletReferenceAction that SuccessFlow
         * runs.
         */
        private fun openCardReference(transaction: HistoryItem, hceListener: CardInfo?) {
            getFlowProvider().navigateTo(StartFlowDataModel(FlowStep.GENERAL_REFERENCE,
                    SuccessFlow.bundleOutSource(SuccessFlow.OutSourceParcel(com.valvinia.payments.paymentsapp.adapters.WalletReferenceAction(transaction, hceListener!!))), FrameMode.NO_FRAME))
        }

        class WalletReferenceAction(internal val transaction: HistoryItem, internal val hceListener: CardInfo?)
    }

    /**
     * Row for a bitcard transaction, on the same layout as wallet rows, with a different
     * placeholder and reference action.
     */
    class BitcardTransactionItemVH(itemView: View, flowProvider: FlowNavigator) : BaseItemViewHolder(itemView, flowProvider) {
        private val rootView: View

        init {
            rootView = itemView
            itemView.setPadding(DisplayUtils.dpToPxSystem(8), 8, DisplayUtils.dpToPxSystem(8), DisplayUtils.dpToPxSystem(8))
        }

        fun bindBitcardItem(transaction: HistoryItem): View {
            val itemView = rootView
            itemView.findViewById<BnhpTextView>(ViewIds.purpose).text = transaction.fullName
            itemView.findViewById<BnhpTextView>(ViewIds.amount).text = transaction.currencySymbol + transaction.requestAmountFormatted
            // The same parseInt precondition as wallet rows applies: cardBrandCode must be a
            // decimal integer.
            val cardBrandImage = CardBrandCode.parse(Integer.parseInt(transaction.cardBrandCode)).symbol
            if (cardBrandImage != null) {
                itemView.findViewById<AppCompatImageView>(ViewIds.sda).setImageResource(cardBrandImage)
            }
            itemView.findViewById<BnhpTextView>(ViewIds.cardNumber).text = transaction.plasticCardNumberSuffix

            itemView.findViewById<AppCompatImageView>(ViewIds.statusImg).setImageResource(getIconResource(transaction.iconCode))
            itemView.findViewById<BnhpTextView>(ViewIds.execDate).text = " בוצע ב- " + DateFormatter.convertDate(transaction.executingUpdatingTimestamp, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {

                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            }
            Picasso.get().load(transaction.imageUrl).placeholder(R.drawable.ic_bitcard_round_default).into(target)

            itemView.setOnClickListener { onBitcardClicked(this, transaction, it) }
            return itemView
        }

        private fun onBitcardClicked(bitcardTransactionViewHolder: BitcardTransactionItemVH,
                                     transaction: HistoryItem,
                                     it: View) {
            bitcardTransactionViewHolder.openBitcardReference(transaction)
        }

        private fun openBitcardReference(transaction: HistoryItem) {
            // The fully qualified ReferenceDetailsAction from the adapters package carries the
            // transaction into SuccessFlow's reference screen.
            getFlowProvider().navigateTo(StartFlowDataModel(FlowStep.GENERAL_REFERENCE,
                    SuccessFlow.bundleOutSource(SuccessFlow.OutSourceParcel(com.valvinia.payments.paymentsapp.adapters.ReferenceDetailsAction(transaction))), FrameMode.NO_FRAME))
        }

        class ReferenceDetailsAction(internal val transaction: HistoryItem)
    }

    /**
     * Holds an expandable list of card-tap transactions. Its inner adapter is created on the first
     * bind and only fed new data afterwards.
     */
    class HceTapTransactionsViewHolder(view: View) : SimpleViewHolder(view) {
        private var hceAdapter: TransactionHistoryAdapter? = null

        fun bindHceTransactions(hceTransactions: List<CardTransactionInfo>,
                                hceListener: CardInfo?,
                                flowProvider: FlowNavigator) {
            // On the first bind, the expand icon is set to the top, and the TransactionListener
            // captures flowProvider and hceListener. Later calls to setHceListener do not reach
            // that listener.
            if (hceAdapter == null) {
                itemView.findViewById<BnhpExpandableView>(ViewIds.expandableLayout)
                        .setIconGravity(BnhpExpandableView.IconGravity.TOP, 0)
                hceAdapter = TransactionHistoryAdapter(TransactionListener(
                        flowProvider,
                        this,
                        hceListener))
                hceAdapter!!.bindData(hceTransactions)
                itemView.findViewById<BnhpExpandableView>(ViewIds.expandableLayout).setAdapter(hceAdapter!!)
            } else {
                hceAdapter?.bindData(hceTransactions)
            }
            // The expand icon appears only when there is more than one transaction. Example: a
            // single transaction hides it.
            itemView.findViewById<BnhpExpandableView>(ViewIds.expandableLayout).setExpendIconVisibility(hceTransactions.size > 1)
        }
    }

    /**
     * Shared by history rows that navigate. It holds the FlowNavigator and provides the admin and
     * non-admin status paths.
     */
    abstract class BaseItemViewHolder(view: View, private val flowProvider: FlowNavigator) : SimpleViewHolder(view) {

        /**
         * Null and any code other than 1 or 2 give -1, which callers treat as having no status
         * icon.
         */
        fun getIconResource(iconCode: Int?): Int {
            if (iconCode != null) {
                return when (iconCode) {
                    1 -> R.drawable.plus
                    2 -> R.drawable.minus
                    else -> -1
                }
            }
            return -1
        }

        fun getFlowProvider(): FlowNavigator {
            return flowProvider
        }

        /**
         * The admin status screen opens inside a frame, using the fetched response and its
         * decision code.
         */
        private fun showEventDetails(eventSerialId: String, result: RetrieveEventDetailsAsAdminResponse) {
            flowProvider.navigateTo(StartFlowDataModel(FlowStep.REQUEST_STATUS_AS_ADMIN, EventManageFlow.createArgs(result, eventSerialId, result.decisionCode), FrameMode.FRAME))
        }

        /**
         * The non-admin status screen gets the event id, decision code and the item itself. The
         * other two arguments are null.
         */
        private fun openNonAdminStatus(item: HistoryItem) {
            flowProvider.navigateTo(StartFlowDataModel(FlowStep.REQUEST_STATUS_AS_NON_ADMIN,
                    RequestStatusFlow.newArgs(null, item.eventSerialId, item.decisionCode, null, item), FrameMode.FRAME))
        }

        /**
         * A progress dialog is shown before the request and dismissed in both callbacks. Only a
         * successful response goes on to the admin details screen; after an error the user stays
         * on the list.
         */
        protected fun bindEventSerial(eventSerialId: String) {

            flowProvider.showDialog()
            ApiClientFactory.getExtendedClient().getEventDetailsAsAdmin(StaticFileStore.getAgreementDetails().agreementSerialId,
                    StaticFileStore.getAgreementDetails().deviceId,
                    eventSerialId).enqueue(object : NetworkCallback<RetrieveEventDetailsAsAdminResponse>() {
                override fun onRestError(error: DefaultRestError) {
                    getFlowProvider().dismissDialog()
                }

                override fun onData(result: RetrieveEventDetailsAsAdminResponse) {
                    getFlowProvider().dismissDialog()
                    showEventDetails(eventSerialId, result)
                }
            })
        }

        protected fun showNonAdminStatus(item: HistoryItem) {
            openNonAdminStatus(item)
        }
    }

    /**
     * Connects TransactionHistoryAdapter events to navigation and to the background of the
     * card-tap row's expandable area.
     */
    class TransactionListener(private val flowProvider: FlowNavigator?,
                              private val holder: HomeScreenAdapter.HceTapTransactionsViewHolder,
                              private val hceListener: CardInfo?) : TransactionHistoryAdapter.TransactionListener {

        /**
         * flowProvider must be non-null for a row tap. The tapped transaction and hceListener go
         * into a CardTapReferenceAction.
         */
        override fun onRowClick(transaction: CardTransactionInfo) {
            flowProvider!!.navigateTo(StartFlowDataModel(FlowStep.GENERAL_REFERENCE,
                    SuccessFlow.bundleOutSource(SuccessFlow.OutSourceParcel(CardTapReferenceAction(transaction, hceListener))), FrameMode.NO_FRAME))
        }

        /**
         * Expands the list with animation and turns the empty area white.
         */
        override fun onMoreClick() {
            holder.itemView.findViewById<BnhpExpandableView>(ViewIds.expandableLayout).animateExpand()
            holder.itemView.findViewById<LinearLayout>(ViewIds.emptyLayout).setBackgroundColor(Color.WHITE)
        }

        /**
         * Opening and closing switch the empty area between two line backgrounds.
         */
        override fun onTransactionHistoryOpen() {
            holder.itemView.findViewById<LinearLayout>(ViewIds.emptyLayout).setBackgroundResource(R.drawable.bg_line_above_below_light_gray)
        }

        override fun onTransactionHistoryClosed() {
            holder.itemView.findViewById<LinearLayout>(ViewIds.emptyLayout).setBackgroundResource(R.drawable.bg_top_bottom_line_light_gray)
        }

    }

    /**
     * An inner class because bindRefreshButton belongs to the adapter and reads its refresh flags.
     * The button is looked up inside the root group.
     */
    inner class HistoryTransactionErrorVH(view: View) : SimpleViewHolder(view) {

        fun bindRetryListener(listener: RefreshListener) {
            val refreshBtn = itemView.findViewById<ViewGroup>(R.id.root).findViewById<LoaderButton>(R.id.refresh)
            val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
            bindRefreshButton(refreshBtn, progressBar, listener)
        }
    }

    /**
     * Same lookup and binding as the history error row, for the waiting-transactions error layout.
     */
    inner class WaitingTransactionErrorVH(view: View) : SimpleViewHolder(view) {

        fun bindRetryListener(listener: RefreshListener) {
            val refreshBtn = itemView.findViewById<ViewGroup>(R.id.root).findViewById<LoaderButton>(R.id.refresh)
            val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
            bindRefreshButton(refreshBtn, progressBar, listener)
        }
    }

    /**
     * The combined error layout is searched for the button directly, without going through a root
     * group.
     */
    inner class WaitingAndHistoryTransactionErrorVH(view: View) : SimpleViewHolder(view) {

        fun bindRetryListener(listener: RefreshListener) {
            val refreshBtn = itemView.findViewById<LoaderButton>(R.id.refresh)
            val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
            bindRefreshButton(refreshBtn, progressBar, listener)
        }
    }
    // endregion


    override fun startLoading() {
        // Requests the next page older than the last shown dates of both feeds. A null date is
        // sent as an empty string. An error reports the LOADING_MORE_HISTORY crash type and ends
        // loading. Data is appended to currentCollection in place, and the base class is notified.
        ApiClientFactory.getExtendedClient().getCompletedTransactions(currentCollection.getBitLastDisplayDate().orEmpty(), currentCollection.getAggregatorFeedLastDisplayDate().orEmpty()).enqueue(object : NetworkCallback<HistoryFeed>() {
            override fun onRestError(defaultRestError: DefaultRestError?) {
                CrashReporter.report(CrashReporter.CrashType.LOADING_MORE_HISTORY)
                finishLoading()
            }

            override fun onData(historyFeed: HistoryFeed?) {
                if (historyFeed != null) {
                    currentCollection.addMoreInformation(historyFeed)
                    notifyMoreItemsLoaded()
                }
            }
        })
    }

    /**
     * Paging continues only while the collection reports more data and the completed-transactions
     * paging feature is enabled.
     */
    override fun hasMoreItems(): Boolean {
        return currentCollection.hasMoreInformation() && StaticFileStore.getFeaturesMap().transactionsCompletedPaigingEnabled
    }

    /**
     * Runs a first diff with the old size capped at the smaller count. If that pass flags a
     * difference, a second uncapped diff is run and its result kept. Example: with 12 rows shown
     * and 10 pending, the first pass treats the old size as 10. The return value is haveDifference
     * of whichever callback ran last.
     */
    fun updateHistory(newPaymentHistory: HistoryFeedState, hceHistory: List<CardTransactionInfo>?): Boolean {
        pendingCollection = HomeScreenAdapterCollection(newPaymentHistory, hceHistory?.toMutableList())

        val diffCallBack = object : HomeScreenAdapterCollection.DiffCallBack(currentCollection, pendingCollection!!) {
            override fun getOldListSize(): Int {
                return Math.min(currentCollection.getCount(), pendingCollection!!.getCount())
            }
        }
        diffResult = DiffUtil.calculateDiff(diffCallBack)
        var result: HomeScreenAdapterCollection.DiffCallBack = diffCallBack
        if (diffCallBack.haveDifference) {
            result = HomeScreenAdapterCollection.DiffCallBack(currentCollection,
                    pendingCollection!!)
            diffResult = DiffUtil.calculateDiff(result)
        }
        return result.haveDifference
    }

    /**
     * Pausing only makes the next bindRefreshButton skip startLoading. The button is still
     * disabled if it is loading.
     */
    fun markRefreshPaused() {
        // Only a running refresh timer can be paused.
        if (refreshTimerRunning) {
            refreshPaused = true
        }
    }

    /**
     * updateHistory must have run first, because pendingCollection is dereferenced with !!. The
     * first pending waiting transaction is reported before the swap. The collection is swapped
     * before the diff is dispatched, so any rebinding triggered by the dispatch reads the new
     * data.
     */
    fun applyPendingCollection() {
        if (pendingCollection?.getWaitingItems() != null) {
            val waitingTransaction = pendingCollection?.getWaitingItems()?.mWaitingTransactions?.get(0)
            if (waitingTransaction != null) {
                viewPagerPageSelectedListener.onWaitingTransactionSelected(waitingTransaction)
            }
        }

        currentCollection = pendingCollection!!
        diffResult?.dispatchUpdatesTo(this)
    }

    /**
     * Set by bindRefreshButton and onRefreshClick. Inside this class it is read only through
     * isRefreshButtonShown.
     */
    fun setRefreshButtonShown(refreshButtonShown: Boolean) {
        this.refreshButtonShown = refreshButtonShown
    }

    /**
     * Also called by the LoaderButton's end callback and by onRefreshClick.
     */
    fun setRefreshTimerRunning(refreshTimerRunning: Boolean) {
        this.refreshTimerRunning = refreshTimerRunning
    }

    fun setRefreshPaused(refreshPaused: Boolean) {
        this.refreshPaused = refreshPaused
    }

    fun isRefreshButtonShown(): Boolean {
        return refreshButtonShown
    }

    fun isRefreshTimerRunning(): Boolean {
        return refreshTimerRunning
    }

    /**
     * Affects wallet and card-tap rows bound after this call. An existing TransactionListener
     * keeps the value it captured.
     */
    fun setHceListener(hceListener: CardInfo?) {
        this.hceListener = hceListener
    }

    /**
     * Cases: if the timer is not running, the button is enabled and both flags are cleared. If it
     * is running and not paused, the countdown restarts for the configured duration, and the
     * button is disabled while loading. If it is running and paused, there is no restart; the
     * button is disabled only if it is still loading, otherwise the flags are cleared.
     */
    private fun bindRefreshButton(refreshButton: LoaderButton,
                                  progressBar: ProgressBar,
                                  refreshClickListener: RefreshListener) {
        refreshButtonShown = true
        // The countdown length comes from StaticFileStore's mutual data on every bind.
        val duration = StaticFileStore.getMutual().refreshTimerDuration
        progressBar.visibility = INVISIBLE
        refreshButton.visibility = VISIBLE
        refreshButton.isEnabled = true
        if (refreshTimerRunning && !refreshPaused) {
            refreshButton.startLoading(duration)
        }
        if (refreshTimerRunning && refreshButton.isLoading()) {
            refreshButton.isEnabled = false
        } else {
            refreshTimerRunning = false
            refreshPaused = false
        }
        // The click handler and end listener are replaced on each bind, so a recycled button
        // reports to this adapter's current state.
        refreshButton.setOnClickListener { onRefreshClick(progressBar, this@HomeScreenAdapter, refreshClickListener, it) }
        refreshButton.loadingEndsListener = (object : LoaderButton.LoadingEndsListener {
            // When the countdown finishes, both flags are cleared, so the next bind leaves the
            // button enabled.
            override fun onLoadingEnded() {
                setRefreshTimerRunning(false)
                setRefreshPaused(false)
            }
        })
    }

    /**
     * The tap swaps the button for a progress bar, marks the timer running and the button hidden,
     * then asks the listener to refresh. Because the timer is now running, the next bind of an
     * error row starts the countdown on its button.
     */
    private fun onRefreshClick(progressBar: ProgressBar,
                               adapter: HomeScreenAdapter,
                               refreshClickListener: RefreshListener,
                               view: View) {

        progressBar.visibility = VISIBLE
        view.visibility = View.INVISIBLE
        adapter.setRefreshTimerRunning(true)
        adapter.setRefreshButtonShown(false)
        refreshClickListener.onRefresh()

    }

    /**
     * When SuccessFlow runs it, it builds card-transaction success data from the tap and the
     * CardInfo and returns it through the callback.
     */
    class CardTapReferenceAction(internal val transaction: CardTransactionInfo, internal val hceListener: CardInfo?) : SuccessFlow.OutSourceCode {
        override fun handle(context: Context, callback: SuccessFlow.SuccessCallback) =
            callback.onSuccess(SuccessScreenFactory.createCardTransactionSuccess(context, transaction, hceListener))
    }

    companion object {

        /**
         * Starts with the trimmed status, or the event status when the request status is empty.
         * Pending codes add the pending wording; other codes add the in wording only past one day.
         * Then 0 adds today, 1 adds yesterday, -1 leaves only the status, and other values add a
         * space and the dd.MM.yy date. Example: a completed item with a difference of 3 gives
         * status, space, in wording, space, date.
         */
        fun buildStatusText(item: HistoryItem, context: Context): StringBuilder {
            val stringBuilder = StringBuilder()

            // TextUtils.isEmpty is true for both null and the empty string, so either one falls
            // back to the event status.
            var status = if (TextUtils.isEmpty(item.requestStatusDescription))
                item.eventStatusDescription
            else
                item.requestStatusDescription
            stringBuilder.append(status.trim())

            // With by lazy, daysDiff is computed once, on first read, and both whens below share
            // that value.
            val timeDiff by lazy { DateFormatter.daysDiff(item.executingUpdatingTimestamp, "yyyy-MM-dd HH:mm:ss") }
            stringBuilder.append(" ")

            when (item.decisionCode) {
                DecisionCode.BUSINESS_TRANSFER_RECIPIENT_PENDING, DecisionCode.INDIVIDUAL_REQUEST_PAYER_PENDING, DecisionCode.INDIVIDUAL_REQUEST_RECIPIENT_PENDING, DecisionCode.INDIVIDUAL_TRANSFER_PAYER_PENDING, DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING, DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING_AFTER_ERROR, DecisionCode.DONATE_PENDING, DecisionCode.BITCOM_PENDING, DecisionCode.BITCOM_CANCELLED, DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_AFTER_APPROVAL -> stringBuilder.append(
                        context.getString(R.string.home_adapter_date_strings_pending))
                else -> {
                    // Only differences above 1 add the in wording. A difference of 0 or 1 goes
                    // straight to the today or yesterday wording.
                    if (timeDiff > 1)
                        stringBuilder.append(context.getString(R.string.home_adapter_date_strings_in))
                }
            }

            // Add day and time.
            when (timeDiff) {
                0 -> stringBuilder.append(context.getString(R.string.home_adapter_date_strings_today))
                1 -> stringBuilder.append(context.getString(R.string.home_adapter_date_strings_yesterday))
                -1 -> {
                    // A difference of -1 clears everything built so far, including the pending
                    // wording and the trailing space, and rebuilds only the trimmed status.
                    stringBuilder.delete(0, stringBuilder.length)
                    status = if (TextUtils.isEmpty(item.requestStatusDescription))
                        item.eventStatusDescription
                    else
                        item.requestStatusDescription
                    stringBuilder.append(status.trim())
                }
                else -> {
                    stringBuilder.append(" ")

                    stringBuilder.append(DateFormatter.convertDate(item.executingUpdatingTimestamp,
                            "yyyy-MM-dd HH:mm:ss",
                            "dd.MM.yy"))
                }
            }
            return stringBuilder
        }
    }
}
