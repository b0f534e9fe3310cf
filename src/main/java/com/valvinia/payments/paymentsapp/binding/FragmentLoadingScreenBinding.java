/*
 * Plain view binding for the loading screen. It inflates the layout, finds the loader animation
 * view by id and keeps it with the ConstraintLayout root; it is not a ViewDataBinding, so it has
 * no variables and no rebinds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ui.LottieLoaderView;

public final class FragmentLoadingScreenBinding {
  private final ConstraintLayout rootView;

  public final LottieLoaderView loaderAnimation;

  private FragmentLoadingScreenBinding(ConstraintLayout rootView,
      LottieLoaderView loaderAnimation) {
    this.rootView = rootView;
    this.loaderAnimation = loaderAnimation;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentLoadingScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLoadingScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added afterwards, so attachToParent true needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.fragment_loading_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLoadingScreenBinding bind(View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to the error below, which names the missing
    // id's resource.
    missingId: {
      id = R.id.fragment_loading_loader_animation;
      LottieLoaderView loaderAnimation = rootView.findViewById(id);
      if (loaderAnimation == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentLoadingScreenBinding((ConstraintLayout) rootView, loaderAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
