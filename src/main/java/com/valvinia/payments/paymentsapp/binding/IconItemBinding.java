package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.Close;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

/**
 * Base binding for an icon button row tied to the close item and an action listener.
 */
abstract public class IconItemBinding extends ViewDataBinding {

    // views
    public final ImageButton button;

    // variables
    protected Close mModel;
    /**
     * Stored for subclasses; null until a listener is set.
     */
    protected ItemAdapter.ItemActionListener mListener;

    protected IconItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton button
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

}
