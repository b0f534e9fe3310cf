/*
 * Plain view binding that finds the back button under a ConstraintLayout root; bind is the only
 * way to create it.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvinia.payments.paymentsapp.R;

public final class ToolbarBackBinding {
  private final ConstraintLayout rootView;

  public final ImageView backButton;

  private ToolbarBackBinding(ConstraintLayout rootView,
      ImageView backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  public static ToolbarBackBinding bind(View rootView) {
    int id;
    // A missing back button breaks out to the NullPointerException below, which names the id's
    // resource. A root that is not a ConstraintLayout throws ClassCastException.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      return new ToolbarBackBinding((ConstraintLayout) rootView, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
