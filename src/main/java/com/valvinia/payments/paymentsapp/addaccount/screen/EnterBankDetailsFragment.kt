/*
 * Collects a branch number and an account number for adding a bank account, checking the branch
 * with the view model as the user types and enabling the continue button only when both fields
 * qualify. onViewCreated creates the shared success dialog, attaches the text watchers and the
 * continue click handler, and observes the selected bank. A branch text of two or more characters
 * starts a lookup, and BranchLookupObserver applies its result only if the field still holds that
 * text. Submitting shows the success dialog at once. The add-account request, then an agreement
 * reload, decide whether the dialog plays its success state or gives way to an error popup or an
 * inline error.
 */
package com.valvinia.payments.paymentsapp.addaccount.screen

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.addaccount.AddBankAccountViewModel
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank
import com.valvinia.payments.paymentsapp.address.search.SuccessDialog
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.binding.AccountDetailsBinding
import com.valvinia.payments.paymentsapp.entities.server.response.GetBranchDetailsResponse
import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout
import com.valvinia.payments.paymentsapp.utils.view.dialPhone
import com.valvinia.payments.paymentsapp.utils.view.fadeIn
import com.valvinia.payments.paymentsapp.utils.view.fadeOut
import com.valvinia.payments.paymentsapp.utils.view.setButtonEnabled
import com.valvinia.payments.paymentsapp.utils.view.shake
import com.valvinia.payments.paymentsapp.utils.view.showPopup
import com.valvinia.payments.paymentsapp.utils.view.showRecyclerPopup
import com.valvinia.payments.base.utils.FocusUtils
import com.dynatrace.android.callback.Callback

class EnterBankDetailsFragment : Fragment() {

    companion object {
        /**
         * Fragments must be built through this factory because viewModel is lateinit and is set
         * only here, before onViewCreated reads it in observeBranchLookup.
         */
        fun createInstance(viewModel: AddBankAccountViewModel): EnterBankDetailsFragment {
            return EnterBankDetailsFragment().apply {
                this.viewModel = viewModel
            }
        }
    }

    private lateinit var viewModel: AddBankAccountViewModel
    /**
     * Created in onViewCreated and shared by the submit flow, the error handling and the popup
     * button handling, which show, relabel, play or dismiss it.
     */
    private lateinit var addBankAccountSuccessDialog: SuccessDialog


    private val callPrefix = PaymentsApp.getContext().getString(R.string.call_prefix)

    /**
     * Handles a button tapped in the popup built by showPopupError. CONTACT_US tracks the screen
     * and dials the support phone number from the static app texts, DEFAULT only tracks, and any
     * other type does nothing. In every case the success dialog is dismissed afterwards.
     */
    private fun handleDialogButtonType(buttonType: ButtonItem.ButtonType2) {
        when (buttonType) {
            ButtonItem.ButtonType2.CONTACT_US -> {
                viewModel.trackScreen(getString(R.string.pop_up_cant_add_bank_account_phone))
                activity?.dialPhone(StaticFileStore.mutual.getAppTexts().supportCenterOpenHours.phoneNumber)
            }
            ButtonItem.ButtonType2.DEFAULT -> {
                viewModel.trackScreen(getString(R.string.pop_up_cant_add_bank_account_button))
            }
            else -> {
                //Do nothing - just dismiss
            }
        }

        addBankAccountSuccessDialog.dismiss()
    }



    private fun observeBranchLookup() {
        // Observing with viewLifecycleOwner stops deliveries once the fragment's view is
        // destroyed.
        viewModel.selectedBank.observe(viewLifecycleOwner) {
            onBranchLookupResult(it)
        }
    }

    private fun onBranchLookupResult(bank: Bank?) {
        val bnhpButton = requireView().findViewById<BnhpButton>(R.id.continueButton)
        // Continue is disabled for every delivered bank, so a change of bank makes the user pass
        // the branch and account checks again.
        bnhpButton.setButtonEnabled(false)
        if (bank != null) {
            val resultLayout = requireView().findViewById<View>(R.id.informationLayout)
            // Built and run at once. The information layout shows only when the view model accepts
            // the selected bank, then focus moves to the branch field.
            val successAction = {
                if (viewModel.hasValidSelectedBank()) {
                    resultLayout.fadeIn()
                } else {
                    resultLayout.fadeOut()
                }
                requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).requestFocus()
                if (context != null) {
                    // Open the keyboard on the branch number once the layout has settled
                    view?.findViewById<ConstraintLayout>(R.id.contentLayout)?.postDelayed({
                        // The view is looked up again inside the delayed block, and the block
                        // returns early if the view has gone during the 500 ms wait.
                        val branchNumberTextInput =
                            view?.findViewById<BitTextInputLayout>(R.id.branchNumber) ?: return@postDelayed
                        val branchNumber = branchNumberTextInput.findViewById<BitTextInputEditText>(R.id.textInputEditText)
                        FocusUtils.showKeyboard(context, branchNumber)
                    }, 500L)
                }
            }
            successAction()
        } else {
            // A null bank clears both numbers. Clearing the text fires both text watchers, which
            // reset the field errors and re-evaluate the continue button.
            requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).findViewById<BitTextInputEditText>(R.id.textInputEditText).setText(null)
            requireView().findViewById<BitTextInputLayout>(R.id.accountNumber).findViewById<BitTextInputEditText>(R.id.textInputEditText).setText(null)
            val resultLayout = requireView().findViewById<View>(R.id.informationLayout)
            resultLayout.fadeOut()
        }
    }

    private fun setupTextWatchers() {
        val bnhpButton = requireView().findViewById<BnhpButton>(R.id.continueButton)
        // Starts with continue disabled and no field errors, so the screen is neutral before any
        // watcher fires.
        bnhpButton.setButtonEnabled(false)
        requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).error = null
        requireView().findViewById<BitTextInputLayout>(R.id.accountNumber).error = null
        updateContentDescriptions()
        val branchNumberTextInput = requireView().findViewById<BitTextInputLayout>(R.id.branchNumber)
        val branchNumber = branchNumberTextInput.findViewById<BitTextInputEditText>(R.id.textInputEditText)
        branchNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A lookup needs at least two characters. Typing "1" clears the branch error and
                // re-checks the button, while typing "12" calls validateBranchNumber("12"). Each
                // such call's LiveData gets its own BranchLookupObserver, which drops results for
                // text the field no longer holds.
                if (java.lang.String.valueOf(editable).length >= 2) {
                    val branchNumberString = java.lang.String.valueOf(editable)
                    viewModel.validateBranchNumber(branchNumberString).observe(viewLifecycleOwner, BranchLookupObserver(this@EnterBankDetailsFragment, branchNumberString))
                } else {
                    requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).error = null
                    updateContinueButton()
                }
                updateContentDescriptions()
            }

            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
        val accountNumberTextInput = requireView().findViewById<BitTextInputLayout>(R.id.accountNumber)
        val accountNumber = accountNumberTextInput.findViewById<BitTextInputEditText>(R.id.textInputEditText)
        accountNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Any account edit clears an inline server error set by onAddBankAccountResult
                // before the button is re-evaluated.
                requireView().findViewById<BitTextInputLayout>(R.id.accountNumber).error = null
                updateContentDescriptions()
                updateContinueButton()
            }

            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setupListeners() {
        setupTextWatchers()
        val bnhpButton = view?.findViewById<BnhpButton>(R.id.continueButton)
        bnhpButton?.setOnClickListener {
            // The click is wrapped by Dynatrace's ENTER/EXIT callbacks, and the finally block
            // makes EXIT run even if the submit throws.
            Callback.onClick_ENTER(it)
            try {
                submitAddBankAccount(it)
            } finally {
                Callback.onClick_EXIT()
            }
        }
    }

    private fun submitAddBankAccount(view: View) {
        viewModel.logEventDetails(PaymentsApp.getContext().getString(R.string.add_account_action), PaymentsApp.getContext().getString(R.string.add_account_save))
        // Returns without submitting if the view or the field text is gone.
        val branchNumberStr = this.view?.findViewById<BitTextInputLayout>(R.id.branchNumber)?.findViewById<BitTextInputEditText>(R.id.textInputEditText)?.text?.toString() ?: return
        val branchNumber = branchNumberStr.toInt()
        val accountNumberStr = this.view?.findViewById<BitTextInputLayout>(R.id.accountNumber)?.findViewById<BitTextInputEditText>(R.id.textInputEditText)?.text?.toString() ?: return
        val accountNumber = accountNumberStr.toInt()
        // The success dialog is shown before the request returns. Later results either play its
        // success state or dismiss it.
        addBankAccountSuccessDialog.setSubtitle(getString(R.string.add_bank_account_success_finish_text))
        addBankAccountSuccessDialog.showWithFragment(this, true)
        viewModel.addBankAccount(branchNumber, accountNumber).observe(viewLifecycleOwner) {
            onAddBankAccountResult(it)
        }
    }

    /**
     * Success goes on to reload the agreement, EmptyState opens the activity's generic popup, and
     * Error is routed by the error's display data.
     */
    private fun onAddBankAccountResult(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> {
                observeSuccessState()
            }
            is ApiResult.EmptyState -> {
                activity?.showPopup()
            }
            is ApiResult.Error -> {
                val displayError = result.error.displayError
                if (displayError == null) {
                    // With no display data there is nothing to show, so only the success dialog is
                    // closed.
                    addBankAccountSuccessDialog.dismiss()
                } else {
                    // A null displayError, or a presentation style other than POPUP or INLINE,
                    // shows nothing and closes the success dialog.
                    when (displayError.getPresentation()) {
                        BankAccountErrorType.PresentationStyle.POPUP -> {
                            // The popup path leaves the success dialog to showPopupError, which
                            // dismisses it only when the error builds no items.
                            showPopupError(displayError)
                        }
                        BankAccountErrorType.PresentationStyle.INLINE -> {
                            // The title goes on the account field, which shakes, and the spoken
                            // description is refreshed. The account watcher clears this error on
                            // the next edit.
                            addBankAccountSuccessDialog.dismiss()
                            requireView().findViewById<BitTextInputLayout>(R.id.accountNumber).error = displayError.getTitle()
                            requireView().findViewById<View>(R.id.accountNumber).shake()
                            updateContentDescriptions()
                        }
                        else -> {
                            addBankAccountSuccessDialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    private fun observeSuccessState() {
        // Captured once. It is null when the parent is not an AddBankAccountFragment, and the
        // navigation calls below are then skipped.
        val addFragment: AddBankAccountFragment? = this.parentFragment as? AddBankAccountFragment
        viewModel.reloadAgreement().observe(viewLifecycleOwner) {
            onSuccessStateChanged(addFragment, it)
        }
    }

    private fun onSuccessStateChanged(addFragment: AddBankAccountFragment?, result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> {
                // Navigation to CONTINUE waits for the dialog to report onSuccess through the
                // listener set here, not for the reload result itself.
                addBankAccountSuccessDialog.playAndAnnounce()
                addBankAccountSuccessDialog.setListener(object: SuccessDialog.SuccessListener {
                    override fun onSuccess() {
                        addFragment?.submitResult(NavigationAction.CONTINUE, null)
                    }
                })
            }
            is ApiResult.EmptyState, is ApiResult.Error -> {
                // A failed reload closes the success dialog, and the popup's action exits the flow
                // with no data.
                addBankAccountSuccessDialog.dismiss()
                activity?.showPopup { dialog ->
                    addFragment?.submitResult(NavigationAction.EXIT, null)
                    dialog.dismiss()
                }
            }
        }
    }


    private fun showPopupError(displayError: BankAccountErrorType) {
        // A null item list means no popup, so only the success dialog is closed.
        val items = displayError.buildItems()
        if (items != null) {
            activity?.let {
                // The screen view is tracked only while the fragment is attached to an activity.
                viewModel.trackScreenView(getString(R.string.pop_up_cant_add_bank_account), it)
            }
            // Buttons tapped in the popup go to handleDialogButtonType. Dismissing the popup exits
            // the flow with a bundle whose SHOULD_NAVIGATE_TO_FLOW_HOME flag is true.
            activity?.showRecyclerPopup(items, displayError.isInline()) {
                handleDialogButtonType(it)
            }?.withDismissAction {
                val data = Bundle()
                data.putBoolean("SHOULD_NAVIGATE_TO_FLOW_HOME", true)
                (parentFragment as? AddBankAccountFragment)?.submitResult(NavigationAction.EXIT, data)
            }
        } else {
            addBankAccountSuccessDialog.dismiss()
        }
    }

    private fun updateContinueButton() {
        // Continue is enabled only when the account has at least one character, the branch has at
        // least two, and the branch layout's valid flag has been set by BranchLookupObserver. For
        // example, branch "12" found and account empty keeps it disabled and the notice hidden,
        // while account "5" then enables it and fades the notice in.
        if (requireView().findViewById<BitTextInputLayout>(R.id.accountNumber).findViewById<BitTextInputEditText>(R.id.textInputEditText).text.toString().length >= 1
                && requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).findViewById<BitTextInputEditText>(R.id.textInputEditText).text.toString().length >= 2
                && requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).valid) {
            requireView().findViewById<View>(R.id.importantNotice).fadeIn()
            requireView().findViewById<BnhpButton>(R.id.continueButton).setButtonEnabled(true)
        } else {
            requireView().findViewById<View>(R.id.importantNotice).fadeOut()
            requireView().findViewById<BnhpButton>(R.id.continueButton).setButtonEnabled(false)
        }
    }

    /**
     * Screen readers read a label, the field name, the current text and the error; a null error is
     * concatenated as an empty text.
     */
    private fun updateContentDescriptions() {
        // The run blocks keep the two fields' local names apart.
        run {
            val branchNumberTextInput = requireView().findViewById<BitTextInputLayout>(R.id.branchNumber)
            branchNumberTextInput.contentDescription = branchNumberTextInput.context.getString(R.string.edit_text_accessibility) + " " + branchNumberTextInput.context.getString(R.string.branch_number_accesibility) + " " + branchNumberTextInput.text + " " + (branchNumberTextInput.error ?: "")
        }
        run {
            val accountNumberTextInput = requireView().findViewById<BitTextInputLayout>(R.id.accountNumber)
            accountNumberTextInput.contentDescription = accountNumberTextInput.context.getString(R.string.edit_text_accessibility) + " " + accountNumberTextInput.context.getString(R.string.bank_account_number) + " " + accountNumberTextInput.text + " " + (accountNumberTextInput.error ?: "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created before the listeners and observers are attached, because their handlers read
        // this lateinit dialog.
        addBankAccountSuccessDialog = DialogFactory.createCustomDialog(requireContext())

        setupListeners()
        observeBranchLookup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the binding's root is returned, and the other methods look up views by id.
        return DataBindingUtil.inflate<AccountDetailsBinding>(inflater, R.layout.fragment_enter_bank_details, container, false).root
    }

    /**
     * Bound to one branch string, so each lookup result can be checked against the field's current
     * text.
     */
    class BranchLookupObserver(private val fragment: EnterBankDetailsFragment, private val branchNumber: String): Observer<ApiResult<GetBranchDetailsResponse>> {
        override fun onChanged(result: ApiResult<GetBranchDetailsResponse>) {
            // Results for a branch text that is no longer in the field are ignored.
            if (fragment.view?.findViewById<BitTextInputLayout>(R.id.branchNumber)?.findViewById<BitTextInputEditText>(R.id.textInputEditText)?.text?.toString() != branchNumber) return
            // The branch field is valid once the lookup finds the branch (updateContinueButton reads it).
            fragment.requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).valid = result is ApiResult.Success && result.data.isBranchExists
            // An Error or EmptyState result is treated like a branch that was not found.
            when (result) {
                is ApiResult.Success -> {
                    if (result.data.isBranchExists) {
                        fragment.requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).error = null
                        // When the found branch fills the field's maxLength, focus jumps to the
                        // account field. With a maxLength of 3, a found "123" moves focus.
                        if (branchNumber.length == fragment.requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).maxLength) {
                            fragment.requireView().findViewById<BitTextInputLayout>(R.id.accountNumber).requestFocus()
                        }
                        // This early enable is provisional, because updateContinueButton at the
                        // end of onChanged recomputes the final button state.
                        if (fragment.requireView().findViewById<BitTextInputLayout>(R.id.accountNumber).findViewById<BitTextInputEditText>(R.id.textInputEditText).text.toString().length > 1) {
                            val bnhpButton = fragment.requireView().findViewById<BnhpButton>(R.id.continueButton)
                            bnhpButton.setButtonEnabled(true)
                        }
                    } else {
                        val bnhpButton = fragment.requireView().findViewById<BnhpButton>(R.id.continueButton)
                        bnhpButton.setButtonEnabled(false)
                        // Not found: continue is disabled and the branch error text is shown.
                        fragment.requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).error = fragment.context?.getString(R.string.fragment_payment_details_bank_branch_number_error)
                    }
                }
                is ApiResult.Error, is ApiResult.EmptyState -> {
                    val bnhpButton = fragment.requireView().findViewById<BnhpButton>(R.id.continueButton)
                    bnhpButton.setButtonEnabled(false)
                    fragment.requireView().findViewById<BitTextInputLayout>(R.id.branchNumber).error = fragment.context?.getString(R.string.fragment_payment_details_bank_branch_number_error)
                }
            }
            // The spoken descriptions and the button are refreshed once for each result that
            // matches the current text.
            fragment.updateContentDescriptions()
            fragment.updateContinueButton()
        }
    }
}
