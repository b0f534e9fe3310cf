/*
 * Runs a three-field birthday entry (day, month, year) inside a generic adapter row and keeps the
 * bound OnboardingField's input in step with it as day/month/year text. bind casts the item and
 * payload, rewrites a stored timestamp, fills the fields, then attaches text watchers and focus
 * listeners; recycle detaches them and resets the borders and the three validity flags. Watchers
 * validate each field as it is typed, advance focus when BirthdayValidator.autoMove allows,
 * rebuild the input and notify the listener; focus listeners clear, pad and restyle fields.
 * birthdayType, shared by both listener kinds, records the field last touched and selects the flag
 * that isCurrentTypeValid reads.
 */
package com.valvinia.payments.paymentsapp.birthday

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.binding.Nabat411BirthdayBinding
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.nabat411.model.BirthdayEditTextType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.BirthdayValidator
import com.valvinia.payments.paymentsapp.modules.nabat411.model.IOnboardingViewHolder
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout
import com.valvinia.payments.paymentsapp.utils.view.fadeIn
import com.valvinia.payments.paymentsapp.utils.view.fadeOutGone
import com.valvinia.payments.paymentsapp.utils.view.shake
import com.google.android.material.textview.MaterialTextView

class BirthdayViewHolder(override val binding: Nabat411BirthdayBinding) : GenericAdapter.ViewHolder(binding), IOnboardingViewHolder {
    private lateinit var onboardingField: OnboardingField
    private lateinit var actionListener: OnboardingField.ActionListener
    /**
     * Starts at YEAR, so isCurrentTypeValid reads yearValid until a field is focused or edited.
     */
    private var birthdayType: BirthdayEditTextType = BirthdayEditTextType.YEAR

    /**
     * The flags start true, so untouched fields count as valid; each is written by its watcher
     * (year also on focus loss) and reset in recycle.
     */
    private var dayValid = true
    private var monthValid = true
    private var yearValid = true

    override fun bind(data: AdapterItem?, clickListener: ((AdapterItem?, GenericAdapter.ViewHolder) -> Unit)?) {
        super.bind(data, clickListener)

        // Unchecked casts: bind requires an OnboardingField item and an
        // OnboardingField.ActionListener payload, otherwise it throws ClassCastException.
        onboardingField = data as OnboardingField
        actionListener = payload as OnboardingField.ActionListener

        // A value in the first pattern is rewritten in the second, e.g. "1990-05-07T00:00:00.000Z"
        // becomes "07/05/1990"; a null result keeps the existing input.
        onboardingField.input?.let { date ->
            onboardingField.input =
                DateFormatter.convertDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy")
                    ?: onboardingField.input
        }

        // Only a three-part split fills the fields: "07/05/1990" gives day "07", month "05", year
        // "1990"; "07/05" leaves them as they are.
        onboardingField.input?.split('/')?.let {
            if (it.size == 3) {
                binding.day.text = it[0]
                binding.month.text = it[1]
                binding.year.text = it[2]
            }
        }

        // On a new or recycled holder the texts are set before setupFields attaches watchers, so
        // prefilling neither runs validation nor rewrites the input.
        hideErrorLabels()
        // Tells the listener once about the prefilled state before any edit happens.
        actionListener.onFormFilled()
        setupFields()
        setContentDescriptions()
    }

    /**
     * Watchers are cleared before the texts are blanked, otherwise blanking would fire
     * onTextChanged and overwrite the previous item's input with "//".
     */
    override fun recycle() {
        super.recycle()
        clearFields()
        binding.day.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).setOnFocusChangeListener(null)
        binding.month.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).setOnFocusChangeListener(null)
        binding.year.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).setOnFocusChangeListener(null)

        binding.day.text = ""
        binding.month.text = ""
        binding.year.text = ""

        binding.day.findViewById<ConstraintLayout>(ViewIds.textFieldContainer)
            .background = binding.day.context.getDrawable(
            R.drawable.nabat_411_text_field_inactive_border
        )
        binding.month.findViewById<ConstraintLayout>(ViewIds.textFieldContainer).background =
            binding.day.context.getDrawable(R.drawable.nabat_411_text_field_inactive_border)
        binding.year.findViewById<ConstraintLayout>(ViewIds.textFieldContainer).background =
            binding.day.context.getDrawable(R.drawable.nabat_411_text_field_inactive_border)

        // Reset so the next bind starts with every field counted as valid.
        dayValid = true
        monthValid = true
        yearValid = true
    }

    /**
     * Reflects only the per-field flags, not onboardingField.isValidField, so empty untouched
     * fields pass.
     */
    override fun isValid(): Boolean {
        return dayValid && monthValid && yearValid
    }

    override fun shake() {
        itemView.shake()
    }

    /**
     * Removes the watchers added by addTextWatcher; without this a rebind would stack a second
     * watcher on each field.
     */
    private fun clearFields() {
        binding.day.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).clearWatchers()
        binding.month.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).clearWatchers()
        binding.year.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).clearWatchers()
    }

    private fun isCurrentTypeValid() = when (birthdayType) {
        BirthdayEditTextType.DAY -> dayValid
        BirthdayEditTextType.MONTH -> monthValid
        BirthdayEditTextType.YEAR -> yearValid
    }

    /**
     * Moves focus only when advance is true and the current edit text has focus, so programmatic
     * text changes in an unfocused field, such as padding on focus loss, never jump.
     */
    private fun updateFieldFocus(
        advance: Boolean,
        currentLayout: BitTextInputLayout,
        nextLayout: BitTextInputLayout
    ) {
        if (advance && currentLayout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).hasFocus()) {
            currentLayout.clearFocus()
            currentLayout.findViewById<ConstraintLayout>(ViewIds.textFieldContainer).background =
                currentLayout.context.getDrawable(R.drawable.nabat_411_text_field_inactive_border)
            // INVISIBLE rather than GONE keeps the error view's space in the layout.
            binding.error.visibility = View.INVISIBLE

            nextLayout.requestFocus()
            nextLayout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).requestFocus()
        }
    }

    /**
     * Focus chains day to month to year and back to day, so completing the year returns focus to
     * the day field.
     */
    private fun setupFields() {
        addTextWatcher(binding.day, binding.month, BirthdayEditTextType.DAY)
        addTextWatcher(
            binding.month,
            binding.year,
            BirthdayEditTextType.MONTH
        )
        addTextWatcher(binding.year, binding.day, BirthdayEditTextType.YEAR)

        attachFocusListener(binding.day, BirthdayEditTextType.DAY)
        attachFocusListener(binding.month, BirthdayEditTextType.MONTH)
        attachFocusListener(binding.year, BirthdayEditTextType.YEAR)
    }

    /**
     * Base descriptions; updateContentDescription replaces them with the current text once a field
     * changes.
     */
    private fun setContentDescriptions() {
        val context = binding.root.context

        binding.day.contentDescription =
            context.getString(R.string.edit_text_accessibility) + " " +
                    context.getString(R.string.day)
        binding.month.contentDescription =
            context.getString(R.string.edit_text_accessibility) + " " +
                    context.getString(R.string.month)
        binding.year.contentDescription =
            context.getString(R.string.edit_text_accessibility) + " " +
                    context.getString(R.string.year)
    }

    /**
     * Builds "<label> <field name> <text>", and when invalid appends the error string formatted
     * with the field name, e.g. label, "day", "32", then the day error text.
     */
    private fun updateContentDescription(
        isValid: Boolean,
        layout: BitTextInputLayout,
        @StringRes stringDesc: Int
    ) {
        val context = binding.root.context

        layout.contentDescription = if (!isValid) {
            context.getString(R.string.edit_text_accessibility) + " " +
                    context.getString(stringDesc) + " " +
                    layout.text + " " +
                    PaymentsApp.instance.getString(
                        R.string.birthday_error_accessibility,
                        context.getString(stringDesc)
                    )
        } else {
            context.getString(R.string.edit_text_accessibility) + " " +
                    context.getString(stringDesc) + " " +
                    layout.text
        }
    }

    /**
     * Per-field error views are GONE; the shared error view is INVISIBLE.
     */
    private fun hideErrorLabels() {
        binding.day.findViewById<MaterialTextView>(ViewIds.errorView).visibility =
            View.GONE
        binding.month.findViewById<MaterialTextView>(ViewIds.errorView).visibility =
            View.GONE
        binding.year.findViewById<MaterialTextView>(ViewIds.errorView).visibility =
            View.GONE
        binding.error.visibility = View.INVISIBLE
    }

    /**
     * The listener runs on both gaining and losing focus; birthdayType is set first so the
     * isCurrentTypeValid calls below refer to this field.
     */
    private fun attachFocusListener(layout: BitTextInputLayout, type: BirthdayEditTextType) {
        layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText)
            .setOnFocusChangeListener { _, hasFocus ->
                birthdayType = type

                if (yearValid && monthValid && dayValid) {
                    binding.error.fadeIn()
                } else {
                    binding.error.fadeOutGone()
                }

                // The year watcher validates only at lengths 0 or 4, so a partial year such as
                // "19" is judged here when the field loses focus.
                if (!hasFocus && birthdayType == BirthdayEditTextType.YEAR) {
                    yearValid = BirthdayValidator.yearValidator(layout.text.toString())
                    updateErrorState(binding.year)
                }

                // Gaining focus on an invalid field empties it; that setText fires the watcher,
                // which revalidates the field with "".
                if (hasFocus) {
                    if (!isCurrentTypeValid()) {
                        layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).setText("")
                    }
                    layout.findViewById<ConstraintLayout>(ViewIds.textFieldContainer)
                        .background =
                        layout.context.getDrawable(R.drawable.nabat_411_text_field_active_border)
                    layout.setEditTextHintColor(
                        ContextCompat.getColor(
                            layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).context,
                            R.color.placeholder_grad_dark
                        )
                    )
                } else {
                    // Pad a single digit with a leading zero
                    if (layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).text?.length == 1) {
                        layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText)
                            .setText("0" + layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).text)
                    }
                    // An invalid non-empty field keeps the error border that updateErrorState set.
                    if (isCurrentTypeValid() || layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).text.toString() == "") {
                        layout.findViewById<ConstraintLayout>(ViewIds.textFieldContainer)
                            .background =
                            layout.context.getDrawable(R.drawable.nabat_411_text_field_inactive_border)
                    }
                    layout.setEditTextHintColor(
                        ContextCompat.getColor(
                            layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).context,
                            R.color.transparent
                        )
                    )

                    // Only when all three fields reach their full lengths (2, 2, 4) does the
                    // form-level isValidField decide the shared error view.
                    if (binding.day.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 2 &&
                        binding.month.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 2 &&
                        binding.year.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 4
                    ) {
                        if (onboardingField.isValidField()) {
                            binding.error.fadeIn()
                        } else {
                            binding.error.fadeOutGone()
                        }
                        actionListener.onFormFilled()
                    }
                }

                // With all three fields empty the shared error view is faded in.
                if (binding.day.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 0 &&
                    binding.month.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 0 &&
                    binding.year.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 0
                ) {
                    binding.error.fadeIn()
                }

                // Re-set on every focus change; on Done the return value is the field's validity,
                // so an invalid field leaves the action unconsumed for default handling.
                layout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText)
                    .setOnEditorActionListener { view, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            view.clearFocus()
                            FocusUtils.hideKeyboard(view.context, view)
                            isCurrentTypeValid()
                        } else {
                            false
                        }
                    }
            }
    }

    /**
     * Driven by birthdayType, so callers must set it to the field being passed: valid gives the
     * active border, invalid gives the error border.
     */
    private fun updateErrorState(layout: BitTextInputLayout) {
        if (isCurrentTypeValid()) {
            binding.error.fadeIn()
            layout.findViewById<ConstraintLayout>(ViewIds.textFieldContainer).background =
                layout.context.getDrawable(R.drawable.nabat_411_text_field_active_border)
        } else {
            binding.error.fadeOutGone()
            layout.findViewById<ConstraintLayout>(ViewIds.textFieldContainer).background =
                layout.context.getDrawable(R.drawable.nabat_411_field_error_border)
        }
    }

    /**
     * One watcher per field; onTextChanged also fires on programmatic setText, such as clearing on
     * focus or zero padding.
     */
    private fun addTextWatcher(
        currentLayout: BitTextInputLayout,
        nextLayout: BitTextInputLayout,
        editTextType: BirthdayEditTextType
    ) {
        currentLayout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).addWatcher(object :
            BitTextInputEditText.TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                birthdayType = editTextType

                when (editTextType) {
                    BirthdayEditTextType.DAY -> {
                        dayValid = BirthdayValidator.dayValidator(s.toString())
                        updateContentDescription(dayValid, binding.day, R.string.day)
                        updateErrorState(binding.day)
                    }
                    BirthdayEditTextType.MONTH -> {
                        monthValid = BirthdayValidator.monthValidator(s.toString())
                        updateErrorState(binding.month)
                        updateContentDescription(
                            monthValid,
                            binding.month,
                            R.string.month
                        )
                    }
                    BirthdayEditTextType.YEAR -> {
                        // The year state is only updated when the field is empty or complete
                        if (s?.length == 0 || s?.length == 4) {
                            yearValid = BirthdayValidator.yearValidator(s.toString())
                            updateErrorState(binding.year)
                        }
                        // Uses a fresh validator result even for partial years, so the description
                        // can report an error while yearValid stays unchanged.
                        updateContentDescription(
                            BirthdayValidator.yearValidator(s.toString()),
                            binding.year,
                            R.string.year
                        )
                    }
                }

                // autoMove judges from the text and field type whether the field is complete
                // enough to move on.
                updateFieldFocus(
                    BirthdayValidator.autoMove(s.toString(), editTextType),
                    currentLayout,
                    nextLayout
                )

                // Rebuilt on every change by joining the three texts with "/", e.g. "07", "05", ""
                // gives "07/05/"; bind splits this same form back into the fields.
                onboardingField.input = binding.day.findViewById<BitTextInputEditText>(
                    ViewIds.textInputEditText
                ).text.toString() + "/" +
                        binding.month.findViewById<BitTextInputEditText>(
                            ViewIds.textInputEditText
                        ).text.toString() + "/" +
                        binding.year.findViewById<BitTextInputEditText>(
                            ViewIds.textInputEditText
                        ).text.toString()

                // A complete date is checked as a whole by isValidField; the listener is notified
                // in both branches, so it learns of every keystroke.
                if (binding.day.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 2 &&
                    binding.month.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 2 &&
                    binding.year.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).length() == 4
                ) {
                    if (onboardingField.isValidField()) {
                        binding.error.fadeIn()
                    } else {
                        binding.error.fadeOutGone()
                    }
                    actionListener.onFormFilled()
                } else {
                    // An incomplete date fades the shared error view out only while some per-field
                    // flag is false.
                    if (!yearValid || !dayValid || !monthValid) {
                        binding.error.fadeOutGone()
                    }
                    actionListener.onFormFilled()
                }
            }
        })
    }
}
