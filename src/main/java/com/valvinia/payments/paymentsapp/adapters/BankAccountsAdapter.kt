package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpEditText
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.bit.bitui.component.SingleTapBnhpButton
import com.bit.bitui.component.SingleTapImageButton
import com.valvinia.payments.base.ui.BnhpRadioButton
import com.valvinia.payments.base.ui.debounce.DebouncedClickListener
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountUpdateDataItem
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText

class BankAccountsAdapter(private var banks: List<P2pAgreementAccountDeailsDataItem>, private val listener: BankListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // one extra trailing row for the "add bank" item
    private val extraItemCount = 1
    private val viewTypeBank = 1
    private val viewTypeAddBank = 2
    private var selectedIndex = -1
    private var selectedBank: P2pAgreementAccountDeailsDataItem? = banks.firstOrNull { it.isDefaultInformationTypeSwitch }
    var updating: Boolean = false
    var editingView: View? = null
    private var bankNumberMap: HashMap<Int, String>? = null

    fun replaceBanks(bankAccounts: List<P2pAgreementAccountDeailsDataItem>) {
        updating = true
        // The diff compares the list the adapter holds now with the new one. Detecting moves is
        // turned on.
        val diff = DiffUtil.calculateDiff(
            BankDiffCallback(
                this.banks,
                bankAccounts
            ), true
        )
        diff.dispatchUpdatesTo(this)
        // The new list replaces the old one only after the updates have been dispatched.
        this.banks = bankAccounts
        selectedBank = bankAccounts.firstOrNull { it.isDefaultInformationTypeSwitch }
    }

    private fun fetchAgreement(context: Context) {
        updating = true
        ApiClientFactory.getExtendedClient().getAgreementDetails("","").enqueue(AgreementDetailsCallback(context))
    }

    private fun saveBanks(saveBanks: List<P2pAgreementAccountDeailsDataItem>, context: Context) {

        val itemList: ArrayList<P2PAccountUpdateDataItem> = ArrayList()

        for (item in saveBanks) {
            itemList.add(
                P2PAccountUpdateDataItem(
                    item.paymentMeanSerialId,
                    item.accountLabel,
                    if (item.isAutomaticActionExecutionSwitch) 1 else 0,
                    if (item.isDefaultInformationTypeSwitch) 1 else 0
                )
            )
        }
        ApiClientFactory.getExtendedClient().updateAccountDetails(StaticFileStore.agreementDetails.agreementSerialId, PaymentsApp.getSessionToken(), itemList).enqueue(object : NetworkCallback<DefaultRestEntity>() {
            override fun onRestError(error: DefaultRestError) {
                ErrorHandler.showError(context, error)
            }

            // After a successful save the agreement is fetched again, so the stored details match
            // the server.
            override fun onData(result: DefaultRestEntity) {
                fetchAgreement(context)
            }
        })
    }

    override fun getItemCount(): Int {
        // Bank rows plus the single trailing add-bank row; three accounts give four rows.
        return banks.size + extraItemCount
    }


    override fun getItemViewType(position: Int): Int {
        // The add-bank row is always last. With an empty list, position 0 is that row, so one item
        // still shows.
        return if (!banks.isEmpty() && (position != banks.size)) {
            viewTypeBank
        } else {
            viewTypeAddBank
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            viewTypeAddBank -> {
                (holder as BankAccountsAdapter.AddBankViewHolder).bind()
            }
            viewTypeBank -> {
                (holder as BankAccountsAdapter.BankViewHolder).bind(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The bank name cache is read again every time a view holder is created.
        bankNumberMap = StaticFileStore.getBankNumberStringMap()
        return if (viewType == viewTypeAddBank) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_settings_profile_edit_bank_add, parent, false)
            AddBankViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_settings_profile_edit_bank, parent, false)
            BankViewHolder(view)
        }
    }

    interface BankListener {
        fun onAddClicked()
        fun onBankRemoveRequested(bank: P2pAgreementAccountDeailsDataItem)
    }

    inner class AddBankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            itemView.setOnClickListener(DebouncedClickListener({ onAddClick(it) }))
        }

        private fun onAddClick(v: View) {
            listener.onAddClicked()
        }
    }

    inner class BankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nicknameWatcher: NicknameTextWatcher? = null

        fun bind(position: Int) {
            val bankItem = banks[position]
            itemView.findViewById<Group>(ViewIds.profileEditBankDisplayGroup).visibility = View.VISIBLE
            itemView.findViewById<Group>(ViewIds.profileEditBankEditGroup).visibility = View.GONE
            itemView.findViewById<ImageView>(ViewIds.settingsProfileEditBankAccountBankLogo)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        StaticFileStore.getBankLogo(bankItem.bankNumber)
                    )
                )
            // With no label, the title shows the branch and last three digits in place of a name.
            itemView.findViewById<BnhpTextView>(ViewIds.settingsProfileEditBankAccountTitle).text =
                if (TextUtils.isEmpty(bankItem.accountLabel)) itemView.context.getString(
                    R.string.settings_bank_acount_number,
                    bankItem.branchNumber,
                    bankItem.accountLast3Digit
                ) else bankItem.accountLabel
            itemView.findViewById<BnhpTextView>(ViewIds.settingsProfileEditBankAccountBankName).text =
                getBankNameForNumber(bankItem.bankNumber)

            // A labelled row shows the account number on its own line and offers to edit the
            // label. An unlabelled row hides that line and offers to add a label.
            if (bankItem.accountLabel != null && bankItem.accountLabel.length > 0) {
                itemView.findViewById<BnhpTextView>(ViewIds.settingsProfileEditBankAccountNumber).visibility = View.VISIBLE
                itemView.findViewById<BnhpTextView>(ViewIds.settingsProfileEditBankAccountEditLabelText)
                    .text = itemView.context.getString(R.string.settings_bank_edit_label)
                itemView.findViewById<ImageView>(ViewIds.settingsProfileEditBankAccountEditLabelIcon)
                    .setImageDrawable(itemView.context.getDrawable(R.drawable.edit_icon))
                itemView.findViewById<BnhpTextView>(ViewIds.settingsProfileEditBankAccountNumber).text =
                    itemView.context.getString(
                        R.string.settings_bank_acount_number,
                        bankItem.branchNumber,
                        bankItem.accountLast3Digit
                    )
                itemView.findViewById<Button>(ViewIds.settingsProfileEditBankAccountEditLabelButton)
                    .contentDescription = itemView.context.getString(R.string.settings_bank_edit_label)
            } else {
                itemView.findViewById<BnhpTextView>(ViewIds.settingsProfileEditBankAccountNumber).visibility = View.GONE
                itemView.findViewById<BnhpTextView>(ViewIds.settingsProfileEditBankAccountEditLabelText)
                    .text = itemView.context.getString(R.string.settings_bank_add_label)
                itemView.findViewById<ImageView>(ViewIds.settingsProfileEditBankAccountEditLabelIcon)
                    .setImageDrawable(itemView.context.getDrawable(R.drawable.plus_icon_white))
                itemView.findViewById<Button>(ViewIds.settingsProfileEditBankAccountEditLabelButton)
                    .contentDescription = itemView.context.getString(R.string.settings_bank_add_label)
            }

            itemView.findViewById<SingleTapImageButton>(ViewIds.settingsProfileEditBankAccountEditNicknameCancel)
                .setOnClickListener { clickEdit(it) }
            itemView.findViewById<SingleTapImageButton>(ViewIds.settingsProfileEditBankAccountEditNicknameApprove)
                .setOnClickListener { clickConfirm(bankItem,it) }
            itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname).setOnKeyListener { v, keyCode, event ->
                onEnterKey(
                    v,
                    keyCode,
                    event
                )
            }
            // The watcher from the previous bind is replaced, so only one is attached.
            nicknameWatcher?.let {
                itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname).removeTextChangedListener(it)
            }
            val watcher = NicknameTextWatcher(
                bankItem,
                itemView.findViewById<SingleTapImageButton>(ViewIds.settingsProfileEditBankAccountEditNicknameApprove)
            )
            nicknameWatcher = watcher
            itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname).addTextChangedListener(
                watcher
            )
            itemView.findViewById<Button>(ViewIds.settingsProfileEditBankAccountEditLabelButton)
                .setOnClickListener {clickStartEdit(bankItem,it)}
            itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname).setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    FocusUtils.showKeyboard(v.context, v)
                }
            }
            // The first default account bound becomes the selected one when none is known yet.
            if (selectedBank == null && bankItem.isDefaultInformationTypeSwitch) {
                selectedBank = bankItem
            }
            itemView.findViewById<BnhpRadioButton>(ViewIds.settingsProfileEditBankAccountDefaultRadio)
                .isChecked = bankItem.isDefaultInformationTypeSwitch
            itemView.findViewById<BnhpRadioButton>(ViewIds.settingsProfileEditBankAccountDefaultRadio)
                .setOnClickListener {clickDefault(bankItem,adapterPosition,it)}
            itemView.findViewById<SingleTapBnhpButton>(ViewIds.settingsProfileEditBankAccountRemoveButton)
                .setOnClickListener { clickRemove(bankItem,it) }
        }

        private fun clickEdit(view: View) {
            onEditClick(view)
        }

        private fun onEditClick(targetView: View) {

            itemView.findViewById<Group>(ViewIds.profileEditBankDisplayGroup).visibility = View.VISIBLE
            itemView.findViewById<Group>(ViewIds.profileEditBankEditGroup).visibility = View.GONE

            FocusUtils.hideKeyboard(
                targetView.context,
                itemView.findViewById(ViewIds.settingsProfileEditBankAccountEditNickname)
            )
            editingView = null
        }

        private fun clickConfirm(bankItem: P2pAgreementAccountDeailsDataItem,view: View) {
            onConfirmEdit(bankItem,view)
        }

        private fun onConfirmEdit(bankItem: P2pAgreementAccountDeailsDataItem,targetView: View) {
            val accountName =
                itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname)
                    .text
                    .toString()
            // Nothing is saved when the typed text matches the current label, so confirming an
            // unchanged nickname leaves the row in edit mode.
            if (accountName != bankItem.accountLabel) {
                // Changing the label writes to the row's item in place, so the new label is what
                // the save request sends and what the rebind shows.
                banks[adapterPosition].accountLabel =
                    itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname).text.toString()
                val list = ArrayList<P2pAgreementAccountDeailsDataItem>(1)
                // The save request holds only this single account, not the whole list.
                for (i in 0 until 1) {
                    list.add(banks[adapterPosition])
                }
                saveBanks(list, itemView.context)
                FocusUtils.hideKeyboard(
                    targetView.context,
                    itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname)
                )
                notifyItemChanged(adapterPosition)
            }
        }

        private fun onEnterKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
            // Only the key-up of Enter acts, so one press triggers once. The press is consumed
            // even when neither button is enabled.
            return if (keyEvent.action == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                val approve = itemView.findViewById<SingleTapImageButton>(ViewIds.settingsProfileEditBankAccountEditNicknameApprove)
                if (approve.isEnabled) {
                    // Approve wins over cancel when both are enabled.
                    approve.callOnClick()
                } else {
                    val reject = itemView.findViewById<SingleTapImageButton>(ViewIds.settingsProfileEditBankAccountEditNicknameCancel)
                    if (reject.isEnabled) {
                        reject.callOnClick()
                    }
                }
                true
            } else false
        }


        private fun clickStartEdit(bankItem: P2pAgreementAccountDeailsDataItem,view: View) {
            onStartEditing(bankItem, view)
        }

        private fun onStartEditing(bankItem: P2pAgreementAccountDeailsDataItem, view: View) {
            itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname)
                .setText(
                    if (bankItem.accountLabel == null) "" else bankItem.accountLabel
                )

            itemView.findViewById<Group>(ViewIds.profileEditBankEditGroup).visibility = View.VISIBLE
            itemView.findViewById<Group>(ViewIds.profileEditBankDisplayGroup).visibility = View.GONE

            // Only one row is in edit mode at a time. The row edited before is switched back to
            // display mode.
            if (editingView != null) {
                editingView!!.findViewById<Group>(ViewIds.profileEditBankDisplayGroup).visibility = View.VISIBLE
                editingView!!.findViewById<Group>(ViewIds.profileEditBankEditGroup).visibility = View.GONE
            }

            itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname).visibility = View.VISIBLE
            itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname).requestFocus()
            // This row is remembered so the next row that starts editing can close it; cancel
            // clears it again.
            editingView = itemView
        }

        private fun clickDefault(bankItem: P2pAgreementAccountDeailsDataItem, position: Int,view: View) {
            onDefaultSelected(bankItem, position, view)
        }

        private fun onDefaultSelected(bankItem: P2pAgreementAccountDeailsDataItem, position: Int, targetView: View) {
            // Tapping the current default does nothing, so no save request is sent for it.
            if (bankItem != selectedBank) {
                val list = ArrayList<P2pAgreementAccountDeailsDataItem>()
                // Both the old and the new default go into one save request, so the server sees
                // the switch move between two accounts in a single update. The old one is left out
                // when no default was known, for example after it was removed.
                val prevIndex =
                    banks.indexOf(selectedBank)
                if (prevIndex != -1) {
                    banks[prevIndex].isDefaultInformationTypeSwitch = false
                    list.add(banks[prevIndex])
                }
                selectedBank = bankItem
                banks[banks.indexOf(bankItem)].isDefaultInformationTypeSwitch = true
                list.add(banks[banks.indexOf(bankItem)])
                if (prevIndex != -1) {
                    // The previous row is rebound too, so its radio button clears; only one row
                    // shows as checked.
                    notifyItemChanged(prevIndex)
                }
                notifyItemChanged(position)
                FocusUtils.hideKeyboard(
                    targetView.context,
                    itemView.findViewById<BnhpEditText>(ViewIds.settingsProfileEditBankAccountEditNickname)
                )
                saveBanks(list, itemView.context)
            }
        }

        private fun clickRemove(bankItem: P2pAgreementAccountDeailsDataItem,view: View) {
            onRemoveClick(bankItem, view)
        }

        private fun onRemoveClick(bankItem: P2pAgreementAccountDeailsDataItem, v: View) {
            val onRemoveConfirmed = DialogInterface.OnClickListener { dialog, _ ->
                selectedIndex =
                    banks.indexOf(bankItem)
                // Clearing the selection lets a later bind pick up whichever account is then
                // marked default.
                if (bankItem == selectedBank) {
                    selectedBank =
                        null
                }
                listener.onBankRemoveRequested(bankItem)
                dialog.dismiss()
            }

            DialogFactory.createOrangePinkDialog(
                v.context,
                v.context.getString(R.string.base_dialog_buttons_cancel_title),
                StaticFileStore.mutual.getErrorForCode(1104).replace("\$\$\$", bankItem.accountLast3Digit),
                DialogButton(
                    R.layout.dialog_colorful_alpha_button,
                    v.context.getString(R.string.base_dialog_buttons_cancel_remove)
                ) { di, _ -> di.dismiss() },
                DialogButton(
                    R.layout.dialog_colorful_bold_button,
                    v.context.getString(R.string.base_dialog_buttons_remove_account),
                    onRemoveConfirmed
                ),
                false
            ).show()

        }

        private fun getBankNameForNumber(bankNumber: Int): String {

            // Returns an empty name when the cache is missing or has no entry for this bank
            // number.
            return if (bankNumberMap == null) "" else if (bankNumberMap!![bankNumber] == null) "" else bankNumberMap!![bankNumber]!!

        }
    }

    inner class NicknameTextWatcher(private val bankItem: P2pAgreementAccountDeailsDataItem, private val approveButton: ImageView) : BitTextInputEditText.TextWatcherAdapter() {

        override fun afterTextChanged(editable: Editable?) {
            // The approve icon turns white only when the text differs from the label. Empty text
            // against a null label counts as no change, so a row without a label stays gray until
            // something is typed.
            if (editable.toString() != bankItem.accountLabel &&
                (editable.toString().length != 0 || bankItem.accountLabel != null)
            ) {
                approveButton.setImageResource(R.drawable.profile_edit_bank_name_approve_bttn_white)
            } else {
                approveButton.setImageResource(R.drawable.profile_edit_bank_name_approve_bttn_gray)
            }
        }
    }


    inner class BankDiffCallback(
        private val oldList: List<P2pAgreementAccountDeailsDataItem>,
        private val newList: List<P2pAgreementAccountDeailsDataItem>
    ) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows count as the same item when their objects are equal.
            return (newList[newItemPosition] == oldList[oldItemPosition])
        }

        /**
         * Contents also differ when the default switch changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return newList[newItemPosition] == oldList[oldItemPosition] &&
                    newList[newItemPosition].isDefaultInformationTypeSwitch == oldList[oldItemPosition].isDefaultInformationTypeSwitch
        }
    }

    class AgreementDetailsCallback(
        private val context: Context
    ) : NetworkCallback<AgreementDetailsResponse>() {
        override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
            // Only the stored agreement details are updated here; the adapter's list is not
            // touched.
            StaticFileStore.agreementDetails = agreementDetailsResponse
        }

        override fun onRestError(error: DefaultRestError) {
            ErrorHandler.showError(context, error)
        }
    }
}
