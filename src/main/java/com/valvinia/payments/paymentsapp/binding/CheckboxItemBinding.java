/*
 * Binds a checkbox row to an OnboardingField: the field's title fills the label, and its
 * marketing-consent flag sets the checked state. setOnboardingField and setListener each store
 * their value, mark a dirty bit and request a rebind. executeBindings applies only the marked
 * work. Taps on the checkbox pass through onItemClick to the current listener's onCheckedChanged,
 * together with the current field.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitCheckBox;

public class CheckboxItemBinding extends CheckBoxFieldBinding implements ItemClickListener.ClickHandler {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final View.OnClickListener mClickListener;

  private final LinearLayout mboundView0;

  private final TextView titleText;

  /**
   * Bit 0x1 marks a new field, 0x2 a new listener and 0x4 a full invalidation. 0x4 is the only bit
   * that attaches the click listener.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public CheckboxItemBinding(DataBindingComponent bindingComponent, View root) {
    // Three bound views: index 0 is the outer LinearLayout, 1 is the checkbox passed to the
    // superclass, and 2 is the title kept locally.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CheckboxItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (BitCheckBox) bindings[1]
        );
    this.checkBox.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleText = (TextView) bindings[2];
    this.titleText.setTag(null);
    setRootTag(root);
    // Created once and attached to the checkbox only when executeBindings processes bit 0x4.
    mClickListener = new ItemClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      if (BR.payload == variableId) {
        setListener((OnboardingField.ActionListener) variable);
      }
      else if (BR.item == variableId) {
        setOnboardingField((OnboardingField) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setListener(OnboardingField.ActionListener listener) {
    this.actionListener = listener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Bit 0x2 is not tested in executeBindings. A new listener is picked up at the next tap,
    // because onItemClick reads the field at that time.
    notifyPropertyChanged(BR.payload);
    super.requestRebind();
  }

  public void setOnboardingField(OnboardingField onboardingField) {
    this.fieldItem = onboardingField;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int position, View view) {
    // Reads both fields at tap time. With no listener the tap is ignored, while a null field is
    // still passed on.
    OnboardingField onboardingField = this.fieldItem;
    OnboardingField.ActionListener clickHandler = this.actionListener;
    boolean clickHandlerNotNull = false;
    clickHandlerNotNull = (clickHandler) != (null);
    if (clickHandlerNotNull) {
      clickHandler.onCheckedChanged(onboardingField);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    OnboardingField onboardingField = this.fieldItem;
    boolean onboardingFieldAgreedToMarketingContent = false;
    java.lang.String onboardingFieldTitle = null;

    // Runs after setOnboardingField or invalidateAll. A null field leaves the defaults, so the box
    // is set unchecked and the title gets null.
    if ((dirtyFlags & 0x5L) != 0) {
        if (onboardingField != null) {
          onboardingFieldAgreedToMarketingContent = onboardingField.isAgreedToMarketingContent();
          onboardingFieldTitle = onboardingField.getTitle();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        CompoundButtonBindingAdapter.setChecked(this.checkBox, onboardingFieldAgreedToMarketingContent);
        TextViewBindingAdapter.setText(this.titleText, onboardingFieldTitle);
    }
    // Only invalidateAll sets 0x4, so the listener is attached on the first bind and not on every
    // field change.
    if ((dirtyFlags & 0x4L) != 0) {
        this.checkBox.setOnClickListener(mClickListener);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count is 0), so there is never a change
    // to handle.
    return false;
  }
}
