package com.valvinia.payments.paymentsapp.display.item

import com.valvinia.payments.paymentsapp.display.ViewItem

/** A row of extra information text (e.g. how long a request stays open). */
open class ExtraViewItem(val text: String?) : ViewItem()
