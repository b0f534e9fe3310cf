/*
 * Looks up a webview toolbar's views by id and holds them without using the data-binding
 * machinery: the root ConstraintLayout, the title and subtitle texts and a close button. bind
 * finds each child in turn and throws a NullPointerException naming the first view that is
 * missing.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public final class WebviewToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final BnhpTextView subtitle;

  @NonNull
  public final BnhpTextView title;

  @NonNull
  public final ImageButton closeButton;

  private WebviewToolbarBinding(@NonNull
      ConstraintLayout rootView, @NonNull
      ConstraintLayout layout, @NonNull
      BnhpTextView subtitle, @NonNull
      BnhpTextView title, @NonNull
      ImageButton closeButton) {
    this.rootView = rootView;
    this.layout = layout;
    this.subtitle = subtitle;
    this.title = title;
    this.closeButton = closeButton;
  }

  @NonNull
  public static WebviewToolbarBinding bind(@NonNull
      View rootView) {
    int id;
    missingId: {
      // The root itself is the layout, so the same object is stored in both rootView and layout; a
      // root of any other type fails this cast.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // id is set before each lookup so that, after a break, it names the view that was not found.
      id = R.id.webview_subtitle;
      BnhpTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.webview_title;
      BnhpTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.webview_toolbar_close_btn;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      return new WebviewToolbarBinding((ConstraintLayout) rootView, layout, subtitle, title,
          closeButton);
    }
    // getResourceName turns the id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
