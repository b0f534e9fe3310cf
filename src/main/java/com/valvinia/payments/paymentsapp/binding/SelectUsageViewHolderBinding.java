/*
 * Abstract binding for a select-usage item that holds two included radio-option bindings, one for
 * business usage and one for private usage, plus static inflate helpers. Both inflate overloads
 * end in inflateInternal with the same layout resource. The three-argument form supplies
 * DataBindingUtil's default component.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public abstract class SelectUsageViewHolderBinding extends ViewDataBinding {
  public final RadioOptionBinding businessUsage;
  public final RadioOptionBinding privateUsage;

  protected SelectUsageViewHolderBinding(Object bindingComponent, View root, int localFieldCount,
      RadioOptionBinding businessUsage, RadioOptionBinding privateUsage) {
    super(bindingComponent, root, localFieldCount);
    this.businessUsage = businessUsage;
    this.privateUsage = privateUsage;
  }

  @NonNull
  public static SelectUsageViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectUsageViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to the inflated root,
    // typed as this class.
    return ViewDataBinding.<SelectUsageViewHolderBinding>inflateInternal(inflater, R.layout.item_nabat411_select_usage_view_holder, root, attachToRoot, component);
  }
}
