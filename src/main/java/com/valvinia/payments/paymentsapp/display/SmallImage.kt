package com.valvinia.payments.paymentsapp.display

/** A small image row: the image at url, or the placeholder drawable while it loads or fails. */
open class SmallImage(val url: String?, val placeHolder: Int) : ViewItem()
