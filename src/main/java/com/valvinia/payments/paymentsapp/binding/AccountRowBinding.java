/*
 * Abstract base for a row with a title and an icon. It holds those two views plus the ButtonItem
 * model and ButtonListener presenter that AmountRowBinding binds and routes clicks through.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.faq.ButtonItem;

public abstract class AccountRowBinding extends ViewDataBinding {


  public final TextView titleText;

  public final ImageView iconView;

  protected ButtonItem model;
  protected ButtonItem.ButtonListener presenter;

  protected AccountRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);

    this.titleText = titleText;
    this.iconView = iconView;
  }

}
