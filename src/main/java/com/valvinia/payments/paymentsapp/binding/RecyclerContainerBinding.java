/*
 * Abstract base that exposes a FrameLayout container, a RecyclerView and the ItemHolderBinding of
 * the toolbar layout; it holds no variables and defines no inflate helpers.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerContainerBinding extends ViewDataBinding {

  public final FrameLayout container;

  /**
   * A nested binding rather than a view.
   */
  public final ItemHolderBinding toolbarLayout;

  public final RecyclerView recyclerView;

  protected RecyclerContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ItemHolderBinding toolbarLayout, RecyclerView recyclerView, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarLayout = toolbarLayout;
    this.recyclerView = recyclerView;
    this.container = container;
  }

}
