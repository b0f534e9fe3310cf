/*
 * Shows a list of wallet tap states as RecyclerView rows, each state picking its own layout and
 * holder class. getItemViewType turns the state at a position into a WalletActionType code, and
 * onCreateViewHolder maps that code back to a layout and holder. onBindViewHolder then lets the
 * holder fill its views and wire clicks to the listener set at that moment. updateActions diffs
 * the current list against a new one, sends the changes to the adapter and then replaces the list
 * contents in place.
 */
package com.valvinia.payments.paymentsapp.hcehistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.card.model.TapState
import com.valvinia.payments.paymentsapp.utils.setStartDrawable

/**
 * The adapter keeps the caller's list object, and updateActions clears and refills that same
 * object.
 */
class WalletActionsAdapter(private val walletActions: ArrayList<TapState>) : RecyclerView.Adapter<WalletActionsAdapter.ActionViewHolder>() {

    /**
     * Stays null until setActionClickListener is called, and each holder captures whatever value
     * it has at bind time.
     */
    private var listener: ActionClickListener? = null

    /**
     * The codes serve as RecyclerView view types and round-trip through fromAction and fromCode.
     */
    private enum class WalletActionType(val code: Int) {
        NFC_NOT_ACTIVATED(0), WALLET_CARD_LOCKED(1), WALLET_ACTIVE(2), WALLET_LOGOUT(3), ATTENTION(4), FAQ(5), BIT_WALLET_NOT_DEFAULT(6), WALLET_PERMISSION_OFF(7), HOW_TO_PAY(8);

        companion object {
            /**
             * Returns null for any integer that matches no entry, which sends onCreateViewHolder
             * to its else branch.
             */
            fun fromCode(code: Int): WalletActionType? {
                return values().firstOrNull { it.code == code }
            }

            /**
             * The when is used as an expression, so the compiler requires it to cover every
             * TapState case, and each state gets a type.
             */
            fun fromAction(action: TapState): WalletActionType {
                return when (action) {
                    TapState.ProcessingState -> BIT_WALLET_NOT_DEFAULT
                    TapState.FailedState -> FAQ
                    TapState.IdleState -> ATTENTION
                    TapState.CompletedState -> WALLET_CARD_LOCKED
                    TapState.ReadyState -> NFC_NOT_ACTIVATED
                    TapState.StoppedState -> WALLET_PERMISSION_OFF
                    TapState.CancelledState -> HOW_TO_PAY
                    is TapState.TapActivation -> return if (action.isActive) {
                        WALLET_ACTIVE
                    } else {
                        WALLET_LOGOUT
                    }
                }
            }
        }
    }

    /**
     * Receives the same TapState object that was bound to the clicked row.
     */
    interface ActionClickListener {
        fun onActionClick(action: TapState)
    }

    /**
     * A holder is only reused for rows of the same view type, so holders that share a layout never
     * get each other's rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val walletActionType = WalletActionType.fromCode(viewType)

        // Several types share a layout but differ in holder, or share a holder but differ in the
        // text chosen from the bound state.
        val viewHolder: ActionViewHolder = when (walletActionType) {
            WalletActionType.NFC_NOT_ACTIVATED -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.action_item_alert, parent, false)
                AlertHolder(view)
            }
            WalletActionType.BIT_WALLET_NOT_DEFAULT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.action_item_alert, parent, false)
                AlertHolder(view)
            }
            WalletActionType.WALLET_CARD_LOCKED -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
                WalletBlockedHolder(view)
            }
            WalletActionType.WALLET_PERMISSION_OFF -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
                PermissionOffHolder(view)
            }
            WalletActionType.WALLET_ACTIVE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
                WalletSettingsHolder(view)
            }
            WalletActionType.WALLET_LOGOUT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.switch_item_action, parent, false)
                WalletSettingsHolder(view)
            }
            WalletActionType.ATTENTION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.action_item_middle_text, parent, false)
                AttentionHolder(view)
            }
            WalletActionType.FAQ -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false)
                FaqHolder(view)
            }
            WalletActionType.HOW_TO_PAY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false)
                FaqHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.empty_action_item, parent, false)
                EmptyHolder(view)
            }
        }

        return viewHolder
    }

    /**
     * Passes the listener as it is now, so a listener set later only reaches rows bound after
     * that.
     */
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val walletAction = walletActions[position]
        holder.bindAction(walletAction, this.listener)
    }

    fun setActionClickListener(actionClickListener: ActionClickListener) {
        this.listener = actionClickListener
    }

    /**
     * The new list's entries are copied into walletActions, so later changes to newActions do not
     * reach the adapter.
     */
    fun updateActions(newActions: ArrayList<TapState>) {
        // The diff compares the current contents with the new list, so it has to run before the
        // clear and addAll below.
        val diffCallback = ActionsDiffCallback(oldActions = walletActions, newActions = newActions)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        walletActions.clear()
        walletActions.addAll(newActions)
    }

    override fun getItemCount(): Int = walletActions.size

    /**
     * The code from fromAction is what onCreateViewHolder later receives as viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return WalletActionType.fromAction(walletActions[position]).code
    }

    abstract class ActionViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        abstract fun bindAction(action: TapState, listener: ActionClickListener?)
    }

    /**
     * Compares by equality, so two lists holding the same states in the same order yield no
     * updates.
     */
    class ActionsDiffCallback(private val oldActions: List<TapState>, private val newActions: List<TapState>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldActions.size
        }

        override fun getNewListSize(): Int {
            return newActions.size
        }

        /**
         * Any two TapActivation entries count as the same row, so a change between them goes
         * through areContentsTheSame as an update of that row rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if(oldActions[oldItemPosition] is TapState.TapActivation &&  newActions[newItemPosition] is TapState.TapActivation) {
                return true
            }
            return oldActions[oldItemPosition] == newActions[newItemPosition]
        }

        /**
         * Any difference found by equals marks the row for rebinding.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldActions[oldItemPosition] == newActions[newItemPosition]
        }

    }

    /**
     * Used for both WALLET_ACTIVE and WALLET_LOGOUT, and it only touches its views when the state
     * is a TapActivation.
     */
    class WalletSettingsHolder(v: View) : ActionViewHolder(v) {

        override fun bindAction(action: TapState, listener: ActionClickListener?) {
            val switchView = itemView.findViewById<Switch>(R.id.actionSwitch)
            val infoView = itemView.findViewById<TextView>(R.id.actionText)

            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)

            // With isActive true the switch is checked and wallet_active is shown, otherwise it is
            // unchecked with wallet_inactive, and clicking the switch reports the bound
            // activation.
            if (action is TapState.TapActivation) {
                switchView.isChecked = action.isActive
                switchView.setOnClickListener { listener?.onActionClick(action) }
                actionInfo.visibility = View.GONE
                infoView.text = itemView.context.getString(R.string.wallet_settings)
                val drawable: Int = if (action.isActive) {
                    R.drawable.wallet_active
                } else {
                    R.drawable.wallet_inactive
                }
                infoView.setStartDrawable(drawable)
            }
        }
    }

    /**
     * Sets no click listener, so this row does not report clicks.
     */
    class WalletBlockedHolder(v: View) : ActionViewHolder(v) {

        override fun bindAction(action: TapState, listener: ActionClickListener?) {
            val switchView = itemView.findViewById<Switch>(R.id.actionSwitch)
            val infoView = itemView.findViewById<TextView>(R.id.actionText)
            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)
            // INVISIBLE hides the switch but keeps its space, so the text keeps the same position
            // as in the other switch rows.
            switchView.visibility = View.INVISIBLE
            infoView.text = itemView.context.getString(R.string.turn_on_wallet)
            infoView.setStartDrawable(R.drawable.wallet_inactive)
            actionInfo.visibility = View.VISIBLE
            actionInfo.setText(R.string.wallet_blocked)
        }
    }

    /**
     * Always shows an unchecked switch, and tapping it reports the bound state, StoppedState when
     * it comes through fromAction.
     */
    class PermissionOffHolder(v: View) : ActionViewHolder(v) {

        override fun bindAction(action: TapState, listener: ActionClickListener?) {
            val switchView = itemView.findViewById<Switch>(R.id.actionSwitch)
            val infoView = itemView.findViewById<TextView>(R.id.actionText)
            val actionInfo = itemView.findViewById<TextView>(R.id.actionInfo)
            switchView.visibility = View.VISIBLE
            // Set on every bind so a recycled holder never keeps a checked state from an earlier
            // bind.
            switchView.isChecked = false
            switchView.setOnClickListener { listener?.onActionClick(action) }
            infoView.text = itemView.context.getString(R.string.turn_on_wallet)
            infoView.setStartDrawable(R.drawable.wallet_inactive)
            actionInfo.visibility = View.VISIBLE
            actionInfo.setText(R.string.wallet_permission_not_granted)
        }
    }

    /**
     * Serves both FAQ and HOW_TO_PAY, and clicks anywhere on the root view report the bound state.
     */
    class FaqHolder(v: View) : ActionViewHolder(v) {

        override fun bindAction(action: TapState, listener: ActionClickListener?) {
            val root = itemView.findViewById<View>(R.id.root)
            val infoView = itemView.findViewById<TextView>(R.id.actionText)
            root.setOnClickListener { listener?.onActionClick(action) }

            // Only FailedState and CancelledState are mapped to this holder by fromAction, and any
            // other state throws.
            when (action) {
                TapState.FailedState ->
                    infoView.setText(R.string.tap_faq)
                TapState.CancelledState ->
                    infoView.setText(R.string.tap_how_to_pay)
                else ->
                    throw Exception("please add support")
            }
        }
    }

    /**
     * Leaves its layout exactly as inflated.
     */
    class EmptyHolder(v: View) : ActionViewHolder(v) {

        override fun bindAction(action: TapState, listener: ActionClickListener?) {
        }
    }

    /**
     * Handles NFC_NOT_ACTIVATED and BIT_WALLET_NOT_DEFAULT, and taps on the whole item are
     * reported.
     */
    class AlertHolder(v: View) : ActionViewHolder(v) {

        override fun bindAction(action: TapState, listener: ActionClickListener?) {
            val alertTitle = itemView.findViewById<BnhpTextView>(R.id.title_alert)
            val alertSubTitle = itemView.findViewById<BnhpTextView>(R.id.sub_title_alert)
            // For any state other than these two, the titles keep whatever text they already had.
            if (action == TapState.ReadyState) {
                alertTitle.text = itemView.context.getString(R.string.attention_nfc_title_off)
                alertSubTitle.text = itemView.context.getString(R.string.attention_nfc_sub_title_off)
            } else if (action == TapState.ProcessingState) {
                alertTitle.text = itemView.context.getString(R.string.attention_bit_not_default_title)
                alertSubTitle.text = itemView.context.getString(R.string.attention_bit_not_default_sub_title)
            }
            // The listener is set for every state, including those whose texts were left unchanged
            // above.
            itemView.setOnClickListener { listener?.onActionClick(action) }
        }
    }

    /**
     * Shows fixed text whatever the state is, and it sets no click handling.
     */
    class AttentionHolder(v: View) : ActionViewHolder(v) {

        override fun bindAction(action: TapState, listener: ActionClickListener?) {
            val alertSubTitle = itemView.findViewById<BnhpTextView>(R.id.actionText)
            alertSubTitle.text = itemView.context.getString(R.string.attention_wallet_off)
        }
    }
}
