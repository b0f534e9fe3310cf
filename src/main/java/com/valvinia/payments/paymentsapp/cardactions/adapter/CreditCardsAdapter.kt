/*
 * Shows a list of card states in a RecyclerView, choosing one of three layouts per item.
 * getItemViewType maps each CreditCardState subtype to a CardViewType code. onCreateViewHolder
 * turns that code back into the matching holder, and onBindViewHolder passes the state at that
 * position to the holder's bind. The adapter keeps the caller's ArrayList as its backing list:
 * updateCards diffs it against a new list, dispatches the changes and then refills it in place. A
 * click listener set through setCardClickListener is passed only to empty-card holders, and only
 * to those created after it was set.
 */
package com.valvinia.payments.paymentsapp.cardactions.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.utils.setImageWithCorners
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWalletData
import com.valvinia.payments.paymentsapp.wallet.cardstate.CreditCardState

/**
 * Adapter for credit cards list
 */
class CreditCardsAdapter(
    private val creditCards: ArrayList<CreditCardState>
) : RecyclerView.Adapter<CreditCardsAdapter.CardViewHolder>() {

    /**
     * Read only when an empty-card holder is created, so holders made before setCardClickListener
     * keep a null listener and their clicks do nothing.
     */
    private var cardClickListener: CardClickListener? = null

    /**
     * Each code is the RecyclerView view type: getItemViewType emits it and fromCode turns it
     * back, so the codes must stay distinct and agree in both places.
     */
    enum class CardViewType(val code: Int) {
        EMPTY_CREDIT_CARD(1), BIT_CARD_DISABLE(2), CREDIT_CARD(3);

        companion object {
            /**
             * Any code other than 1, 2 or 3 throws IllegalArgumentException.
             */
            fun fromCode(code: Int): CardViewType =
                when (code) {
                    1 -> EMPTY_CREDIT_CARD
                    2 -> BIT_CARD_DISABLE
                    3 -> CREDIT_CARD
                    else -> throw IllegalArgumentException(" try to parse code $code, no match ViewHolderType found")
                }
        }
    }

    /**
     * Common base so onBindViewHolder can call bind without knowing which layout was inflated.
     */
    abstract class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(cardProperties: CreditCardState)
    }

    class CreditCardViewHolder(view: View) : CardViewHolder(view) {
        /**
         * States other than CardDetails leave the view as inflated, and the adapter creates this
         * holder only for the CREDIT_CARD view type, which getItemViewType gives to CardDetails.
         */
        override fun bind(cardProperties: CreditCardState) {
            if (cardProperties is CreditCardState.CardDetails) {
                bindCardImage(cardProperties)
                bindLastFourDigits(cardProperties)
                bindWalletSupport(cardProperties)
                bindMainBadge(cardProperties.defaultInformation)
            }
        }

        private fun bindCardImage(cardProperties: CreditCardState.CardDetails) {
            val cardImage = itemView.findViewById<AppCompatImageView>(R.id.creditCardImage)
            // Only selected or active wallet data supplies its own icon, drawn with 5 dp corners
            // converted to pixels. A null icon leaves the image as it was, and every other wallet
            // state falls back to the card's image resource.
            if (cardProperties.walletData is CardWalletData.SelectedWalletData || cardProperties.walletData is CardWalletData.ActiveCardWalletData) {
                cardProperties.walletData.icon?.let { drawable ->
                    cardImage?.setImageWithCorners(DisplayUtils.dpToPxSystem(5).toFloat(), drawable)
                }
            } else {
                cardImage.setImageResource(cardProperties.cardImageRes)
            }
        }

        private fun bindLastFourDigits(cardProperties: CreditCardState.CardDetails) {
            itemView.findViewById<TextView>(R.id.cardLastFourDigits)?.run {
                this.text = cardProperties.lastFourDigits
                // White is set before the parse attempt so a recycled view never keeps the
                // previous card's text color when parsing fails.
                this.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                try {
                    this.setTextColor(Color.parseColor(cardProperties.walletData.title))
                } catch (e: Exception) {
                    // an unparsable color keeps the default white
                }

            }
        }

        private fun bindWalletSupport(cardProperties: CreditCardState.CardDetails) {
            val walletSupportTextView = itemView.findViewById<TextView>(R.id.supportWalletText)
            val walletImageView = itemView.findViewById<ImageView>(R.id.emvImage)
            itemView.findViewById<View>(R.id.supportWalletGroup).run {
                this.visibility = if (cardProperties.walletData.isVisible) View.GONE else View.VISIBLE
            }
            // cardActive is written by CardsViewModel.buildCards from isWelvivikReady. An inactive
            // card shows the device message whatever walletAllowed is, and only an active, allowed
            // card gets the green icon.
            if (cardProperties.cardActive) {
                if (cardProperties.walletAllowed) {
                    walletSupportTextView.text = itemView.context.getString(R.string.card_support_wallet)
                    walletImageView.setImageResource(R.drawable.ic_emv_green)
                } else {
                    walletSupportTextView.text = itemView.context.getString(R.string.card_not_support_wallet)
                    walletImageView.setImageResource(R.drawable.ic_emv_gray)

                }
            } else {
                walletSupportTextView.text = itemView.context.getString(R.string.device_not_support_wallet)
                walletImageView.setImageResource(R.drawable.ic_emv_gray)
            }
        }

        private fun bindMainBadge(isDefaultInformation: Boolean) {
            itemView.findViewById<View>(R.id.mainCardBadge).run {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
                // between main and other cards.
                this.visibility = if (isDefaultInformation) View.VISIBLE else View.INVISIBLE
            }
        }

    }

    class EmptyCardViewHolder(view: View, private val clickListener: CardClickListener?) : CardViewHolder(view) {

        /**
         * setOnClickListener replaces any earlier listener, so binding a reused holder again does
         * not stack listeners, and a null captured listener makes the tap a no-op.
         */
        private fun bindClickListener() {
            itemView.findViewById<View>(R.id.background)?.run {
                setOnClickListener {
                    clickListener?.onCardClick()
                }
            }
        }

        override fun bind(cardProperties: CreditCardState) {
            bindClickListener()
        }
    }

    class BitCardDisabledViewHolder(view: View) : CardViewHolder(view) {
        override fun bind(cardProperties: CreditCardState) {
            //nop
        }
    }

    /**
     * position indexes creditCards directly, so the list must not change without a matching notify
     * call; updateCards pairs its refill with dispatched diff updates.
     */
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(creditCards[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        // Each layout is inflated without attaching to parent, because RecyclerView attaches the
        // item view itself.
        return when (CardViewType.fromCode(viewType)) {
            CardViewType.CREDIT_CARD -> {
                CreditCardViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.card_item, parent, false)
                )
            }
            CardViewType.BIT_CARD_DISABLE -> {
                BitCardDisabledViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.bit_card_disable_item, parent, false)
                )
            }
            CardViewType.EMPTY_CREDIT_CARD -> {
                EmptyCardViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.card_empty_item, parent, false),
                    this.cardClickListener
                )
            }
        }
    }

    fun setCardClickListener(cardClickListener: CardClickListener) {
        this.cardClickListener = cardClickListener
    }

    /**
     * Returns true when any probed id or content differed or the sizes differ. The diff must run
     * before clear, because creditCards is the same list the callback reads as oldCards. Example:
     * old [A], new [A, B] sets sizeChanged and dispatches an insert at position 1.
     */
    fun updateCards(newCardProperties: List<CreditCardState>): Boolean {
        val diffCallback = CardsDiffCallback(creditCards, newCardProperties)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)

        creditCards.clear()
        creditCards.addAll(newCardProperties)

        return diffCallback.hasChanges()
    }

    override fun getItemCount(): Int = creditCards.size

    /**
     * The when has no else branch, so every CreditCardState subtype must map to a code here.
     */
    override fun getItemViewType(position: Int): Int {
        val creditCardProperties = creditCards[position]
        return when (creditCardProperties) {
            is CreditCardState.CardDetails -> CardViewType.CREDIT_CARD.code
            is CreditCardState.EmptyCardState -> CardViewType.EMPTY_CREDIT_CARD.code
            is CreditCardState.BitCardDisabledState -> CardViewType.BIT_CARD_DISABLE.code
        }
    }

    class CardsDiffCallback(
        private val oldCards: List<CreditCardState>,
        private val newCards: List<CreditCardState>
    ) : DiffUtil.Callback() {

        /**
         * Counts every mismatch reported while DiffUtil probes pairs, including pairs it tries and
         * then discards; hasChanges only compares it with zero.
         */
        private var diffCounter = 0

        // Taken now: updateCards refills the old list (the adapter's own) before asking.
        private val sizeChanged = oldCards.size != newCards.size

        fun hasChanges() = (diffCounter > 0 || sizeChanged)

        override fun getOldListSize(): Int {
            return oldCards.size
        }

        override fun getNewListSize(): Int {
            return newCards.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Computes "ids differ", counts it, then negates, so the method still returns true for
            // equal ids as DiffUtil expects.
            return (oldCards[oldItemPosition].cardId != newCards[newItemPosition].cardId).also { diff ->
                if (diff) {
                    diffCounter++
                }
            }.not()
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Same counting pattern using isEquivalentTo; DiffUtil calls this only for pairs whose
            // ids already matched.
            return oldCards[oldItemPosition].isEquivalentTo(newCards[newItemPosition]).not().also { diff ->
                if (diff) {
                    diffCounter++
                }
            }.not()
        }
    }

    /**
     * Invoked when the background of the empty-card item is tapped.
     */
    interface CardClickListener {
        fun onCardClick()
    }
}
