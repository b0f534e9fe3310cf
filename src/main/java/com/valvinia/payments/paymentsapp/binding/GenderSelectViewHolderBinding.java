/*
 * Abstract binding for the gender-select view holder layout. It holds the female and male card and
 * inner layout views, plus the OnboardingField and its ActionListener for subclasses such as
 * GenderSelectBinding. Both inflate overloads inflate
 * R.layout.item_nabat411_select_gender_view_holder through inflateInternal, and the three-argument
 * one uses DataBindingUtil's default component.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public abstract class GenderSelectViewHolderBinding extends ViewDataBinding {

  public final ConstraintLayout femaleCard;

  public final LinearLayout femaleLayout;

  public final ConstraintLayout maleCard;

  public final LinearLayout maleLayout;

  protected GenderSelectViewHolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout femaleCard, LinearLayout femaleLayout, ConstraintLayout maleCard,
      LinearLayout maleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.femaleCard = femaleCard;
    this.femaleLayout = femaleLayout;
    this.maleCard = maleCard;
    this.maleLayout = maleLayout;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters; when it is true, the
   * inflated view is added to root.
   */
  public static GenderSelectViewHolderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GenderSelectViewHolderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<GenderSelectViewHolderBinding>inflateInternal(inflater, R.layout.item_nabat411_select_gender_view_holder, root, attachToRoot, component);
  }

  /**
   * Neither field is initialised here, so both stay null until a subclass setter stores a value.
   */
  protected OnboardingField.ActionListener listener;
  protected OnboardingField onboardingField;


}
