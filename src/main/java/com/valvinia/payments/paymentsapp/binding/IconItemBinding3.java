/*
 * Abstract base holding an icon view, an item action handler and a ViewItem.Empty model.
 * ClickableIconItemBinding sets these and uses them to route icon clicks to the handler.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class IconItemBinding3 extends ViewDataBinding  {
    public final ImageView iconView;
    protected ItemAdapter.ItemActionListener handler;
    protected ViewItem.Empty viewModel;
    protected IconItemBinding3(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
    }
}
