/*
 * Binds an onboarding row with two inputs, a home number and a zip code, which are stored together
 * in one OnboardingField as "home/zip". bind restores both inputs from that string, then attaches
 * text watchers and focus listeners. Every edit or focus change rewrites the combined string
 * through updateOnboardingInput and calls the payload's onFormFilled so the form can re-check
 * itself. The home number is validated on each keystroke and on focus change, the zip code only on
 * focus change, and gaining focus also sends a fill-details analytics event. recycle should run
 * before a rebind, since bind adds watchers every time and recycle is what removes them.
 */
package com.valvinia.payments.paymentsapp.birthday

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvinia.payments.base.utils.DateUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.binding.ZipcodeFragmentBinding
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.nabat411.model.IOnboardingViewHolder
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText
import com.valvinia.payments.paymentsapp.utils.view.ViewAnimations

class HomeAndZipViewHolder(override val binding: ZipcodeFragmentBinding) :
    GenericAdapter.ViewHolder(binding), IOnboardingViewHolder {
    private lateinit var onboardingField: OnboardingField
    private lateinit var actionListener: OnboardingField.ActionListener

    override fun bind(item: AdapterItem?, onClick: ((AdapterItem?, GenericAdapter.ViewHolder) -> Unit)?) {
        super.bind(item, onClick)
        // Both casts throw if the item isn't an OnboardingField or the payload isn't an
        // ActionListener.
        onboardingField = item as OnboardingField
        actionListener = payload as OnboardingField.ActionListener

        // Only a value that splits into exactly two parts is restored. For example, "12/10001"
        // gives home "12" and zip "10001", and "12/" gives an empty zip. A null input, or one with
        // no slash or several slashes, leaves the fields untouched.
        onboardingField.input?.split('/')?.takeIf { it.size == 2 }?.let {
            binding.homeNumberLayout.text = it[0]
            binding.zipCodeLayout.text = it[1]
            binding.zipCodeLayout.error = null
            binding.homeNumberLayout.error = null
        }

        bindListeners()
        // Reported once after binding so the form sees the restored value without waiting for an
        // edit.
        actionListener.onFormFilled()
    }

    private fun bindListeners() {

        binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                .addWatcher(object : BitTextInputEditText.TextWatcherAdapter() {
                    override fun onTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                        validateHomeNumber()
                    }
                })
        binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                .addWatcher(object : BitTextInputEditText.TextWatcherAdapter() {
                    override fun onTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                        // Zip edits only save and notify; the zip error is reconsidered only when
                        // focus changes.
                        updateOnboardingInput()
                    }
                })

        binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                .onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            validateHomeNumber()
            // Focus is read from the view itself, so the analytics event fires only when focus is
            // gained, not when it is lost.
            if(binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).hasFocus())
                AnalyticsEvents.ActionEvents.instance.trackFillDetailsAction(PaymentsApp.getInstance().getString(R.string.fill_details_home_number))
        }
        binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                .onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            validateZipCode(hasFocus)
            if(binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).hasFocus())
                AnalyticsEvents.ActionEvents.instance.trackFillDetailsAction(PaymentsApp.getInstance().getString(R.string.fill_details_postal_code))
        }
    }

    private fun validateHomeNumber() {
        // Returns without validating or saving if the edit text has no text object; otherwise it
        // either sets home_number_error or clears the error, and then saves.
        val currentTextLen = binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                .text?.length ?: return
        val messageIsRequired =
                binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                        .text?.toString()?.trim() != "" && currentTextLen < 1
        // The format check is delegated to DateUtils.isValidHomeNumber on the trimmed text and is
        // only consulted when the required check didn't already fire.
        val messageValidError =
                !messageIsRequired && !DateUtils.isValidHomeNumber(binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).text.toString().trim())
        if (messageIsRequired) {
            binding.homeNumberLayout.error = PaymentsApp.getInstance().getString(R.string.home_number_error)
        } else if (messageValidError) {
            binding.homeNumberLayout.error = PaymentsApp.getInstance().getString(R.string.home_number_error)
        } else {
            binding.homeNumberLayout.error = null
        }
        updateOnboardingInput()
    }

    private fun validateZipCode(showSuccessState: Boolean) {
        val currentTextLen =
                binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).text?.length
                        ?: return
        // Uses the untrimmed length. For example, "123" is non-blank and shorter than 5, so it
        // gets zip_code_error, while "10001" goes on to DateUtils.isValidZipCode.
        val messageIsRequired =
                binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT)
                        .text?.toString()?.trim() != "" && currentTextLen < 5
        val messageValidError =
                !messageIsRequired && !DateUtils.isValidZipCode(binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).text.toString().trim())
        // showSuccessState is the focus flag. On focus gain the error is cleared and the active
        // border is shown, so the checks above only take effect when focus is lost.
        if (!showSuccessState) {
            if (messageIsRequired) {
                binding.zipCodeLayout.error = PaymentsApp.getInstance().getString(R.string.zip_code_error)
            } else if (messageValidError) {
                binding.zipCodeLayout.error = PaymentsApp.getInstance().getString(R.string.zip_code_error)
            } else {
                binding.zipCodeLayout.error = null
            }
        } else {
            binding.zipCodeLayout.error = null
            binding.zipCodeLayout.findViewById<ConstraintLayout>(ViewIds.CONTAINER).background =
                    binding.zipCodeLayout.context.getDrawable(R.drawable.nabat_411_text_field_active_border)
        }
        updateOnboardingInput()
    }

    /**
     * Each part is trimmed and missing text becomes empty; e.g. home " 12" and zip "" are saved as
     * "12/", which bind can still split into two parts.
     */
    private fun updateOnboardingInput() {
        // Stored as "<home number>/<zip code>", split again in bind()
        onboardingField.input =
                "${binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).text?.trim()
                        ?: ""}/${binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).text?.trim()
                        ?: ""}"
        actionListener.onFormFilled()
    }

    /**
     * True only when hasError is set on both layouts.
     */
    override fun isValid(): Boolean = binding.homeNumberLayout.hasError && binding.zipCodeLayout.hasError

    /**
     * Shakes each layout whose hasError flag is false.
     */
    override fun shake() {
        if (!binding.homeNumberLayout.hasError)
            ViewAnimations.shake(binding.homeNumberLayout)
        if (!binding.zipCodeLayout.hasError)
            ViewAnimations.shake(binding.zipCodeLayout)
    }

    /**
     * Removes the watchers added by bind so a rebound holder doesn't run stacked duplicates, and
     * clears both errors; the focus listeners are simply replaced on the next bind.
     */
    override fun recycle() {
        super.recycle()
        binding.homeNumberLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).clearWatchers()
        binding.zipCodeLayout.findViewById<BitTextInputEditText>(ViewIds.INPUT_TEXT).clearWatchers()
        binding.zipCodeLayout.error = null
        binding.homeNumberLayout.error = null
    }
}
