/*
 * Abstract data-binding base that exposes a text view and an icon image view as public final
 * fields, with protected slots for an IndicatorView model and an item action listener that a
 * subclass binds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class FilterBindingBase extends ViewDataBinding {
  public final ImageView iconView;

  public final BnhpTextView textView;

  protected ViewItem.IndicatorView mVm;

  protected ItemAdapter.ItemActionListener mListener;

  protected FilterBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      BnhpTextView textView, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.iconView = iconView;
  }
}
