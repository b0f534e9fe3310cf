/*
 * View binding for a toolbar layout with a single close button. inflate creates the layout, and
 * bind looks the button up by id and fails at once when it is absent.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpImageButton;
import com.valvinia.payments.paymentsapp.R;

public final class FlowToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BnhpImageButton closeButton;

  private FlowToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull BnhpImageButton closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so LayoutInflater returns the toolbar root itself, which
    // bind casts to ConstraintLayout. Attaching is done separately when asked.
    View root = inflater.inflate(R.layout.flow_toolbar_neema, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each lookup jump to one error path that names the missing id.
    missingId: {
      id = R.id.closeBtn;
      BnhpImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FlowToolbarBinding((ConstraintLayout) rootView, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws with the full resource name of the missing id instead of returning a binding with a
    // null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
