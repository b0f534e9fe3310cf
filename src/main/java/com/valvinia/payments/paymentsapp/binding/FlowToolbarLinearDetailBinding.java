/*
 * View binding for a toolbar layout, built without data binding, that holds a ConstraintLayout
 * root and twelve typed child views. inflate loads the layout resource and passes the resulting
 * view to bind. bind looks up every child by id, stops at the first one that is missing and only
 * then calls the private constructor. Callers use getRoot to attach or show the inflated tree.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.accessibility.ClickableLinearLayout;
import com.valvinia.payments.paymentsapp.R;

public final class FlowToolbarLinearDetailBinding {
  private final ConstraintLayout rootView;

  public final ImageView backButton;

  public final ImageButton cancelButton;

  public final ImageView donate;

  public final BnhpTextView header;

  public final BnhpTextView headerTwo;

  public final ClickableLinearLayout headerContainer;

  public final ImageView linearToolbarDivider0;

  public final ImageView linearToolbarDivider1;

  public final BnhpTextView linearToolbarText0;

  public final BnhpTextView linearToolbarText1;

  public final BnhpTextView linearToolbarText2;

  public final ClickableLinearLayout toolbarDataContainer;

  private FlowToolbarLinearDetailBinding(ConstraintLayout rootView,
      ImageView backButton, ImageButton cancelButton, ImageView donate,
      BnhpTextView header, BnhpTextView headerTwo,
      ClickableLinearLayout headerContainer, ImageView linearToolbarDivider0,
      ImageView linearToolbarDivider1, BnhpTextView linearToolbarText0,
      BnhpTextView linearToolbarText1, BnhpTextView linearToolbarText2,
      ClickableLinearLayout toolbarDataContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.donate = donate;
    this.header = header;
    this.headerTwo = headerTwo;
    this.headerContainer = headerContainer;
    this.linearToolbarDivider0 = linearToolbarDivider0;
    this.linearToolbarDivider1 = linearToolbarDivider1;
    this.linearToolbarText0 = linearToolbarText0;
    this.linearToolbarText1 = linearToolbarText1;
    this.linearToolbarText2 = linearToolbarText2;
    this.toolbarDataContainer = toolbarDataContainer;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the parent's layout params are not applied and the view is not
   * attached anywhere.
   */
  public static FlowToolbarLinearDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FlowToolbarLinearDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false and then added by hand. Done this
    // way, bind receives the layout's own root rather than the parent that an attaching inflate
    // would return. When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.flow_toolbar_linear_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FlowToolbarLinearDetailBinding bind(View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Any null lookup breaks out of this labeled block. The return at its end is reached only when
    // all twelve views are found.
    missingId: {
      id = R.id.flow_toolbar_back_button;
      ImageView backButton = (ImageView) rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.flow_toolbar_cancel_button;
      ImageButton cancelButton = (ImageButton) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.flow_toolbar_donate;
      ImageView donate = (ImageView) rootView.findViewById(id);
      if (donate == null) {
        break missingId;
      }

      id = R.id.flow_toolbar_header;
      BnhpTextView header = (BnhpTextView) rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.flow_toolbar_header_2;
      BnhpTextView headerTwo = (BnhpTextView) rootView.findViewById(id);
      if (headerTwo == null) {
        break missingId;
      }

      id = R.id.flow_toolbar_header_container;
      ClickableLinearLayout headerContainer = (ClickableLinearLayout) rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_divider_0;
      ImageView linearToolbarDivider0 = (ImageView) rootView.findViewById(id);
      if (linearToolbarDivider0 == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_divider_1;
      ImageView linearToolbarDivider1 = (ImageView) rootView.findViewById(id);
      if (linearToolbarDivider1 == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_text_0;
      BnhpTextView linearToolbarText0 = (BnhpTextView) rootView.findViewById(id);
      if (linearToolbarText0 == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_text_1;
      BnhpTextView linearToolbarText1 = (BnhpTextView) rootView.findViewById(id);
      if (linearToolbarText1 == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_text_2;
      BnhpTextView linearToolbarText2 = (BnhpTextView) rootView.findViewById(id);
      if (linearToolbarText2 == null) {
        break missingId;
      }

      id = R.id.toolbar_data_container;
      ClickableLinearLayout toolbarDataContainer = (ClickableLinearLayout) rootView.findViewById(id);
      if (toolbarDataContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a root of any other type makes this cast throw
      // ClassCastException.
      return new FlowToolbarLinearDetailBinding((ConstraintLayout) rootView, backButton,
          cancelButton, donate, header, headerTwo, headerContainer, linearToolbarDivider0,
          linearToolbarDivider1, linearToolbarText0, linearToolbarText1, linearToolbarText2,
          toolbarDataContainer);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry),
    // e.g. one ending in id/flow_toolbar_donate, so the error names the view that is absent from
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
