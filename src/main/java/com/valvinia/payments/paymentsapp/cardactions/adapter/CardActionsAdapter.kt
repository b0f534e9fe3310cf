/*
 * Drives a RecyclerView of card action rows. Each CardAction in the held list is mapped by
 * CardActionType to an integer view type. onCreateViewHolder then inflates a layout and picks a
 * holder class for that type, and the holder's bind fills in the row and wires taps back to one
 * ClickListener. The listener is read when a row is bound and captured in that row's click
 * lambdas, so it must be set before rows bind. updateActions diffs the held list against a new one
 * with DiffCallback, dispatches the changes, and then replaces the list contents in place.
 */
package com.valvinia.payments.paymentsapp.cardactions.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.setStartDrawable
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardAction

/**
 * cardsActions keeps the reference the caller passed in, and updateActions clears and refills that
 * same ArrayList, so the caller's list object changes with the adapter.
 */
class CardActionsAdapter(private val cardsActions: ArrayList<CardAction>) :
    RecyclerView.Adapter<CardActionsAdapter.ActionViewHolder>() {
    /**
     * Stays null until setActionClickListener is called. Every holder calls it through a safe
     * call, so a tap on a row bound while this is null reports nothing.
     */
    private var actionListener: ClickListener? = null

    /**
     * Each code is used directly as the RecyclerView view type. Distinct codes keep holders apart
     * even where they share a layout: switch_item_action backs six codes (0, 1, 2, 3, 6 and 7), so
     * a holder is only ever reused for rows of its own code.
     */
    private enum class CardActionType(val code: Int) {
        NFC_NOT_ACTIVATED(0),
        WALLET_CARD_LOCKED(1),
        WALLET_ACTIVE(2),
        WALLET_LOGOUT(3),
        THREE_TOP_ACTIONS(4),
        DEFAULT_CARD(5),
        BIT_WALLET_NOT_DEFAULT(6),
        WALLET_PERMISSION_OFF(7),
        BIT_CARD(8),
        BIT_CARD_ARRIVAL(9),
        BIT_CARD_SECRET_CODE(10),
        BIT_CARD_INFO(11),
        BLOCK_BITCARD(12),
        DELETE(13),
        ADD_NEW_CARD(14),
        CHANGE_TO_DEFAULT_CARD(15),
        SUGGEST_BIT_CARD(16),
        SUGGEST_WALLET(17),
        SUGGEST_WALLET_ALTERNATIVE_CARD_WALLET(18),
        SUGGEST_BIT_CARD_FOR_WALLET(19),
        SUGGEST_WALLET_SWITCH_TO_EXISTS_BIT_CARD(20);

        companion object {
            /**
             * Picks the row type from the action's subtype. SingleFlagAction is split on its flag:
             * flag = true gives WALLET_ACTIVE (code 2), flag = false gives WALLET_LOGOUT (code 3).
             * Both later get a WalletSwitchViewHolder, but as separate view types.
             */
            fun fromAction(action: CardAction) = when (action) {
                is CardAction.OpenNfcSettings -> NFC_NOT_ACTIVATED
                is CardAction.WalletCardLocked -> WALLET_CARD_LOCKED
                is CardAction.SingleFlagAction -> if (action.flag) WALLET_ACTIVE else WALLET_LOGOUT
                is CardAction.OpenPaymentSettings -> BIT_WALLET_NOT_DEFAULT
                is CardAction.WalletPermissionOff -> WALLET_PERMISSION_OFF
                is CardAction.BitCardArrival -> BIT_CARD_ARRIVAL
                is CardAction.BitCardSecretCode -> BIT_CARD_SECRET_CODE
                is CardAction.BitCardInfo -> BIT_CARD_INFO
                is CardAction.BlockBitCard -> BLOCK_BITCARD
                is CardAction.Delete -> DELETE
                is CardAction.AddNewCard -> ADD_NEW_CARD
                is CardAction.ChangeToDefaultCard -> CHANGE_TO_DEFAULT_CARD
                is CardAction.BitCardFlagsAction -> THREE_TOP_ACTIONS
                is CardAction.SuggestBitCard -> SUGGEST_BIT_CARD
                is CardAction.SuggestWallet -> SUGGEST_WALLET
                is CardAction.SuggestWalletAlternativeCardWallet -> SUGGEST_WALLET_ALTERNATIVE_CARD_WALLET
                is CardAction.SuggestBitCardForWallet -> SUGGEST_BIT_CARD_FOR_WALLET
                is CardAction.SuggestWalletSwitchToExistsBitCard -> SUGGEST_WALLET_SWITCH_TO_EXISTS_BIT_CARD
                // The screen's one-shot commands are not rows; onCreateViewHolder draws them empty.
                else -> BIT_CARD
            }

            /**
             * Linear search over all entries. It returns null for a code that matches none, and
             * onCreateViewHolder's else branch turns that null into an empty row.
             */
            fun fromCode(code: Int) = values().firstOrNull { it.code == code }
        }
    }

    /**
     * One callback serves every tappable row. Most holders pass back the action they were bound
     * with; CardOptionsViewHolder instead sends CardAction.Delete, CardAction.ChangeToDefaultCard
     * or CardAction.AddNewCard.
     */
    interface ClickListener {
        fun onActionClick(action: CardAction)
    }

    /**
     * Common base so onBindViewHolder can bind any row the same way. Each subclass finds its views
     * inside bind rather than caching them.
     */
    abstract class ActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(action: CardAction, listener: ClickListener?)
    }

    /**
     * The listener is passed as it stands at bind time. A listener set later reaches a row only
     * once that row is bound again.
     */
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(cardsActions[position], actionListener)
    }

    /**
     * Codes with no branch here fall into else and get an EmptyViewHolder: DEFAULT_CARD, BIT_CARD,
     * DELETE, ADD_NEW_CARD and CHANGE_TO_DEFAULT_CARD, plus a null from fromCode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (CardActionType.fromCode(viewType)) {
        CardActionType.THREE_TOP_ACTIONS -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.card_options_item, parent, false)
            CardOptionsViewHolder(view)
        }
        CardActionType.NFC_NOT_ACTIVATED -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
            NfcViewHolder(view)
        }
        CardActionType.WALLET_CARD_LOCKED -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
            WalletBlockedViewHolder(view)
        }
        // Both flag states share one holder class. Because they keep separate view types, a flag
        // change means a holder of the other type binds the row.
        CardActionType.WALLET_ACTIVE,
        CardActionType.WALLET_LOGOUT -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
            WalletSwitchViewHolder(view)
        }
        CardActionType.WALLET_PERMISSION_OFF -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
            WalletPermissionViewHolder(view)
        }
        // These four informational rows share item_action. ItemViewHolder picks the label from the
        // bound action.
        CardActionType.BIT_CARD_ARRIVAL,
        CardActionType.BIT_CARD_SECRET_CODE,
        CardActionType.BLOCK_BITCARD,
        CardActionType.BIT_CARD_INFO -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false)
            ItemViewHolder(view)
        }
        CardActionType.BIT_WALLET_NOT_DEFAULT -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
            TapBitViewHolder(view)
        }
        CardActionType.SUGGEST_BIT_CARD -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.suggest_bit_card_layout_action_item, parent, false)
            SuggestBitCardViewHolder(view)
        }

        CardActionType.SUGGEST_WALLET -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.suggest_wallet_layout_action_item, parent, false)
            SuggestWalletViewHolder(view)
        }

        // The last three suggestion types reuse suggest_wallet_layout_action_item. Each holder
        // sets its own texts and hides the views it does not use.
        CardActionType.SUGGEST_WALLET_ALTERNATIVE_CARD_WALLET -> {
          val view =
              LayoutInflater.from(parent.context).inflate(R.layout.suggest_wallet_layout_action_item, parent, false)
            SuggestSwitchDefaultViewHolder(view)
        }

        CardActionType.SUGGEST_BIT_CARD_FOR_WALLET -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.suggest_wallet_layout_action_item, parent, false)
            SuggestWalletBitCardViewHolder(view)
        }

        CardActionType.SUGGEST_WALLET_SWITCH_TO_EXISTS_BIT_CARD -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.suggest_wallet_layout_action_item, parent, false)
            SuggestAlternativeViewHolder(view)
        }

        else -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.empty_action_item, parent, false)
            EmptyViewHolder(view)
        }
    }

    /**
     * Binds nothing, so the inflated empty layout is shown as is and taps are not reported.
     */
    class EmptyViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {

        }
    }

    class SuggestBitCardViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val suggestBtn = itemView.findViewById<Button>(R.id.suggest_bit_card_btn)
            // The button reports the bound action unchanged.
            suggestBtn.setOnClickListener { onSuggestBitCardClick(listener, action, it) }
        }

        private fun onSuggestBitCardClick(listener: ClickListener?, action: CardAction, other: View) {
            notifySuggestBitCardClick(listener, action, other)
        }
        private fun notifySuggestBitCardClick(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }

    }

    class SuggestWalletViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val suggestInfo = itemView.findViewById<TextView>(R.id.suggest_info)
            val suggestBtn = itemView.findViewById<Button>(R.id.suggest_btn)
            // Both texts come from string resources on every bind, overriding whatever the shared
            // layout holds.
            suggestInfo.text = itemView.context.getString(R.string.info_new_option_to_pay_with_tap)
            suggestBtn.text = itemView.context.getString(R.string.suggest_wallet)
            suggestBtn.setOnClickListener { onSuggestWalletClick(listener, action, it) }
        }

        private fun onSuggestWalletClick(listener: ClickListener?, action: CardAction, other: View) {
            notifySuggestWalletClick(listener, action, other)
        }
        private fun notifySuggestWalletClick(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }

    }

    /**
     * Sets no click listener, so tapping this row reports nothing to ClickListener. The title and
     * animation are hidden, leaving only the info text and button.
     */
    class SuggestSwitchDefaultViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val title = itemView.findViewById<LinearLayout>(R.id.title)
            val suggestInfo = itemView.findViewById<TextView>(R.id.suggest_info)
            val suggestLottie = itemView.findViewById<LottieAnimationView>(R.id.suggest_lottie)
            val suggestBtn = itemView.findViewById<Button>(R.id.suggest_btn)

            title.visibility = View.GONE

            title.visibility = View.GONE

            suggestLottie.visibility = View.GONE

            suggestInfo.text = itemView.context.getString(R.string.suggest_switch_to_default_card)
            suggestBtn.text = itemView.context.getString(R.string.suggest_wallet)

            // shown dimmed, as not clickable
            suggestInfo.alpha = 0.4f
            suggestBtn.alpha = 0.4f
        }
}

    // wallet and bitcard option
    class SuggestWalletBitCardViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val suggestInfo = itemView.findViewById<TextView>(R.id.suggest_info)
            val suggestBtn = itemView.findViewById<Button>(R.id.suggest_btn)
            // Prefers the text from StaticFileStore's mutual wallet strings. If getMutual() or
            // walletStrings is null, or the field itself is null, the local resource string is
            // used instead.
            suggestInfo.text = StaticFileStore.getMutual()?.walletStrings?.creditCardSupportWithBitCardExplain ?: itemView.context.getString(R.string.wallet_card_and_bitcard_explain_info)
            suggestBtn.text = itemView.context.getString(R.string.btn_what_is_bitcard)
            suggestBtn.setOnClickListener { onSuggestWalletBitCardClick(listener, action, it) }
        }

        private fun onSuggestWalletBitCardClick(listener: ClickListener?, action: CardAction, other: View) {
            notifySuggestWalletBitCardClick(listener, action, other)
        }
        private fun notifySuggestWalletBitCardClick(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }

    }

    class SuggestAlternativeViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val suggestInfo = itemView.findViewById<TextView>(R.id.suggest_info)
            val suggestBtn = itemView.findViewById<Button>(R.id.suggest_btn)
            suggestInfo.text = StaticFileStore.getMutual()?.walletStrings?.creditCardSupportWithBitCardExplain ?: itemView.context.getString(R.string.wallet_card_and_bitcard_explain_info)
            // The button is hidden and no click listener is set, so this row only shows the
            // explanation text.
            suggestBtn.visibility = View.GONE

        }


    }

    class ItemViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val root = itemView.findViewById<View>(R.id.root)
            val actionText = itemView.findViewById<TextView>(R.id.actionText)
            // Compares against the CardAction objects by equality. Only these four types are
            // routed to ItemViewHolder by onCreateViewHolder, so the else branch, which leaves the
            // layout's text untouched, is not reached through this adapter.
            when (action) {
                CardAction.BitCardArrival -> {
                    actionText.setText(R.string.bitCard_when_will_it_arrive)
                }
                CardAction.BitCardInfo -> {
                    actionText.setText(R.string.bitCard_more_info)
                }
                CardAction.BitCardSecretCode -> {
                    actionText.setText(R.string.bitCard_secret_code)
                }
                CardAction.BlockBitCard -> {
                    actionText.setText(R.string.bitCard_block_card)
                }
                else -> {
                }
            }
            // The whole row root is the tap target, not just the text.
            root.setOnClickListener { onItemClick(listener, action, it) }
        }

        private fun onItemClick(listener: ClickListener?, action: CardAction, other: View) {
            notifyItemClick(listener, action, other)
        }
        private fun notifyItemClick(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }
    }

    class NfcViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val actionSwitch = itemView.findViewById<Switch>(R.id.actionSwitch)
            val actionText = itemView.findViewById<TextView>(R.id.actionText)
            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)

            // Forced off on every bind. A tap toggles the Switch on screen and only reports the
            // action; the next bind shows it off again.
            actionSwitch.isChecked = false

            actionText.text = itemView.context.getString(R.string.turn_on_nfc)
            actionText.setStartDrawable(R.drawable.nfc_inactive)

            actionInfo.visibility = View.GONE
            actionSwitch.setOnClickListener { onNfcClick(listener, action, it) }
        }

        private fun onNfcClick(listener: ClickListener?, action: CardAction, other: View) {
            notifyNfcClick(listener, action, other)
        }
        private fun notifyNfcClick(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }
    }

    class TapBitViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val actionSwitch = itemView.findViewById<Switch>(R.id.actionSwitch)
            val actionText = itemView.findViewById<TextView>(R.id.actionText)
            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)

            // Visibility and checked state are set on every bind, so the row's look depends only
            // on this call and not on what a previous bind left.
            actionSwitch.visibility = View.VISIBLE

            actionSwitch.isChecked = false

            actionSwitch.setOnClickListener { onTapBitClick(listener, action, it) }
            actionText.text = itemView.context.getString(R.string.default_tap_bit)
            actionInfo.visibility = View.GONE
        }

        private fun onTapBitClick(listener: ClickListener?, action: CardAction, other: View) {
            notifyTapBitClick(listener, action, other)
        }

        private fun notifyTapBitClick(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }

    }

    //wallet card locked
    class WalletBlockedViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val actionSwitch = itemView.findViewById<Switch>(R.id.actionSwitch)
            val actionText = itemView.findViewById<TextView>(R.id.actionText)
            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)

            // INVISIBLE keeps the switch's space in the layout while hiding it. No click listener
            // is set, and the listener argument is not used, so this row reports no taps.
            actionSwitch.visibility = View.INVISIBLE

            actionText.text = itemView.context.getString(R.string.turn_on_wallet)
            actionText.setStartDrawable(R.drawable.wallet_inactive)

            actionInfo.visibility = View.VISIBLE
            actionInfo.setText(R.string.wallet_blocked)
        }
    }

    class WalletPermissionViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val actionSwitch = itemView.findViewById<Switch>(R.id.actionSwitch)
            val actionText = itemView.findViewById<TextView>(R.id.actionText)
            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)

            actionSwitch.visibility = View.VISIBLE
            actionSwitch.isChecked = false

            // The switch is the only tap target, and it reports the bound action unchanged.
            actionSwitch.setOnClickListener { onSwitchClick(listener, action, it) }
            actionText.text = itemView.context.getString(R.string.turn_on_wallet)
            actionText.setStartDrawable(R.drawable.wallet_inactive)

            actionInfo.visibility = View.VISIBLE
            actionInfo.setText(R.string.wallet_permission_not_granted)
        }

        private fun onSwitchClick(listener: ClickListener?, action: CardAction, other: View) {
            notifySwitchClick(listener, action, other)
        }
        private fun notifySwitchClick(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }
    }

    class WalletSwitchViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val actionSwitch = itemView.findViewById<Switch>(R.id.actionSwitch)
            val actionText = itemView.findViewById<TextView>(R.id.actionText)
            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)

            // Only SingleFlagAction is handled. Any other action leaves the row as inflated, which
            // cannot happen through onCreateViewHolder because only codes 2 and 3 reach this
            // holder.
            if (action is CardAction.SingleFlagAction) {
                actionSwitch.isChecked = action.flag
                actionSwitch.setOnClickListener { onSwitchOnClick(listener, action, it) }

                if (action.flag) {
                    actionText.text = itemView.context.getString(R.string.turn_off_wallet)
                    actionText.setStartDrawable(R.drawable.wallet_active)

                    actionInfo.visibility = View.GONE
                } else {
                    actionText.text = itemView.context.getString(R.string.turn_on_wallet)
                    actionText.setStartDrawable(R.drawable.wallet_inactive)
                    actionInfo.visibility = View.GONE
                    // This replaces the listener set a few lines above, so an off row reports
                    // through onSwitchOffClick. Both paths hand the same bound action to the
                    // listener, and the on path keeps the earlier listener.
                    actionSwitch.setOnClickListener { onSwitchOffClick(listener, action, it) }
                }

            }
        }

        private fun onSwitchOnClick(listener: ClickListener?, action: CardAction, other: View) {
            notifyActionOn(listener, action, other)
        }
        private fun onSwitchOffClick(listener: ClickListener?, action: CardAction, other: View) {
            notifyActionOff(listener, action, other)
        }
        private fun notifyActionOn(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }
        private fun notifyActionOff(listener: ClickListener?, action: CardAction, other: View) {
            listener?.onActionClick(action)
        }
    }

    class CardOptionsViewHolder(view: View) : ActionViewHolder(view) {
        override fun bind(action: CardAction, listener: ClickListener?) {
            val deleteImage = itemView.findViewById<ImageView>(R.id.deleteImage)
            val deleteText = itemView.findViewById<TextView>(R.id.deleteText)

            val defaultImage = itemView.findViewById<ImageView>(R.id.defaultImage)
            val defaultText = itemView.findViewById<TextView>(R.id.defaultText)

            val addCardImage = itemView.findViewById<ImageView>(R.id.addCardImage)
            val addCardText = itemView.findViewById<TextView>(R.id.addCardText)

            // Enabled options get plain white text; disabled ones get the 40%-alpha white.
            val disabledColor = ContextCompat.getColor(itemView.context, R.color.white_40_alpha)
            val enabledColor = ContextCompat.getColor(itemView.context, R.color.white)
            // The three flags act independently. For example, flagA = true, flagB = false, flagC =
            // true gives white Delete and Add texts with live taps, while Default shows dimmed
            // with ic_change_default_disable and swallows taps.
            if (action is CardAction.BitCardFlagsAction) {
                if (action.flagA) {
                    deleteText.setTextColor(enabledColor)

                    deleteText.setOnClickListener { onDeleteTextClick(listener, it) }

                    deleteImage.setImageResource(R.drawable.ic_remove)

                    deleteImage.setOnClickListener { onDeleteImageClick(listener, it) }
                } else {
                    deleteText.setTextColor(disabledColor)

                    // A no-op listener is set rather than none, because a reused holder may still
                    // carry the enabled listener from an earlier bind where the flag was true.
                    deleteText.setOnClickListener { onDeleteTextDisabledClick(it) }
                    deleteImage.setImageResource(R.drawable.ic_remove_disable)

                    deleteImage.setOnClickListener { onDeleteImageDisabledClick(it) }
                }

                if (action.flagB) {
                    defaultText.setTextColor(enabledColor)

                    defaultText.setOnClickListener { onDefaultTextClick(listener, it) }

                    defaultImage.setImageResource(R.drawable.ic_change_default)

                    defaultImage.setOnClickListener { onDefaultImageClick(listener, it) }
                } else {
                    defaultText.setTextColor(disabledColor)

                    defaultText.setOnClickListener { onDefaultTextDisabledClick(it) }
                    defaultImage.setImageResource(R.drawable.ic_change_default_disable)

                    defaultImage.setOnClickListener { onDefaultImageDisabledClick(it) }
                }

                if (action.flagC) {
                    addCardText.setTextColor(enabledColor)


                    addCardText.setOnClickListener { onAddCardTextClick(listener, it) }

                    addCardImage.setImageResource(R.drawable.ic_add_card)

                    addCardImage.setOnClickListener { onAddCardImageClick(listener, it) }

                } else {
                    addCardText.setTextColor(disabledColor)

                    addCardText.setOnClickListener { onAddCardTextDisabledClick(it) }

                    // Uses the same drawable as the enabled branch, so for this option only the
                    // text colour marks it disabled.
                    addCardImage.setImageResource(R.drawable.ic_add_card)

                    addCardImage.setOnClickListener { onAddCardImageDisabledClick(it) }

                }
            }
        }

        /**
         * Reports the fixed CardAction.Delete, not the BitCardFlagsAction the row was bound with.
         */
        private fun onDeleteTextClick(listener: ClickListener?, other: View) {
            notifyDeleteText(listener, other)
        }
        private fun notifyDeleteText(listener: ClickListener?, other: View) {
            listener?.onActionClick(CardAction.Delete)
        }

        private fun onDeleteImageClick(listener: ClickListener?, other: View) {
            notifyDeleteImage(listener, other)
        }
        private fun notifyDeleteImage(listener: ClickListener?, other: View) {
            listener?.onActionClick(CardAction.Delete)
        }

        // disabled options swallow the click
        private fun onAddCardTextDisabledClick(other: View) {
            notifyAddCardTextDisabled(other)
        }
        private fun notifyAddCardTextDisabled(other: View) {

        }

        private fun onAddCardImageDisabledClick(other: View) {
            notifyAddCardImageDisabled(other)
        }
        private fun notifyAddCardImageDisabled(other: View) {

        }

        private fun onDeleteTextDisabledClick(other: View) {
            notifyDeleteTextDisabled(other)
        }
        private fun notifyDeleteTextDisabled(other: View) {

        }

        private fun onDeleteImageDisabledClick(other: View) {
            notifyDeleteImageDisabled(other)
        }
        private fun notifyDeleteImageDisabled(other: View) {

        }


        /**
         * Reports the fixed CardAction.ChangeToDefaultCard; the image path below reports the same
         * action.
         */
        private fun onDefaultTextClick(listener: ClickListener?, other: View) {
            notifyDefaultText(listener, other)
        }
        private fun notifyDefaultText(listener: ClickListener?, other: View) {
            listener?.onActionClick(CardAction.ChangeToDefaultCard)
        }

        private fun onDefaultImageClick(listener: ClickListener?, other: View) {
            notifyDefaultImage(listener, other)
        }
        private fun notifyDefaultImage(listener: ClickListener?, other: View) {
            listener?.onActionClick(CardAction.ChangeToDefaultCard)
        }

        private fun onDefaultTextDisabledClick(other: View) {
            notifyDefaultTextDisabled(other)
        }
        private fun notifyDefaultTextDisabled(other: View) {

        }

        private fun onDefaultImageDisabledClick(other: View) {
            notifyDefaultImageDisabled(other)
        }
        private fun notifyDefaultImageDisabled(other: View) {

        }

        /**
         * Reports the fixed CardAction.AddNewCard; the image path below reports the same action.
         */
        private fun onAddCardTextClick(listener: ClickListener?, other: View) {
            notifyAddCardText(listener, other)
        }
        private fun notifyAddCardText(listener: ClickListener?, other: View) {
            listener?.onActionClick(CardAction.AddNewCard)
        }

        private fun onAddCardImageClick(listener: ClickListener?, other: View) {
            notifyAddCardImage(listener, other)
        }
        private fun notifyAddCardImage(listener: ClickListener?, other: View) {
            listener?.onActionClick(CardAction.AddNewCard)
        }


    }

    /**
     * Compares the adapter's current list with a new one for DiffUtil. It only reads both lists;
     * updateActions swaps the contents afterwards.
     */
    class DiffCallback(
        private val oldActions: List<CardAction>,
        private val newActions: List<CardAction>
    ) : DiffUtil.Callback() {
        /**
         * Any BitCardFlagsAction matches any other BitCardFlagsAction, and likewise for
         * SingleFlagAction, so a flag change is diffed as a change to the same row rather than a
         * removal plus an insertion. For example, old [SingleFlagAction(true)] and new
         * [SingleFlagAction(false)] count as one item. All other actions match only when equal.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            when {
                oldActions[oldItemPosition] is CardAction.BitCardFlagsAction && newActions[newItemPosition] is CardAction.BitCardFlagsAction -> true
                oldActions[oldItemPosition] is CardAction.SingleFlagAction && newActions[newItemPosition] is CardAction.SingleFlagAction -> true
                else -> oldActions[oldItemPosition] == newActions[newItemPosition]
            }

        override fun getOldListSize() = oldActions.size
        override fun getNewListSize() = newActions.size
        /**
         * Both branches decide with isEquivalentTo, so whether a matched row is redrawn depends
         * only on that method.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (oldActions[oldItemPosition] is CardAction.BitCardFlagsAction && newActions[newItemPosition] is CardAction.BitCardFlagsAction)
                oldActions[oldItemPosition].isEquivalentTo(newActions[newItemPosition])
            else
                oldActions[oldItemPosition].isEquivalentTo(newActions[newItemPosition])
        }
    }

    /**
     * The row count always follows the held list, which updateActions refills after dispatching.
     */
    override fun getItemCount() = cardsActions.size

    /**
     * Recomputed from the action on each call, so a SingleFlagAction whose flag changed reports
     * code 2 or 3 accordingly.
     */
    override fun getItemViewType(position: Int) = CardActionType.fromAction(cardsActions[position]).code

    /**
     * Call this before rows bind. Rows already bound keep the listener, or the null, they captured
     * until they are bound again.
     */
    fun setActionClickListener(actionClickListener: ClickListener) {
        this.actionListener = actionClickListener
    }

    /**
     * The diff is computed on the calling thread against the current contents and dispatched
     * before the list is swapped; both happen within this one call. newActions must be a different
     * list object from the one held, because clear() runs first and would empty it before addAll.
     */
    fun updateActions(newActions: ArrayList<CardAction>) {
        val result = DiffUtil.calculateDiff(DiffCallback(this.cardsActions, newActions))
        result.dispatchUpdatesTo(this)
        // The contents are replaced in place rather than the reference being reassigned, because
        // cardsActions is a val.
        this.cardsActions.clear()
        this.cardsActions.addAll(newActions)
    }
}
