/*
 * View binding for the fragment_bitgov_promotional_screen layout. It holds the root
 * ConstraintLayout, an exit button, a QR-scanner button, a PlaceholderRecyclerView and a toolbar
 * frame. Unlike the data binding classes, it has no dirty flags and no rebinding: inflate builds
 * the view tree, and bind looks up each child once by id and throws if any is absent. Callers use
 * the public fields and getRoot, and the references never change after construction.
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

public final class BitgovPromotionalScreenBinding {
  /**
   * Kept private, and callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BnhpButton bitgovPromotionalExitBtn;

  @NonNull
  public final BnhpButton bitgovPromotionalGoToQrScannerBtn;

  @NonNull
  public final PlaceholderRecyclerView bitgovPromotionalRecyclerView;

  @NonNull
  public final FrameLayout flowToolbar;

  private BitgovPromotionalScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull BnhpButton bitgovPromotionalExitBtn,
      @NonNull BnhpButton bitgovPromotionalGoToQrScannerBtn,
      @NonNull PlaceholderRecyclerView bitgovPromotionalRecyclerView,
      @NonNull FrameLayout flowToolbar) {
    this.rootView = rootView;
    this.bitgovPromotionalExitBtn = bitgovPromotionalExitBtn;
    this.bitgovPromotionalGoToQrScannerBtn = bitgovPromotionalGoToQrScannerBtn;
    this.bitgovPromotionalRecyclerView = bitgovPromotionalRecyclerView;
    this.flowToolbar = flowToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BitgovPromotionalScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater use the parent's layout parameters. The
    // view is then added explicitly only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_bitgov_promotional_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BitgovPromotionalScreenBinding bind(@NonNull View rootView) {
    // id holds the resource id of the first required view that is not found
    int id;
    // The labeled block lets any failed lookup jump to the error path while id still names the
    // missing view. Reaching the return means all four views were found. For example, if the
    // QR-scanner button is absent, id is bitgovPromotionalGoToQrScannerBtn and the recycler view
    // is never looked up.
    missingId: {
      id = R.id.bitgovPromotionalExitBtn;
      BnhpButton bitgovPromotionalExitBtn = (BnhpButton) rootView.findViewById(id);
      if (bitgovPromotionalExitBtn == null) {
        break missingId;
      }

      id = R.id.bitgovPromotionalGoToQrScannerBtn;
      BnhpButton bitgovPromotionalGoToQrScannerBtn = (BnhpButton) rootView.findViewById(id);
      if (bitgovPromotionalGoToQrScannerBtn == null) {
        break missingId;
      }

      id = R.id.bitgovPromotionalRecyclerView;
      PlaceholderRecyclerView bitgovPromotionalRecyclerView = (PlaceholderRecyclerView) rootView.findViewById(id);
      if (bitgovPromotionalRecyclerView == null) {
        break missingId;
      }

      id = R.id.flow_toolbar;
      FrameLayout flowToolbar = (FrameLayout) rootView.findViewById(id);
      if (flowToolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new BitgovPromotionalScreenBinding((ConstraintLayout) rootView,
          bitgovPromotionalExitBtn, bitgovPromotionalGoToQrScannerBtn,
          bitgovPromotionalRecyclerView, flowToolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
