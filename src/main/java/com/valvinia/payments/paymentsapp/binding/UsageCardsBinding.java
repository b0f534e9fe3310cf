/*
 * Binds a select-usage layout made of two included radio-button cards and fills each card with a
 * title and a subtitle from string resources. invalidateAll sets bit 4, invalidates both cards and
 * requests a rebind. executeBindings writes the four texts only while bit 4 is set and then always
 * flushes both card bindings. hasPendingBindings is true when this binding or either card has
 * pending work.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public class UsageCardsBinding extends SelectUsageViewHolderBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable private static final SparseIntArray sViewsWithIds;

  @NonNull private final LinearLayout rootLayout;
  private long dirtyFlags = -1L;

  public UsageCardsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0 and the two included cards at 1 and 2, as declared in the static
    // block.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private UsageCardsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The included cards are swapped: index 2 becomes businessUsage and index 1 becomes privateUsage.
    super(bindingComponent, root, 2
        ,(RadioOptionBinding) bindings[2]
        , (RadioOptionBinding) bindings[1]
    );
    // Registers the card as a contained binding, so its rebind requests are handled through this
    // one.
    this.setContainedBinding(this.businessUsage);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.setContainedBinding(this.privateUsage);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }

    // Each card's secondary text gets the title string and its primary text gets the subtitle
    // string.
    if ((dirtyFlags & 4) != 0) {
      this.businessUsage.setSecondaryText(this.getRoot().getResources().getString(R.string.business_usage_title));
      this.businessUsage.setPrimaryText(this.getRoot().getResources().getString(R.string.business_usage_subtitle));
      this.privateUsage.setSecondaryText(this.getRoot().getResources().getString(R.string.private_usage_title));
      this.privateUsage.setPrimaryText(this.getRoot().getResources().getString(R.string.private_usage_subtitle));
    }
    // Called whether or not bit 4 was set, so changes made directly on a card are still applied.
    ViewDataBinding.executeBindingsOn(this.privateUsage);
    ViewDataBinding.executeBindingsOn(this.businessUsage);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }

    if (this.privateUsage.hasPendingBindings()) {
      return true;
    } else if (this.businessUsage.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 4L;
    }

    // The cards are invalidated before the rebind request, so the flushes in executeBindings find
    // their work pending.
    this.privateUsage.invalidateAll();
    this.businessUsage.invalidateAll();
    this.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {

    // Every variable id is reported as set and nothing is stored; no code here reads a variable.
    return true;
  }

  static {

    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    // Both includes use the same card layout under the root at index 0 and fill slots 1 and 2.
    sIncludes.setIncludes(0, new String[]{"layout_radio_button_card_view", "layout_radio_button_card_view"}, new int[]{1, 2}, new int[]{R.layout.layout_radio_button_card_view, R.layout.layout_radio_button_card_view});
    sViewsWithIds = null;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
