/*
 * Holds values for one card; bin and imageUrl stay private, and icon and subtitle default to null.
 */
package com.valvinia.payments.paymentsapp.card.model

import android.graphics.drawable.Drawable

class CardInfo(private val bin: String,
               val lastDigits: String,
               val name: String?,
               private var imageUrl: String,
               val icon: Drawable? = null,
               val subtitle: String? = null
)
