/*
 * String resource ids for the cancel confirmation dialog that onCancelClick builds.
 */
package com.valvinia.payments.paymentsapp.bitgov.cancel

import androidx.annotation.StringRes

data class RetrievalPopupDialogData(
    @StringRes val title: Int,
    @StringRes val boldInfo: Int,
    @StringRes val positiveButtonText: Int,
    @StringRes val negativeButtonText: Int
)
