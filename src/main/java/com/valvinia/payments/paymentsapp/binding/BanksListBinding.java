/*
 * Holds the views of a banks-list layout for subclasses: an optional included selection holder, a
 * frame container, title and subtitle texts, an animation view and a recycler list. The
 * constructor only stores the references it is handed and adds no binding logic of its own.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpTextView;

public abstract class BanksListBinding extends ViewDataBinding {
  @Nullable
  public final ItemHolderBinding selectionHolder;
  public final FrameLayout container;
  public final BnhpTextView titleView;
  public final BnhpTextView subtitleView;
  public final LottieAnimationView animationView;
  public final RecyclerView recyclerView;

  protected BanksListBinding(Object bindingComponent, View root, int localFieldCount,
      ItemHolderBinding selectionHolder, FrameLayout container, BnhpTextView titleView,
      BnhpTextView subtitleView, LottieAnimationView animationView, RecyclerView recyclerView) {
    // localFieldCount is passed on unchanged to ViewDataBinding, which sizes its tracking of
    // observed fields from it.
    super(bindingComponent, root, localFieldCount);
    this.selectionHolder = selectionHolder;
    this.container = container;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.animationView = animationView;
    this.recyclerView = recyclerView;
  }

}
