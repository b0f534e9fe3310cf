package com.valvinia.payments.paymentsapp.display.item

import com.valvinia.payments.paymentsapp.display.ViewItem

/** The rounded bottom of a list card, where the approval progress shows. */
open class ProgressViewItem : ViewItem()
