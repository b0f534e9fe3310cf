/*
 * Abstract data binding for the fragment_profile_x layout. It exposes the views of a profile
 * screen as public final fields: a header with back button, title and subtitles, a scrolling
 * content area with numbered rows of texts, icons and dividers, a shortcuts list, image views and
 * a footer. The runtime's concrete subclass fills every field once through the constructor, and
 * callers get instances from inflate.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpCardsCircleImagesView;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.adapters.DynamicButtonsRecyclerView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.customui.UserImageView;

public abstract class BaseFragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final View actionsDivider;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final BnhpCardsCircleImagesView cardsCircleImages;

  @NonNull
  public final CircleImageView circleAvatar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final BnhpTextView footerActionText;

  @NonNull
  public final BnhpTextView footerText;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final BnhpTextView nameText;

  /**
   * A ConstraintLayout Group applies its visibility to all the views it references. Changing
   * primaryGroup, secondaryGroup, tertiaryGroup or quaternaryGroup therefore shows or hides a
   * whole section, not a single view.
   */
  @NonNull
  public final Group primaryGroup;

  @NonNull
  public final Group quaternaryGroup;

  @NonNull
  public final View rowDividerOne;

  @NonNull
  public final View rowDividerFour;

  @NonNull
  public final View rowDividerThree;

  @NonNull
  public final View rowDividerTwo;

  @NonNull
  public final ImageView rowIconOne;

  @NonNull
  public final ImageView rowIconThree;

  @NonNull
  public final ImageView rowIconTwo;

  @NonNull
  public final BnhpTextView rowTextFive;

  @NonNull
  public final BnhpTextView rowTextFour;

  @NonNull
  public final BnhpTextView rowTextOne;

  @NonNull
  public final BnhpTextView rowTextSix;

  @NonNull
  public final BnhpTextView rowTextThree;

  @NonNull
  public final BnhpTextView rowTextTwo;

  /**
   * Uses the app's own DynamicButtonsRecyclerView type, so the cast in the subclass fails if the
   * layout declares a plain RecyclerView here.
   */
  @NonNull
  public final DynamicButtonsRecyclerView shortcutsRecyclerView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View sectionDivider;

  @NonNull
  public final Group secondaryGroup;

  @NonNull
  public final BnhpTextView subtitleText;

  @NonNull
  public final BnhpTextView subtitleTextTwo;

  @NonNull
  public final Group tertiaryGroup;

  @NonNull
  public final BnhpTextView titleText;

  @NonNull
  public final UserImageView userImage;

  /**
   * The parameters come in a different order from the field declarations, and many share a type
   * (View, ImageView, BnhpTextView, Group). A swapped argument still compiles but binds the wrong
   * view, so match each argument by parameter name, not by its position among the fields.
   */
  protected BaseFragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionsLayout, BnhpTextView footerActionText, ImageButton backButton,
      LinearLayout contentLayout, View actionsDivider, ConstraintLayout footerLayout,
      ImageView avatarIcon, BnhpTextView footerText, View rowDividerOne, Group primaryGroup,
      DynamicButtonsRecyclerView shortcutsRecyclerView, BnhpCardsCircleImagesView cardsCircleImages,
      Group secondaryGroup, View rowDividerTwo, Group tertiaryGroup, BnhpTextView nameText,
      View rowDividerThree, BnhpTextView rowTextOne, View rowDividerFour, BnhpTextView rowTextTwo,
      ImageView rowIconOne, ImageView rowIconTwo, BnhpTextView rowTextThree, ImageView rowIconThree,
      BnhpTextView rowTextFour, BnhpTextView rowTextFive, View sectionDivider, Group quaternaryGroup,
      UserImageView userImage, ScrollView scrollView, CircleImageView circleAvatar,
      BnhpTextView rowTextSix, BnhpTextView subtitleText, BnhpTextView subtitleTextTwo,
      ConstraintLayout headerLayout, BnhpTextView titleText) {
    // _localFieldCount tells the runtime how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionsLayout = actionsLayout;
    this.footerActionText = footerActionText;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.actionsDivider = actionsDivider;
    this.footerLayout = footerLayout;
    this.avatarIcon = avatarIcon;
    this.footerText = footerText;
    this.rowDividerOne = rowDividerOne;
    this.primaryGroup = primaryGroup;
    this.shortcutsRecyclerView = shortcutsRecyclerView;
    this.cardsCircleImages = cardsCircleImages;
    this.secondaryGroup = secondaryGroup;
    this.rowDividerTwo = rowDividerTwo;
    this.tertiaryGroup = tertiaryGroup;
    this.nameText = nameText;
    this.rowDividerThree = rowDividerThree;
    this.rowTextOne = rowTextOne;
    this.rowDividerFour = rowDividerFour;
    this.rowTextTwo = rowTextTwo;
    this.rowIconOne = rowIconOne;
    this.rowIconTwo = rowIconTwo;
    this.rowTextThree = rowTextThree;
    this.rowIconThree = rowIconThree;
    this.rowTextFour = rowTextFour;
    this.rowTextFive = rowTextFive;
    this.sectionDivider = sectionDivider;
    this.quaternaryGroup = quaternaryGroup;
    this.userImage = userImage;
    this.scrollView = scrollView;
    this.circleAvatar = circleAvatar;
    this.rowTextSix = rowTextSix;
    this.subtitleText = subtitleText;
    this.subtitleTextTwo = subtitleTextTwo;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
  }

  @NonNull
  public static BaseFragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to inflateWithComponent with the default component, which is null when none was
    // set.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseFragmentProfileBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_profile_x and returns the binding the runtime creates for it. attachToRoot
    // decides whether the inflated view is added to root.
    return (BaseFragmentProfileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_profile_x, root, attachToRoot, component);
  }
}
