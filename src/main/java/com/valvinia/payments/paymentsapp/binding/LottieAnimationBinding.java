/*
 * Abstract binding for a layout holding one Lottie animation view, with a protected list-item
 * field for subclasses to bind into it, as LottieItemBinding does.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem;

public abstract class LottieAnimationBinding extends ViewDataBinding {
  protected ListItem.LottieItem mItem;
  public final LottieAnimationView animationView;

  protected LottieAnimationBinding(Object bindingComponent, View root, int localFieldCount,
      LottieAnimationView animationView) {
    super(bindingComponent, root, localFieldCount);
    this.animationView = animationView;
  }
}
