/*
 * Holds the views of a status screen, a LottieAnimationView with title, message and button, along
 * with an UnsubscribeListener in mStatus, as fields for subclasses to bind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionsAdapter.UnsubscribeListener;

public abstract class LottieStatusBinding extends ViewDataBinding {
  public final LottieAnimationView animation;

  public final BnhpButton button;

  public final BnhpTextView message;

  public final BnhpTextView title;

  protected UnsubscribeListener mStatus;

  protected LottieStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BnhpTextView title, BnhpButton button, LottieAnimationView animation, BnhpTextView message) {
    // The base class takes the root view and local field count first; the four child views are
    // then kept in the fields that the layout binds.
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.button = button;
    this.animation = animation;
    this.message = message;
  }
}
