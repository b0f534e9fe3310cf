/*
 * Abstract binding for one linear-layout item that shows an icon, a background, a tint colour and
 * a label. It declares four abstract setters and four protected fields of the matching types for
 * subclasses. It only keeps the root layout passed to its constructor.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemHolderBinding extends ViewDataBinding {
  protected Drawable mIconDrawable;
  protected Drawable mBackgroundDrawable;
  protected Integer mTintColor;
  protected String mLabel;
  @NonNull
  public final LinearLayout rootLayout;

  protected ItemHolderBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout rootLayout) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
  }

  public abstract void setIconDrawable(@Nullable Drawable iconDrawable);

  public abstract void setBackgroundDrawable(@Nullable Drawable backgroundDrawable);

  public abstract void setTintColor(@Nullable Integer tintColor);

  public abstract void setLabel(@Nullable String label);
}
