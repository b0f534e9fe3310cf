/*
 * View binding for a detailed flow toolbar: back and cancel buttons, a header, two dividers, three
 * text slots and a clickable data container. inflate builds the layout detached and adds it to the
 * parent when asked. bind then looks up the nine views by id in a fixed order. The first lookup
 * that returns null stops the search, and its id is turned into a resource name for the error. A
 * binding is returned only when all nine are found, with the root cast to ConstraintLayout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.accessibility.ClickableLinearLayout;
import com.valvinia.payments.paymentsapp.R;

public final class FlowToolbarDetailBinding {
  /**
   * Kept private and exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final BnhpTextView centerText;

  @NonNull
  public final ClickableLinearLayout dataContainer;

  @NonNull
  public final ImageView dividerBottom;

  @NonNull
  public final ImageView dividerTop;

  @NonNull
  public final BnhpTextView headerText;

  @NonNull
  public final BnhpTextView leftText;

  @NonNull
  public final BnhpTextView rightText;

  private FlowToolbarDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageButton cancelButton, @NonNull BnhpTextView headerText,
      @NonNull ImageView dividerTop, @NonNull ImageView dividerBottom,
      @NonNull BnhpTextView leftText, @NonNull BnhpTextView centerText,
      @NonNull BnhpTextView rightText, @NonNull ClickableLinearLayout dataContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.headerText = headerText;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.leftText = leftText;
    this.centerText = centerText;
    this.rightText = rightText;
    this.dataContainer = dataContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowToolbarDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowToolbarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so that the returned view is the layout root and not the
    // parent. The manual addView that follows keeps the attach option.
    View root = inflater.inflate(R.layout.flow_toolbar_linear_detail_dd_mandate_payment, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowToolbarDetailBinding bind(@NonNull View rootView) {
    // Holds the id under lookup so the error path after the labeled block can report exactly which
    // view failed.
    int id;
    missingId: {
      // The lookups run in this order, so when several views are missing only the first one in
      // this sequence is reported.
      id = R.id.flow_toolbar_back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.flow_toolbar_cancel_button;
      ImageButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.flow_toolbar_header;
      BnhpTextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_divider_0;
      ImageView dividerTop = rootView.findViewById(id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_divider_1;
      ImageView dividerBottom = rootView.findViewById(id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_text_0;
      BnhpTextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_text_1;
      BnhpTextView centerText = rootView.findViewById(id);
      if (centerText == null) {
        break missingId;
      }

      id = R.id.linear_toolbar_text_2;
      BnhpTextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.toolbar_data_container;
      ClickableLinearLayout dataContainer = rootView.findViewById(id);
      if (dataContainer == null) {
        break missingId;
      }

      // The constructor order differs from the field order: the header comes before the dividers,
      // and the three texts follow as left, center, right.
      return new FlowToolbarDetailBinding((ConstraintLayout) rootView, backButton, cancelButton,
          headerText, dividerTop, dividerBottom, leftText, centerText, rightText, dataContainer);
    }
    // getResourceName gives the package:type/name form of the id. Throwing NullPointerException
    // here makes a layout whose ids drift from these fail at bind time rather than later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
