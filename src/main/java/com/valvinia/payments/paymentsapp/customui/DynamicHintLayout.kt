package com.valvinia.payments.paymentsapp.customui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

/**
 * The sign-up and name forms' field frame: its hint floats above the field once it has text, and
 * it shows the field's error under it (material's TextInputLayout does both).
 */
class DynamicHintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputLayout(context, attrs)
