/*
 * Abstract binding for a list screen that exposes its views: a header binding, an action button,
 * the root layout, a RecyclerView and an empty-state text.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;

public abstract class ListScreenBinding extends ViewDataBinding {
  public final BnhpButton actionButton;

  public final BnhpTextView emptyText;

  public final RecyclerView list;

  public final ConstraintLayout rootLayout;

  /**
   * The header is a nested binding rather than a view, so its own bound views are reached through
   * it.
   */
  public final ItemHolderBinding header;

  protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ItemHolderBinding header, BnhpButton actionButton, ConstraintLayout rootLayout,
      RecyclerView list, BnhpTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.actionButton = actionButton;
    this.rootLayout = rootLayout;
    this.list = list;
    this.emptyText = emptyText;
  }
}
