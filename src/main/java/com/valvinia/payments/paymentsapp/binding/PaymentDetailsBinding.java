/*
 * Abstract data-binding holder for a payment detail row with a title and a subtitle text view. It
 * carries two data variables, a HashView item and an ItemActionListener. The generated subclass
 * fills the two text views from the item and toggles the row's visibility.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.HashView;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public abstract class PaymentDetailsBinding extends ViewDataBinding {

    // Data Variables
    // -------------------------------------------------------------------------------------------------------
    protected HashView paymentItem;
    /**
     * Despite its name, this field holds an ItemActionListener; the subclass sets it through the
     * BR.payload id.
     */
    protected ItemActionListener paymentHeader;

    // Views
    // -------------------------------------------------------------------------------------------------------
    public final BnhpTextView titleView;
    public final BnhpTextView subtitleView;

    protected PaymentDetailsBinding(Object bindingComponent, View root, int localFieldCount,
                                    BnhpTextView titleView,
                                    BnhpTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
