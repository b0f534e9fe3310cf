/*
 * Abstract binding base that exposes one ImageView and holds a SmallImage item and an
 * ItemActionListener, used by IconLabelBinding.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.SmallImage;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public abstract class IconItemBinding2 extends ViewDataBinding {
  public final ImageView icon;

  protected ItemActionListener mActionHandler;

  protected SmallImage mItem;

  protected IconItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
  }
}
