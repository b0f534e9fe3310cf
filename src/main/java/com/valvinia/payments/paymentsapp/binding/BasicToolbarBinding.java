/*
 * Abstract binding for a toolbar layout with back and close buttons and a title text. Each static
 * inflate overload inflates R.layout.layout_basic_toolbar through inflateInternal, and the
 * non-deprecated ones pass DataBindingUtil's default component. Subclasses implement the five
 * setters; the getters only read the protected fields declared at the end of the class.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public abstract class BasicToolbarBinding extends ViewDataBinding  {

  public final ImageButton backButton;

  public final ImageButton closeButton;

  public final BnhpTextView titleText;

  protected BasicToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageButton closeButton, BnhpTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.titleText = titleText;
  }

  /**
   * Returns a binding whose view is attached to no parent, since root is null and attachToRoot is
   * false.
   */
  public static BasicToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the view
   * itself.
   */
  public static BasicToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BasicToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<BasicToolbarBinding>inflateInternal(inflater, R.layout.layout_basic_toolbar, root, attachToRoot, component);
  }

  @Deprecated
  public static BasicToolbarBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<BasicToolbarBinding>inflateInternal(inflater, R.layout.layout_basic_toolbar, null, false, component);
  }

  /**
   * The parameter is Boolean rather than boolean, so a value may be null; how null is shown is
   * left to the subclass.
   */
  public abstract void setShowBackButton(Boolean showBackButton);

  public abstract void setShowCloseButton(Boolean showCloseButton);

  public abstract void setTitle(String title);

  public abstract void setBackIconRes(Integer id);

  public abstract void setCloseIconRes(Integer id);

  public Boolean getShowBackButton() {
    return showBackButton;
  }

  public Boolean getShowCloseButton() {
    return showCloseButton;
  }

  public String getTitle() {
    return title;
  }

  public Integer getBackIconRes() {
    return backIconRes;
  }

  public Integer getCloseIconRes() {
    return closeIconRes;
  }

  /**
   * Each getter returns null until the matching field is assigned, since none is initialised here.
   */
  protected Boolean showBackButton;
  protected Boolean showCloseButton;
  protected String title;
  protected Integer backIconRes;
  protected Integer closeIconRes;
}
