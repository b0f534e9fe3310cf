/*
 * Holds the subscriptions list screen's toolbar container, add-payment button and placeholder
 * recycler view. inflate builds the layout without attaching it, adds it to the parent only when
 * asked, and hands it to bind. bind finds the three views by id in order and throws
 * NullPointerException naming the first missing id; otherwise it wraps them with the root
 * ConstraintLayout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.base.ui.PlaceholderRecyclerView;
import com.valvinia.payments.paymentsapp.R;

public final class SubscriptionsListBinding
 {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout flowToolbar;

  @NonNull
  public final BnhpButton addNewPaymentButton;

  @NonNull
  public final PlaceholderRecyclerView subscriptionRecyclerView;

  private SubscriptionsListBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull FrameLayout flowToolbar, @NonNull BnhpButton addNewPaymentButton,
      @NonNull PlaceholderRecyclerView subscriptionRecyclerView) {
    this.rootLayout = rootLayout;
    this.flowToolbar = flowToolbar;
    this.addNewPaymentButton = addNewPaymentButton;
    this.subscriptionRecyclerView = subscriptionRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SubscriptionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view the layout's own root rather than the parent,
    // which bind relies on.
    View root = inflater.inflate(R.layout.fragment_subscriptions_list, parent, false);
    // A non-null parent is required when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsListBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the last id tried, so the message after the block names the view
    // that was missing.
    missingId: {
      id = R.id.flow_toolbar;
      FrameLayout flowToolbar = rootView.findViewById(id);
      if (flowToolbar == null) {
        break missingId;
      }
      // The addNewPaymentButton field is looked up by the subscriptionAddNewPaymentBtn id.
      id = R.id.subscriptionAddNewPaymentBtn;
      BnhpButton addNewPaymentButton = rootView.findViewById(id);
      if (addNewPaymentButton == null) {
        break missingId;
      }
      id = R.id.subscriptionRecyclerView;
      PlaceholderRecyclerView subscriptionRecyclerView = rootView.findViewById(id);
      if (subscriptionRecyclerView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout throws
      // ClassCastException after all three views were found.
      return new SubscriptionsListBinding((ConstraintLayout) rootView, flowToolbar,
          addNewPaymentButton, subscriptionRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
