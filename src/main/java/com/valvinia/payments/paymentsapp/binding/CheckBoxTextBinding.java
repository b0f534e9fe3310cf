/*
 * Abstract data-binding base for a row that pairs a check box with a text view. Subclass
 * constructors pass in both views, and the class holds the row item and its action listener for
 * subclasses to set.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class CheckBoxTextBinding extends ViewDataBinding {
    public final CheckBox checkBox;

    public final BnhpTextView textView;

    protected CheckBoxTextBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox,
        BnhpTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.textView = textView;
    }

    /**
     * Null until a subclass assigns it.
     */
    @Nullable
    protected ViewItem.CheckBox2 item;

    @Nullable
    protected ItemAdapter.ItemActionListener viewModel;
}
