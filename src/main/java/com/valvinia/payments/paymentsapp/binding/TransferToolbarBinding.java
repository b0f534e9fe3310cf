package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvinia.payments.paymentsapp.R;

/**
 * View binding for the transfer flow's toolbar (layout transfer_toolbar): back and close buttons,
 * and the transfer so far (from, to, amount, reason, a charity's image).
 */
public final class TransferToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView fromText;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView reasonText;

  @NonNull
  public final ImageView donateImage;

  @NonNull
  public final View amountSeparatorLeft;

  @NonNull
  public final View amountSeparatorRight;

  private TransferToolbarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.transfer_toolbar_back_button);
    this.closeButton = rootView.findViewById(R.id.transfer_toolbar_close_button);
    this.fromText = rootView.findViewById(R.id.transfer_toolbar_from_text);
    this.contactText = rootView.findViewById(R.id.transfer_toolbar_contact_text);
    this.amountText = rootView.findViewById(R.id.transfer_toolbar_amount_text);
    this.reasonText = rootView.findViewById(R.id.transfer_toolbar_reason_text);
    this.donateImage = rootView.findViewById(R.id.transfer_toolbar_donate_image);
    this.amountSeparatorLeft = rootView.findViewById(R.id.transfer_toolbar_amount_separator_left);
    this.amountSeparatorRight = rootView.findViewById(R.id.transfer_toolbar_amount_separator_right);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transfer_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransferToolbarBinding((LinearLayout) root);
  }
}
