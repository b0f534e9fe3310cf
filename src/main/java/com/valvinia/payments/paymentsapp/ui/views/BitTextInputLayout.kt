package com.valvinia.payments.paymentsapp.ui.views

import adapters.binding.view.layout.LayoutBindings
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ResourceIdArrays
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.modules.nabat411.model.BitTextInputLayoutFocusListener
import com.valvinia.payments.paymentsapp.utils.view.fadeIn
import com.valvinia.payments.paymentsapp.utils.view.fadeOut
import com.valvinia.payments.paymentsapp.utils.view.hideSoftInput
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

/**
 * A compound input view that inflates its own layout and exposes the inner edit text, floating
 * hint and error label as plain properties. The inflated layout supplies four views: the edit
 * text, the material TextInputLayout holding the hint, the error label and the bordered container.
 * Construction reads the custom XML attributes and sets up focus and editor-action handling.
 * Setting error updates the label, its fade and the container border together. The static bind
 * functions let Java callers set the hint, value, input type and maximum length.
 */
class BitTextInputLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    fun setEditTextHint(hint: String?) {
        findViewById<BitTextInputEditText>(ViewIds.textInputEditText).hint = hint ?: ""
    }

    fun setEditTextHintColor(color: Int) {
        findViewById<BitTextInputEditText>(ViewIds.textInputEditText).setHintTextColor(color)
    }

    /**
     * This init block runs before the property initializers declared below it, so
     * checkedValidationOnTextChange and valid are assigned only after init returns.
     */
    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        // During construction the view has no parent, so rootView is this layout itself and the
        // child layout is inflated into it.
        ViewGroup.inflate(context, R.layout.bit_text_input_layout, rootView as ViewGroup)

        val attrArray = context.obtainStyledAttributes(attrs, ResourceIdArrays.BitTextInputLayout)
        // With no bitInputMaxLength attribute the limit is 20, the same fallback the maxLength
        // getter returns.
        maxLength = attrArray.getInt(R.styleable.BitTextInputLayout_bitInputMaxLength, 20)
        imeOptions = attrArray.getInt(R.styleable.BitTextInputLayout_bitInputImeOptions, EditorInfo.IME_ACTION_DONE)
        // This runs the error setter, so when no error attribute is given, the text is null and
        // the error label is hidden from the start.
        error = attrArray.getString(R.styleable.BitTextInputLayout_bitInputError)
        inputType = attrArray.getInt(R.styleable.BitTextInputLayout_bitInputInputType, InputType.TYPE_CLASS_TEXT)
        hint = attrArray.getString(R.styleable.BitTextInputLayout_bitInputHint)
        setEditTextHint(attrArray.getString(R.styleable.BitTextInputLayout_bitInputEditTextHint))
        // The edit text's own hint is made transparent, leaving the floating hint of the
        // TextInputLayout as the visible one.
        setEditTextHintColor(context.resources.getColor(R.color.transparent))

        findViewById<BitTextInputEditText>(ViewIds.textInputEditText).onFocusChangeListener = BitTextInputLayoutFocusListener(this)

        // On the done action the field drops focus and hides the keyboard, then returns hasError
        // as the handled flag; that flag is true only while the error label is not visible.
        findViewById<BitTextInputEditText>(ViewIds.textInputEditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus()
                findViewById<BitTextInputEditText>(ViewIds.textInputEditText).clearFocus()
                context.hideSoftInput(findViewById<BitTextInputEditText>(ViewIds.textInputEditText))
                hasError
            } else {
                false
            }
        }

        // Recycling must come after the last attribute read, because the typed array cannot be
        // used once recycled.
        attrArray.recycle()
    }

    var checkedValidationOnTextChange = true
    val hasError: Boolean
        get() = findViewById<MaterialTextView>(ViewIds.errorView).visibility != View.VISIBLE
    var valid = false

    var error: String?
        get() = findViewById<MaterialTextView>(ViewIds.errorView).text.toString()
        set(error) {
            findViewById<MaterialTextView>(ViewIds.errorView).text = error ?: ""
            // A null or empty error counts as no error.
            if (error?.isEmpty() != false) {
                // No error
                findViewById<MaterialTextView>(ViewIds.errorView).fadeOut()
                findViewById<MaterialTextView>(ViewIds.errorView).visibility = View.INVISIBLE
            } else {
                // Error
                findViewById<MaterialTextView>(ViewIds.errorView).fadeIn()
                // Screen readers hear the hint followed by the error text, for example the hint
                // "Amount" with the error "Too high" becomes "AmountToo high".
                findViewById<MaterialTextView>(ViewIds.errorView).announceForAccessibility(this.hint.toString() + findViewById<MaterialTextView>(ViewIds.errorView).text)
            }

            // Focus state continues to display the error
            if (findViewById<BitTextInputEditText>(ViewIds.textInputEditText).hasFocus()) {
                findViewById<ConstraintLayout>(ViewIds.textFieldContainer).background = ContextCompat.getDrawable(context, (if (hasError) R.drawable.nabat_411_text_field_active_border else R.drawable.nabat_411_field_error_border))
            } else {
                findViewById<ConstraintLayout>(ViewIds.textFieldContainer).background = ContextCompat.getDrawable(context, if (hasError) R.drawable.nabat_411_text_field_inactive_border else R.drawable.nabat_411_field_error_border)
            }
        }

    var text: String?
        get() = findViewById<BitTextInputEditText>(ViewIds.textInputEditText).text?.toString()
        set(text) {
            findViewById<BitTextInputEditText>(ViewIds.textInputEditText).setText(text ?: "")
        }

    var hint: String?
        get() = findViewById<TextInputLayout>(ViewIds.textInputLayout).hint?.toString()
        set(hint) {
            findViewById<TextInputLayout>(ViewIds.textInputLayout).hint = hint ?: ""
        }

    var maxLength: Int
        get() {
            // Only the first length filter found is reported; with none present, this returns the
            // same default of 20 that construction uses.
            for (filter in findViewById<BitTextInputEditText>(ViewIds.textInputEditText).filters) {
                if (filter is InputFilter.LengthFilter) {
                    return filter.max
                }
            }
            return 20
        }
        set(maxLength) {
            // Setting a length replaces the whole filter array, so any other input filters on the
            // edit text are dropped.
            findViewById<BitTextInputEditText>(ViewIds.textInputEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }

    var inputType: Int
        get() = findViewById<BitTextInputEditText>(ViewIds.textInputEditText).inputType
        set(inputType) {
            findViewById<BitTextInputEditText>(ViewIds.textInputEditText).inputType = inputType
        }

    var imeOptions: Int
        get() = findViewById<BitTextInputEditText>(ViewIds.textInputEditText).imeOptions
        set(imeOptions) {
            findViewById<BitTextInputEditText>(ViewIds.textInputEditText).imeOptions = imeOptions
        }

    companion object {
        /**
         * JvmStatic exposes these as static methods on the class for Java callers.
         */
        @JvmStatic
        fun bindHint(textInputLayout: BitTextInputLayout, hint: String?) {
            textInputLayout.hint = hint
        }

        @JvmStatic
        fun bindValue(textInputLayout: BitTextInputLayout, value: Int) {
            // The whole layout is handed to LayoutBindings.applyValue along with the value.
            LayoutBindings.applyValue(textInputLayout, value)
        }

        @JvmStatic
        fun bindInputType(textInputLayout: BitTextInputLayout, inputType: Int) {
            // This writes the inner edit text directly, the same effect as the inputType setter.
            textInputLayout.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).inputType = inputType
        }

        @JvmStatic
        fun bindMaxLength(textInputLayout: BitTextInputLayout, maxLength: Int) {
            textInputLayout.maxLength = maxLength
        }
    }
}
