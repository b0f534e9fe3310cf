package com.valvinia.payments.paymentsapp.display

/** The closing row of an approval list (its close button). */
open class Close : ViewItem()
