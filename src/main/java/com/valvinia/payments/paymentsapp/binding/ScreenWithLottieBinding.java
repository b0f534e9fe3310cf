/*
 * Abstract base for a screen layout with a header, a subtitle, an action button, a Lottie
 * animation view and a RecyclerView of items, plus a protected UpsellType model for a subclass to
 * bind. The constructor only stores the views; there are no setters, inflate helpers or binding
 * logic here.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.onboarding.UpsellType;

public abstract class ScreenWithLottieBinding extends ViewDataBinding  {

  public final BnhpButton actionButton;

  public final BnhpTextView headerText;

  public final BnhpTextView subtitleText;

  /**
   * Not assigned in this class, so it stays null until a subclass sets it.
   */
  protected UpsellType viewModel;
  public final LottieAnimationView loaderAnimation;

  public final RecyclerView itemsList;

  protected ScreenWithLottieBinding(Object _bindingComponent, View _root, int _localFieldCount, BnhpButton actionButton,
      BnhpTextView headerText, BnhpTextView subtitleText,
      LottieAnimationView loaderAnimation, RecyclerView itemsList) {
    super(_bindingComponent, _root, _localFieldCount);

    this.actionButton = actionButton;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.loaderAnimation = loaderAnimation;
    this.itemsList = itemsList;
  }

}
