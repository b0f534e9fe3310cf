/*
 * Abstract data binding for the bottom_sheet_faq layout, whose only exposed view is the
 * faqContainer RecyclerView. The static inflate methods return the concrete binding that the
 * runtime creates for that layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public abstract class BaseBottomSheetFaqBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView faqContainer;

  protected BaseBottomSheetFaqBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView faqContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faqContainer = faqContainer;
  }

  @NonNull
  public static BaseBottomSheetFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which is null when none was set through
    // DataBindingUtil.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBottomSheetFaqBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The runtime builds the binding registered for this layout, and the cast fails if that layout
    // is bound to a different type.
    return (BaseBottomSheetFaqBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_faq, root, attachToRoot, component);
  }
}
