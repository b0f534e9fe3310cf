package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import com.valvinia.payments.paymentsapp.faq.ButtonItem;

import kotlin.j0.c.l;

/**
 * Adapts a Kotlin one-argument function to the adapter's button selection.
 */
public final class ResultCallbackAdapter implements l {
    public final ButtonsAdapter adapter;

    public ResultCallbackAdapter(ButtonsAdapter buttonsAdapter) {
        this.adapter = buttonsAdapter;
    }

    @Override
    public final Object invoke(Object buttonType) {

        // The argument must be a ButtonItem.ButtonType2, or the cast throws ClassCastException.
        // The function always returns null.
        adapter.onButtonSelected((ButtonItem.ButtonType2) buttonType);

        return null;
    }
}
