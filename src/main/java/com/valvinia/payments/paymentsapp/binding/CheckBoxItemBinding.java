/*
 * Abstract data-binding base for one checkbox row: it holds the BitCheckBox view as a final field
 * and two data variables, a CheckboxItem state and a CheckboxBindListener, for subclasses to set
 * and bind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.inputholders.CheckboxItem;
import com.valvinia.payments.paymentsapp.inputholders.CheckboxItem.CheckboxBindListener;
import com.valvinia.payments.paymentsapp.ui.views.BitCheckBox;

/**
 * Two data variables, state and listener, for one checkbox view; subclasses do the binding.
 */
public abstract class CheckBoxItemBinding extends ViewDataBinding {

    // Data Variables
    // -------------------------------------------------------------------------------------------------------
    protected CheckboxItem checkBoxState;
    /**
     * This field holds the CheckboxBindListener despite its name; the CheckboxItem state is kept
     * in checkBoxState.
     */
    protected CheckboxBindListener checkBoxItem;

    // Views
    // -------------------------------------------------------------------------------------------------------
    public final BitCheckBox checkBox;

    protected CheckBoxItemBinding(Object bindingComponent, View root, int localFieldCount, BitCheckBox checkBox) {
        super(bindingComponent, root, localFieldCount);
        // Assigned once here, after the superclass call, so the checkbox reference cannot change
        // for this binding's lifetime.
        this.checkBox = checkBox;
    }
}
