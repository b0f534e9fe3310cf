package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpAutoResizeEditText
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpImageButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EditBankAccountFlow.EditBankAccountAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EditBankAccountFlow.EditBankAccountDataModel
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.soltefen.mobile.Glassbox

class EditBankAccountFragment : FrameFlowFragment() {
    companion object {
        fun newInstance(
            item: P2pAgreementAccountDeailsDataItem?,
            bitmap: Bitmap?
        ): EditBankAccountFragment {
            val fragment = EditBankAccountFragment()
            fragment.apply {
                item?.let { bankItem = it }
                bitmap?.let { this.bitmap = it }
            }
            return fragment
        }
    }

    private var bankItem: P2pAgreementAccountDeailsDataItem? = null
    private var bitmap: Bitmap? = null

    private fun returnWithBankItem() {
        val bundle = Bundle()
        bundle.putParcelable("bank_item", bankItem)
        submitResult(NavigationAction.BACK, EditBankAccountDataModel(EditBankAccountAction.BACK, bundle))
    }

    class BankLabelWatcher(
        private val text: BnhpAutoResizeEditText,
        private val item: P2pAgreementAccountDeailsDataItem,
        private val fragment: EditBankAccountFragment
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.isNullOrEmpty()) {
                text.setHint(
                    StaticFileStore.getBankNumberStringMap()
                        .get(item.bankNumber) as? String
                        ?: fragment.getString(R.string.settings_bank_label_hint_default)
                )
                fragment.updateLabelHint(true)
            } else {
                fragment.updateLabelHint(false)
            }
        }
    }

    private fun updateLabelHint(isEmptyLabel: Boolean) {
        view!!.findViewById<BnhpTextView>(ViewIds.bankLabelExtraText).text = getString(
            if (isEmptyLabel) R.string.settings_empty_bank_label_extra_text
            else R.string.settings_bank_label_extra_text
        )
    }

    private fun bindClickListeners() {
        view!!.findViewById<BnhpImageButton>(ViewIds.editBankBackButton)
            .setOnClickListener { onBackClick(it) }
        view!!.findViewById<BnhpImageButton>(ViewIds.removeBankAccountButton)
            .setOnClickListener { onRemoveClick(it) }
        view!!.findViewById<BnhpButton>(ViewIds.saveBankLabelButton)
            .setOnClickListener { onSaveLabelClick(it) }
    }

    private fun onBackClick(view: View) {
        returnWithBankItem()
    }

    private fun onRemoveClick(view: View) {
        bankItem?.let { item ->
            DialogFactory.createOrangePinkDialog(
                context,
                getString(R.string.base_dialog_buttons_cancel_title),
                // "$$$" in the message stands for the last digits of the account
                StaticFileStore.getMutual().getErrorForCode(1104).replace("\$\$\$", item.accountLast3Digit),
                DialogButton(
                    R.layout.dialog_colorful_alpha_button,
                    getString(R.string.base_dialog_buttons_cancel_remove)
                ) { di, i -> onCancelRemoveClick(di, i) },
                DialogButton(
                    R.layout.dialog_colorful_bold_button,
                    getString(R.string.base_dialog_buttons_remove_account)
                ) { di, i -> onConfirmRemoveClick(di, i) },
                false
            ).show()
        }
    }

    private fun onCancelRemoveClick(di: DialogInterface, _i: Int) {
        di.dismiss()
    }

    private fun onConfirmRemoveClick(di: DialogInterface, _i: Int) {
        val bundle = Bundle()
        bundle.putParcelable("bank_item", bankItem)
        submitResult(NavigationAction.CONTINUE, EditBankAccountDataModel(EditBankAccountAction.DELETE_BANK_ACCOUNT, bundle, FrameFlowFragment.FrameMode.FRAME))
        di.dismiss()
    }

    private fun onSaveLabelClick(view: View) {
        FocusUtils.hideKeyboard(context, view)
        val currentLabel = this.view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.bankLabelInput).text
        if (TextUtils.equals(currentLabel, bankItem?.accountLabel)) {
            returnWithBankItem()
        } else {
            val bundle = Bundle()
            bankItem?.accountLabel =
                this.view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.bankLabelInput).text.toString()
            bundle.putParcelable("bank_item", bankItem)
            submitResult(
                NavigationAction.CONTINUE,
                EditBankAccountDataModel(EditBankAccountAction.UPDATE_BANK_ACCOUNT_LABEL, bundle)
            )
        }
    }

    private fun markSensitiveViews() {
        Glassbox.setViewAsSensitive(view?.findViewById<View>(ViewIds.bankAccountNumberText));
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_edit_bank_accounts, container, false)

    override fun onRootViewReady(root: View?) = Unit

    override fun onContentViewReady(view: View) {
        this.view!!.findViewById<ConstraintLayout>(ViewIds.editBankAccountBackground).background = BitmapDrawable(resources, bitmap)

        bankItem?.let {
            this.view!!.findViewById<LinearLayout>(ViewIds.bankAccountCard)
                .transitionName = it.bankNumber.toString() + it.branchNumber + it.accountNumber
            this.view!!.findViewById<ImageView>(ViewIds.bankImage)
                .transitionName =
                "bank image of bank ${it.bankNumber} ${it.branchNumber} ${it.accountNumber}"
            this.view!!.findViewById<BnhpTextView>(ViewIds.bankAccountNumberText).text =
                getString(R.string.settings_bank_acount_number, it.branchNumber, it.accountLast3Digit)
            this.view!!.findViewById<ImageView>(ViewIds.bankImage).setImageDrawable(
                ContextCompat.getDrawable(
                    view.context,
                    StaticFileStore.getBankLogo(it.bankNumber)
                )
            )
            val label = this.view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.bankLabelInput)
            label.addTextChangedListener(
                BankLabelWatcher(label, it, this)
            )
            if (it.accountLabel.isNullOrEmpty()) {
                updateLabelHint(true)
                label.hint = StaticFileStore.getBankNumberStringMap().get(it.bankNumber) as? String
                    ?: getString(R.string.settings_bank_label_hint_default)
            } else {
                updateLabelHint(false)
                label.hint = it.accountLabel
                label.setText(it.accountLabel, TextView.BufferType.EDITABLE)
            }
        }
        bindClickListeners()
        markSensitiveViews()
    }

    override fun onBindStep(root: View?, data: Any?) = Unit

    override fun getDefaultBackground(): Int =
        R.drawable.light_dark_blue_gradient
}
