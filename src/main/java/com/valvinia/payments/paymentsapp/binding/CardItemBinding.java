/*
 * Binds a row layout to a BottomSheetButton. The item's type supplies the title label and the left
 * icon. An optional badge count controls the right icon, and the description fills the subtitle
 * and decides whether it shows. Setters store a value, set a bit in mDirtyFlags and request a
 * rebind. executeBindings then takes the bits out under the lock and updates only the views those
 * bits cover. Clicks on the root go through onItemClick, which reads the current item and handler
 * at click time.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.BottomSheetButton;
import com.valvinia.payments.paymentsapp.faq.BottomSheetButtonType;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class CardItemBinding extends ImageTextBinding implements ItemClickListener.ClickHandler {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final ConstraintLayout mboundView0;

  private final View.OnClickListener mClickListener;

  /**
   * Bit 0x1 marks a new item, 0x2 a new handler and 0x4 a full invalidation. The constructor's
   * invalidateAll replaces the all-ones start value with 0x4.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public CardItemBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings gathers the layout's five bound views into an array. Index 0 is the outer
    // ConstraintLayout, and indexes 1 to 4 go to the superclass in its parameter order.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private CardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[4]
        , (BnhpTextView) bindings[3]
        , (BnhpTextView) bindings[2]
        );
    this.leftIcon.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rightIcon.setTag(null);
    this.subtitleText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // Built once per binding. It is attached to the root only when executeBindings sees bit 0x4,
    // so an item change never re-registers it.
    mClickListener = new ItemClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // BR.payload carries the click handler and BR.item the row data. Any other id returns false to
    // show the value was not applied.
    boolean variableSet = true;
      if (BR.payload == variableId) {
        setClickHandler((BottomSheetButton.BottomSheetButtonListener) variable);
      }
      else if (BR.item == variableId) {
        setItem((BottomSheetButton) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setClickHandler(BottomSheetButton.BottomSheetButtonListener clickHandler) {
    this.itemListener = clickHandler;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.payload);
    // Bit 0x2 is never tested in executeBindings, so a new handler changes no view and only takes
    // effect at the next click.
    super.requestRebind();
  }

  public void setItem(BottomSheetButton item) {
    this.itemData = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int position, View view) {
    BottomSheetButton item = this.itemData;
    BottomSheetButton.BottomSheetButtonListener clickHandler = this.itemListener;
    boolean clickHandlerNotNull = false;
    // Without a handler the click is dropped, while a null item is still passed to the handler.
    clickHandlerNotNull = (clickHandler) != (null);
    if (clickHandlerNotNull) {
      clickHandler.onClick(item);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and cleared in one locked step, so a bit that a setter sets during this
    // pass is kept for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BottomSheetButton item = this.itemData;
    BottomSheetButtonType itemType = null;
    java.lang.String itemTypeDescription = null;
    java.lang.Integer itemTypeBadgeCount = null;
    java.lang.String itemTypeLabel = null;
    int itemTypeIconRes = 0;
    boolean itemTypeBadgeCountNotNull = false;
    int safeUnboxItemTypeBadgeCount = 0;
    boolean itemTypeDescriptionNotNull = false;
    // the subtitle is shown only for a non-empty description
    boolean subtitleTextVisible = false;

    // 0x5 is the item bit or the invalidate bit. A null item or type leaves label and description
    // null, icon resource 0 and badge null; safeUnbox turns the null badge into 0.
    if ((dirtyFlags & 0x5L) != 0) {
        if (item != null) {
          itemType = item.getType();
        }
        if (itemType != null) {
          itemTypeLabel = itemType.getLabel();
          itemTypeIconRes = itemType.getIconRes();
          itemTypeBadgeCount = itemType.getBadgeCount();
          itemTypeDescription = itemType.getDescription();
        }
        itemTypeBadgeCountNotNull = (itemTypeBadgeCount) != (null);
        safeUnboxItemTypeBadgeCount = ViewDataBinding.safeUnbox(itemTypeBadgeCount);
        itemTypeDescriptionNotNull = (itemTypeDescription) != (null);
      if((dirtyFlags & 0x5L) != 0) {
        if(itemTypeDescriptionNotNull) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }
    }
    // Example: a description of "" sets 0x10 and isEmpty is true, so this is false and the
    // subtitle hides. "Fee" gives true. A null description sets 0x8 and gives false without
    // calling isEmpty.
    boolean itemTypeDescriptionNotEmpty = ((dirtyFlags & 0x10L) != 0)
        ? !(itemTypeDescription != null ? itemTypeDescription.isEmpty() : false) : false;
    if ((dirtyFlags & 0x5L) != 0 && itemTypeDescriptionNotNull) {
        subtitleTextVisible = itemTypeDescriptionNotEmpty;
    }
    if ((dirtyFlags & 0x5L) != 0) {
        BindingAdaptersKt.setImageResource(this.leftIcon, itemTypeIconRes);
        BindingAdaptersKt.setImageResource(this.rightIcon, safeUnboxItemTypeBadgeCount);
        // The right icon shows whenever a badge count exists, including a count of 0.
        BindingAdaptersKt.setVisible(this.rightIcon, itemTypeBadgeCountNotNull);
        BindingAdaptersKt.setVisible(this.subtitleText, subtitleTextVisible);
        TextViewBindingAdapter.setText(this.subtitleText, itemTypeDescription);
        TextViewBindingAdapter.setText(this.titleText, itemTypeLabel);
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.mboundView0.setOnClickListener(mClickListener);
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
    return false;
  }
}
