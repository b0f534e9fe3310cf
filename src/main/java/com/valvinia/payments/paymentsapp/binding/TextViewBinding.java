/*
 * Abstract binding for a layout holding one text view, with a protected
 * ListItem.ContentDescriptionItem field for subclasses to bind into it; the constructor only
 * stores the view.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem;

public abstract class TextViewBinding extends ViewDataBinding {
  protected ListItem.ContentDescriptionItem mItem;
  public final BnhpTextView textView;

  protected TextViewBinding(Object bindingComponent, View root, int localFieldCount,
      BnhpTextView textView) {
    super(bindingComponent, root, localFieldCount);
    this.textView = textView;
  }
}
