/*
 * Collects the toolbar's back and cancel buttons and its title and subtitle text views from an
 * existing view. There is no inflate, so the caller supplies a view whose root is a LinearLayout.
 * bind looks up the four child views in order and throws NullPointerException naming the first
 * missing id.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public final class ToolbarBinding
 {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final BnhpTextView subtitleText;

  @NonNull
  public final BnhpTextView titleText;

  private ToolbarBinding(@NonNull LinearLayout rootLayout, @NonNull ImageButton backButton,
      @NonNull ImageButton cancelButton, @NonNull LinearLayout toolbarLayout,
      @NonNull BnhpTextView subtitleText, @NonNull BnhpTextView titleText) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.toolbarLayout = toolbarLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the id just tried, which the code after the block reports.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.cancel_button;
      ImageButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }
      // The root is cast without a lookup and becomes both rootLayout and toolbarLayout. A root
      // that is not a LinearLayout throws ClassCastException, but only after both buttons were
      // found.
      LinearLayout toolbarLayout = (LinearLayout) rootView;
      id = R.id.subtitle;
      BnhpTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.title;
      BnhpTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ToolbarBinding(toolbarLayout, backButton, cancelButton,
          toolbarLayout, subtitleText, titleText);
    }
    // getResourceName turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
