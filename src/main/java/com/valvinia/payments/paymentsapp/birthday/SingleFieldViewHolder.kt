/*
 * Binds a single configurable text input for one OnboardingField. bind copies the field's hint,
 * keyboard type, IME action, length limit and validation mode onto the input layout, restores the
 * saved text, and hooks focus and text-change handlers. Each edit stores the trimmed text back
 * into the field and notifies the binding's actionListener. Validation runs either on every
 * keystroke or on focus loss, depending on checkValidationInTextChange. recycle removes the
 * watcher so the next bind starts with exactly one.
 */
package com.valvinia.payments.paymentsapp.birthday

import android.text.SpannableStringBuilder
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.binding.NabatTextFieldBinding
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.nabat411.model.BitTextInputLayoutFocusListener
import com.valvinia.payments.paymentsapp.modules.nabat411.model.IOnboardingViewHolder
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText
import com.valvinia.payments.paymentsapp.utils.view.ViewAnimations

class SingleFieldViewHolder(override val binding: NabatTextFieldBinding) :
    GenericAdapter.ViewHolder(binding), IOnboardingViewHolder {
    private lateinit var onboardingField: OnboardingField

    override fun bind(item: AdapterItem?, onClick: ((AdapterItem?, GenericAdapter.ViewHolder) -> Unit)?) {
        super.bind(item, onClick)
        onboardingField = item as OnboardingField
        binding.inputLayout.text = onboardingField.input
        binding.inputLayout.hint = onboardingField.placeholder
        binding.inputLayout.inputType = onboardingField.keyboardType
        binding.inputLayout.imeOptions = onboardingField.imeAction
        binding.inputLayout.maxLength = onboardingField.maxCharacterLength
        binding.inputLayout.checkedValidationOnTextChange = onboardingField.checkValidationInTextChange
        // The text is restored before this bind's watcher is attached below, so restoring it
        // doesn't save or notify through that watcher.
        binding.inputLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).setText(SpannableStringBuilder(onboardingField.input ?: ""))

        (binding.inputLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).onFocusChangeListener as? BitTextInputLayoutFocusListener)?.onFocusChanged = { focus ->
            if (focus) onboardingField.fieldType.fillDetailsAnalyticsReport()
        }

        // When per-keystroke validation is off, this handler replaces the analytics one just set:
        // losing focus shows the field type's validation error for the trimmed text, and gaining
        // focus resets the error to an empty string. Either hook is set only if the existing focus
        // listener is a BitTextInputLayoutFocusListener.
        if (!binding.inputLayout.checkedValidationOnTextChange)
            (binding.inputLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).onFocusChangeListener as? BitTextInputLayoutFocusListener)?.onFocusChanged = { focus ->
                if (!focus)
                    binding.inputLayout.error = onboardingField.fieldType.getValidationError(
                        binding.inputLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).text.toString().trim()
                    )
                else
                    binding.inputLayout.error = ""
            }

        binding.inputLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                .addWatcher(object : BitTextInputEditText.TextWatcherAdapter() {
                    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                        super.onTextChanged(charSequence, start, before, count)
                        // With per-keystroke validation on, each change is checked against the
                        // field type's rules using the trimmed text.
                        if (binding.inputLayout.checkedValidationOnTextChange)
                            binding.inputLayout.error =
                                onboardingField.fieldType.getValidationError(
                                    charSequence.toString().trim()
                                )
                        onboardingField.input = binding.inputLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).text.toString().trim()
                        // With no actionListener on the binding, the value is still saved but no
                        // one is notified.
                        binding.actionListener?.onFormFilled()
                    }
                })
    }

    /**
     * Reports the layout's hasError flag directly.
     */
    override fun isValid(): Boolean = binding.inputLayout.hasError

    /**
     * Shakes the whole row rather than just the input layout.
     */
    override fun shake() = ViewAnimations.shake(itemView)

    override fun recycle() {
        super.recycle()
        binding.inputLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).clearWatchers()
        // Resets the error to the same empty string the focus handler uses on focus gain.
        binding.inputLayout.error = ""
    }
}
