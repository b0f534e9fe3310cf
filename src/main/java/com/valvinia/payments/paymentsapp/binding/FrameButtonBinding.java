package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a frame container that has a close button.
 */
public abstract class FrameButtonBinding extends ViewDataBinding {
  public final FrameLayout container;
  public final ImageButton closeButton;

  protected FrameButtonBinding(Object bindingComponent, View root, int localFieldCount,
      FrameLayout container, ImageButton closeButton) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.closeButton = closeButton;
  }

}
