/*
 * Lets a ButtonItem.ButtonListener stand in for a Kotlin one-argument function. invoke casts its
 * argument to ButtonType2, which fails for any other type, then calls onClick and returns null.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import com.valvinia.payments.paymentsapp.faq.ButtonItem;

import kotlin.jvm.functions.Function1;

public final class ResultCallbackAdapter implements Function1 {
    public final ButtonItem.ButtonListener adapter;

    public ResultCallbackAdapter(ButtonItem.ButtonListener buttonsAdapter) {
        this.adapter = buttonsAdapter;
    }

    @Override
    public final Object invoke(Object buttonType) {

        adapter.onClick((ButtonItem.ButtonType2) buttonType);

        return null;
    }
}
