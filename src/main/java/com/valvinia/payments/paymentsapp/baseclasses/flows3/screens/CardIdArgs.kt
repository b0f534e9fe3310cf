package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.os.Bundle

/**
 * Arguments of the card deletion flow, built from the id of the card to delete.
 */
object CardIdArgs {
    fun buildArgs(cardId: String): Bundle = DeleteCreditCardFlow.newArgs(cardId)
}
