/*
 * Abstract data binding for a username edit screen. The layout has first-name and last-name
 * inputs, each inside a DynamicHintLayout with its own error text, plus a user image with an edit
 * image, period details, a save button, a close button and a nested toolbar binding. A concrete
 * subclass passes every view through the constructor, and the fields never change afterwards.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpAutoResizeEditText;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.DynamicHintLayout;
import com.valvinia.payments.paymentsapp.customui.UserImageView;

public abstract class BaseSettingsEditUsernameBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View container;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final BnhpAutoResizeEditText firstNameField;

  @NonNull
  public final DynamicHintLayout firstNameContainer;

  @NonNull
  public final BnhpTextView firstNameError;

  @NonNull
  public final UserImageView userImage;

  @NonNull
  public final BnhpAutoResizeEditText lastNameField;

  @NonNull
  public final DynamicHintLayout lastNameContainer;

  @NonNull
  public final BnhpTextView lastNameError;

  @NonNull
  public final BnhpTextView periodDetails;

  @NonNull
  public final ImageView periodDetailsImage;

  @NonNull
  public final BnhpButton saveButton;

  @NonNull
  public final Space space;

  @NonNull
  public final BnhpTextView titleText;

  /**
   * This field holds a nested binding for an included toolbar layout, not a view. The concrete
   * subclass forwards its binding pass, its pending check and invalidateAll to this binding, so
   * the toolbar is updated together with the screen.
   */
  @NonNull
  public final BasicToolbarBinding toolbarBinding;

  /**
   * The parameter order matches the field declarations. Several parameters share a type
   * (ImageView, BnhpTextView, DynamicHintLayout), so a swapped argument compiles but binds the
   * wrong view.
   */
  protected BaseSettingsEditUsernameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, View container, View divider, ImageView editImage,
      BnhpAutoResizeEditText firstNameField, DynamicHintLayout firstNameContainer,
      BnhpTextView firstNameError, UserImageView userImage, BnhpAutoResizeEditText lastNameField,
      DynamicHintLayout lastNameContainer, BnhpTextView lastNameError,
      BnhpTextView periodDetails, ImageView periodDetailsImage, BnhpButton saveButton, Space space,
      BnhpTextView titleText, BasicToolbarBinding toolbarBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.container = container;
    this.divider = divider;
    this.editImage = editImage;
    this.firstNameField = firstNameField;
    this.firstNameContainer = firstNameContainer;
    this.firstNameError = firstNameError;
    this.userImage = userImage;
    this.lastNameField = lastNameField;
    this.lastNameContainer = lastNameContainer;
    this.lastNameError = lastNameError;
    this.periodDetails = periodDetails;
    this.periodDetailsImage = periodDetailsImage;
    this.saveButton = saveButton;
    this.space = space;
    this.titleText = titleText;
    this.toolbarBinding = toolbarBinding;
  }
}
