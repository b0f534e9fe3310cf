/*
 * Shows a bottom sheet for editing a bank account's nickname: a RecyclerView lists the account row
 * and one text input, and the input's text is checked as the user types. Pressing save trims the
 * text, calls the view model's updateAccountNickname and, only on success, observes
 * reloadAgreement; the sheet dismisses once that second call succeeds. Error or EmptyState results
 * from either call show a popup instead. Instances must come from newInstance, because bankAccount
 * and viewModel are lateinit and are read from onViewCreated onward.
 */
package com.valvinia.payments.paymentsapp.modules.editBankAccount

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.bankaccounts.flow.ManageBankAccountsViewModel
import com.valvinia.payments.paymentsapp.binding.BottomSheetEditBankAccountBinding
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.dialogs.BottomSheetBase
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.TextInput
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout
import com.valvinia.payments.paymentsapp.utils.KeyboardStateManager
import com.valvinia.payments.paymentsapp.utils.view.forEachVisibleViewHolder
import com.valvinia.payments.paymentsapp.utils.view.hideKeyboardForFragment
import com.valvinia.payments.paymentsapp.utils.view.isAlphanumericName
import com.valvinia.payments.paymentsapp.utils.view.observeKeyboardState
import com.valvinia.payments.paymentsapp.utils.view.setButtonEnabled
import com.valvinia.payments.paymentsapp.utils.view.showPopup
import androidx.core.view.descendants

class EditBankAccountBottomSheet private constructor() : BottomSheetBase<BottomSheetEditBankAccountBinding>(), TextInput.TextInputListener, KeyboardStateManager.KeyboardStateListener  {

    private lateinit var viewModel: ManageBankAccountsViewModel
    private lateinit var bankAccount: BankAccount
    private var nickname: String = ""
    private var showBottomBar = false
    private var keepScreenOn = false
    /**
     * Lazy, so bankAccount is read only on first access in initViews, after newInstance has set
     * it; the list holds the account row followed by the nickname field, limited to 20 characters.
     */
    private val items: List<AdapterItem> by lazy {
        listOf(
            bankAccount,
            TextInput(
                type = TextInput.TextInputType.EditBankAccount,
                hint = context?.getString(R.string.bank_nickname) ?: "",
                inputType = 145,
                imeOptions = EditorInfo.IME_ACTION_DONE,
                maxLength = 20,
                paddingHorizontal = DisplayUtils.dpToPxSystem(65)
            )
        )
    }
    override val backgroundResId = R.color.white
    /**
     * Both flags start false, so by default the container is hidden and the sheet does not open
     * expanded.
     */
    override fun shouldShowContainer() = keepScreenOn
    override fun isExpandedByDefault(): Boolean = showBottomBar
    override fun usesContentHeight() = isFullHeight

    override fun createBinding(parent: ViewGroup?): BottomSheetEditBankAccountBinding =
        BottomSheetEditBankAccountBinding.inflate(layoutInflater, parent, false)

    /**
     * Marks every descendant of the sheet for a fresh layout on the next pass when the slide-in
     * animation begins.
     */
    override fun onSlideInStart() {
        super.onSlideInStart()
        bottomSheetView?.let { sheetView ->
            for (child in (sheetView as ViewGroup).descendants) {
                child.forceLayout()
            }
        }
    }

    /**
     * Once the sheet is fully shown, the nickname field in any visible row takes focus and the
     * soft keyboard opens on it.
     */
    override fun onSlideInEnd() {
        super.onSlideInEnd()
        val rv = view?.findViewById<RecyclerView>(ViewIds.recyclerView)
        (rv?.layoutManager as? LinearLayoutManager)?.forEachVisibleViewHolder(rv) { holder ->
            holder?.itemView
                ?.findViewById<BitTextInputLayout>(R.id.inputLayout)
                ?.let { layout -> layout as? BitTextInputLayout }
                ?.findViewById<BitTextInputEditText>(ViewIds.textInputEditText)?.apply {
                    requestFocus()
                    FocusUtils.showKeyboard(this@EditBankAccountBottomSheet.context, this)
                }

        }
    }

    override fun onStart() {
        super.onStart()
        observeKeyboardState(this)
    }

    private val isFullHeight = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        view?.findViewById<View>(ViewIds.toolbar)
            ?.findViewById<ImageButton>(ViewIds.closeButton)
            ?.setOnClickListener { dismiss() }

        view?.findViewById<BnhpButton>(ViewIds.saveButton)
            ?.setOnClickListener { saveNickname() }
    }

    override fun dismiss() {
        super.dismiss()
        hideKeyboardForFragment()
    }

    /**
     * Switches the account row to its SHORT display type before the adapter binds it.
     */
    private fun initViews() {
        bankAccount.displayType = BankAccount.DisplayType.SHORT
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.apply {
            layoutManager = object : LinearLayoutManager(this@EditBankAccountBottomSheet.context) {
                // With auto-measure off, the RecyclerView is not sized from its children's
                // measurements.
                override fun isAutoMeasureEnabled() = false
            }
            adapter = GenericAdapter(
                items,
                this@EditBankAccountBottomSheet,
                EditBankAccountViewHolderFactory()
            )
        }
    }

    /**
     * Only the EditBankAccount input is handled here; callbacks for any other input type are
     * ignored.
     */
    override fun onInputAction(inputLayout: BitTextInputLayout, type: TextInput.TextInputType) {
        when (type) {
            TextInput.TextInputType.EditBankAccount -> bindNicknameInput(inputLayout)
            else -> {}
        }
    }

    private fun bindNicknameInput(inputLayout: BitTextInputLayout) {
        // With no stored nickname the add-nickname alert appears; with a non-empty one the
        // change-name alert appears; an empty string shows neither.
        if (bankAccount.nickname == null) {
            viewModel.showAlert(R.string.manage_accounts_action, R.string.manage_accounts_add_nickname)
        }
        bankAccount.nickname?.let {
            inputLayout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).apply {
                this.setText(it)
                // Puts the cursor after the prefilled nickname, so typing continues at the end of
                // the text.
                this.setSelection(it.length)
                nickname = it
                if (it.isNotEmpty()) {
                    viewModel.showAlert(R.string.manage_accounts_action, R.string.manage_accounts_change_name)
                }
            }
        }

        inputLayout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).addTextChangedListener(object: TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    nickname = it.toString()
                    // Text that fails isAlphanumericName gets the letters-and-numbers-only message
                    // as the field error; valid text clears the error.
                    val nicknameError =
                        if (nickname.isAlphanumericName()) null else context?.getString(R.string.letterss_and_numbers_only_please);
                    inputLayout.error = nicknameError
                    view!!.findViewById<BnhpButton>(ViewIds.saveButton)
                        .setButtonEnabled(inputLayout.hasError)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun observeRemovalResult() {

        // Called only after a successful save, so a dismiss is reached only when both the update
        // and this reload succeed.
        viewModel.reloadAgreement().observe(viewLifecycleOwner) {
            handleRemovalResult(it)
        }
    }

    private fun handleRemovalResult(result: ApiResult<*>) {
        (activity as? ActivityFlow)?.onFlowDone()

        when (result) {
            is ApiResult.Success<*> -> {
                dismiss()
            }
            is ApiResult.EmptyState, is ApiResult.Error<*> -> {
                activity?.showPopup()
            }
            else -> {}
        }
    }

    private fun saveNickname() {

        (activity as? ActivityFlow)?.showProgress()
        // Blank input clears the nickname: "   " trims to "" and is stored as null, while " Home"
        // is not blank and is stored untrimmed as " Home".
        bankAccount.nickname = if (nickname.trim().isEmpty()) null else nickname
        viewModel.updateAccountNickname(bankAccount).observe(viewLifecycleOwner) {
            handleSaveResult(it)

        }
    }

    private fun handleSaveResult(result: ApiResult<*>) {

        // On success the progress stays up and the reload runs next; Error and EmptyState end the
        // flow here with a popup; any other result does nothing.
        when (result) {
            is ApiResult.Success<*> -> {
                observeRemovalResult()
            }
            is ApiResult.EmptyState, is ApiResult.Error<*> -> {
                (activity as? ActivityFlow)?.onFlowDone()
                activity?.showPopup()
            }
            else -> {}
        }
    }

    override fun onKeyboardStateChanged(isOpen: Boolean) {
        // When the keyboard closes, focus is cleared from the list so the nickname field no longer
        // holds it.
        if (!isOpen) view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.clearFocus()
    }

    companion object {
        /**
         * The only way to build the sheet, since the constructor is private; it sets the two
         * lateinit fields that the view setup needs.
         */
        fun newInstance(bankAccount: BankAccount, viewModel: ManageBankAccountsViewModel): EditBankAccountBottomSheet {
            return EditBankAccountBottomSheet().apply {
                this.bankAccount = bankAccount
                this.viewModel = viewModel
            }
        }
    }
}
