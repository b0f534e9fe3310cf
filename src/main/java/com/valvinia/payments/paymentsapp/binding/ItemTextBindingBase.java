/*
 * Abstract base that holds a title item, an action listener and the single title text view of a
 * text row layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

/**
 * Holds the item and view model; the ItemTextBinding subclass assigns a TitleBackground to the
 * Title field.
 */
public abstract class ItemTextBindingBase extends ViewDataBinding {

    /**
     * The constructor does not set it, so it stays null until assigned.
     */
    @Nullable
    protected ViewItem.Title item;

    @Nullable
    protected ItemAdapter.ItemActionListener viewModel;

	@NonNull
    public final BnhpTextView titleText;



    /**
     * Only the text view is stored, so the item and listener fields start null.
     */
    protected ItemTextBindingBase(Object bindingComponent, View root, int localFieldCount, BnhpTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }



}
