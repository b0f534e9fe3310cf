/*
 * Holds direct references to the splash screen's views and builds them from an inflated layout,
 * with no variables or rebinding. inflate inflates the layout detached, optionally adds it to the
 * parent, then delegates to bind. bind looks up each required view by id in a fixed order, and at
 * the first one not found it stops and throws a NullPointerException naming that id's resource
 * name. The root view itself serves as both rootLayout and contentLayout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ui.LottieLoaderView;

public final class SplashScreenBinding
 {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView bitImage;

  @NonNull
  public final AppCompatImageView bnhpBanner;

  @NonNull
  public final LottieLoaderView lottieSplashScreen;

  @NonNull
  public final ConstraintLayout secondaryLoadingLayout;

  @NonNull
  public final ProgressBar secondaryLoginProgressBar;

  @NonNull
  public final BnhpTextView statusText;

  @NonNull
  public final BnhpTextView tryAgainBtn;

  private SplashScreenBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView bitImage,
      @NonNull AppCompatImageView bnhpBanner, @NonNull LottieLoaderView lottieSplashScreen,
      @NonNull ConstraintLayout secondaryLoadingLayout,
      @NonNull ProgressBar secondaryLoginProgressBar, @NonNull BnhpTextView statusText,
      @NonNull BnhpTextView tryAgainBtn) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.bitImage = bitImage;
    this.bnhpBanner = bnhpBanner;
    this.lottieSplashScreen = lottieSplashScreen;
    this.secondaryLoadingLayout = secondaryLoadingLayout;
    this.secondaryLoginProgressBar = secondaryLoginProgressBar;
    this.statusText = statusText;
    this.tryAgainBtn = tryAgainBtn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout parameters; inflating
    // attached would return the parent, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.fragment_splash_screen, parent, false);
    if (attachToParent) {
      // When attachToParent is true a non-null parent is required, otherwise this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id just
    // tried, and the code after the block turns that id into the error message.
    missingId: {
      // The root is cast without a lookup, so a layout whose root is not a ConstraintLayout fails
      // with ClassCastException instead of the missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;
      // The bitImage field is found through the bitImageForNoAnimation id.
      id = R.id.bitImageForNoAnimation;
      AppCompatImageView bitImage = rootView.findViewById(id);
      if (bitImage == null) {
        break missingId;
      }
      id = R.id.bnhpBanner;
      AppCompatImageView bnhpBanner = rootView.findViewById(id);
      if (bnhpBanner == null) {
        break missingId;
      }
      id = R.id.lottieSplashScreen;
      LottieLoaderView lottieSplashScreen = rootView.findViewById(id);
      if (lottieSplashScreen == null) {
        break missingId;
      }
      id = R.id.secondary_loading_layout;
      ConstraintLayout secondaryLoadingLayout = rootView.findViewById(id);
      if (secondaryLoadingLayout == null) {
        break missingId;
      }
      id = R.id.secondaryLoginProgressBar;
      ProgressBar secondaryLoginProgressBar = rootView.findViewById(id);
      if (secondaryLoginProgressBar == null) {
        break missingId;
      }
      id = R.id.statusText;
      BnhpTextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }
      id = R.id.tryAgainBtn;
      BnhpTextView tryAgainBtn = rootView.findViewById(id);
      if (tryAgainBtn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is passed twice, once as the value
      // getRoot returns and once as contentLayout.
      return new SplashScreenBinding((ConstraintLayout) rootView, contentLayout, bitImage,
          bnhpBanner, lottieSplashScreen, secondaryLoadingLayout, secondaryLoginProgressBar,
          statusText, tryAgainBtn);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
