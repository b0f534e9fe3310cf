/*
 * Abstract data binding holding a LinearLayout container and an ImageView icon. It also holds two
 * protected variables, an ItemActionListener and an Image, that a concrete subclass assigns and
 * reads when it binds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.ViewItem.Image;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public abstract class BaseIconBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  /**
   * Stays null until a subclass assigns it.
   */
  protected ItemActionListener itemModel;

  protected Image viewModelLocal;

  protected BaseIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.icon = icon;
  }
}
