/*
 * Abstract data-binding holder for a summary row. It keeps one Donation data variable and exposes
 * the container ConstraintLayout, an icon and two text views for a title and a value. The
 * generated subclass stores the Donation and writes its texts into the two text views, while the
 * icon is held only as a view reference.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.donations.Donation;

public abstract class SummaryItemBinding extends ViewDataBinding {

    // Data Variables
    // -------------------------------------------------------------------------------------------------------
    protected Donation detailsModel;

    // Views
    // -------------------------------------------------------------------------------------------------------
    public final ConstraintLayout containerLayout;
    public final ImageView iconView;
    public final BnhpTextView titleView;
    public final BnhpTextView valueView;

    protected SummaryItemBinding(Object bindingComponent, View root, int localFieldCount,
                                 ConstraintLayout containerLayout,
                                 ImageView iconView,
                                 BnhpTextView titleView,
                                 BnhpTextView valueView) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.iconView = iconView;
        this.titleView = titleView;
        this.valueView = valueView;
    }
}
