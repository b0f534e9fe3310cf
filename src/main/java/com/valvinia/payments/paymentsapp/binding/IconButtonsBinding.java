/*
 * Binds a toolbar with a back button, a close button and a title, driven by five nullable values:
 * two visibility flags, two integers used as colours, and a title string. Each setter stores its
 * value, raises its own dirty bit (1, 2, 4, 8 or 16), notifies the same id that setVariable
 * accepts for it and requests a rebind. invalidateAll sets bit 32 instead. executeBindings reads
 * all five values but recomputes and writes only the parts whose bit or bit 32 is set, so one
 * setter call touches only the views it affects.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class IconButtonsBinding extends BasicToolbarBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout rootLayout;
  private long dirtyFlags = -1L;

  public IconButtonsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0 and three tagged views at 1 to 3; with no sViewsWithIds, every
    // view is found by its tag.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private IconButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        ,(ImageButton) bindings[2]
        , (ImageButton) bindings[3]
        , (BnhpTextView) bindings[1]
        );
    this.backButton.setTag(null);
    this.closeButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    boolean variableSet = true;
    // Each id here matches the one its setter passes to notifyPropertyChanged, for example 14 for
    // the title.
    if (9 == variableId) {
      this.setShowBackButton((Boolean) value);
    } else if (10 == variableId) {
      this.setShowCloseButton((Boolean) value);
    } else if (7 == variableId) {
      this.setCloseIconRes((Integer) value);
    } else if (1 == variableId) {
      this.setBackIconRes((Integer) value);
    } else if (14 == variableId) {
      this.setTitle((String) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBackIconRes(@Nullable Integer backIconRes) {
    this.backIconRes = backIconRes;
    synchronized (this) {
      this.dirtyFlags |= 8L;
    }
    this.notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setCloseIconRes(@Nullable Integer closeIconRes) {
    this.closeIconRes = closeIconRes;
    synchronized (this) {
      this.dirtyFlags |= 4L;
    }
    this.notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setShowBackButton(@Nullable Boolean showBackButton) {
    this.showBackButton = showBackButton;
    synchronized (this) {
      this.dirtyFlags |= 1L;
    }
    this.notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public void setShowCloseButton(@Nullable Boolean showCloseButton) {
    this.showCloseButton = showCloseButton;
    synchronized (this) {
      this.dirtyFlags |= 2L;
    }
    this.notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  public void setTitle(@Nullable String title) {
    this.title = title;
    synchronized (this) {
      this.dirtyFlags |= 16L;
    }
    this.notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }

    Boolean showBackButton = this.showBackButton;
    Boolean showCloseButton = this.showCloseButton;
    Integer closeIconRes = this.closeIconRes;
    Integer backIconRes = this.backIconRes;
    String title = this.title;
    boolean backButtonVisibility = false;
    boolean closeButtonVisibility = false;
    boolean closeButtonTintIsNotNull = false;
    boolean backButtonTintIsNotNull = false;
    Integer titleTextColor = null;
    int closeButtonSrcImage = 0;
    Integer backButtonTint = null;
    Integer rootLayoutBackgroundResource = null;
    Integer closeButtonTint = null;
    // Each mask joins one setter bit with 32; for example 33 = 1 | 32, so the back button's
    // visibility is recomputed after setShowBackButton or after a full invalidation.
    if ((dirtyFlags & 33) != 0L) {
      // safeUnbox turns a null flag into false.
      backButtonVisibility = safeUnbox(showBackButton);
    }
    if ((dirtyFlags & 34) != 0L) {
      closeButtonVisibility = safeUnbox(showCloseButton);
    }
    if ((dirtyFlags & 36) != 0L) {
      // closeIconRes drives the tint of both buttons and the title colour, not only the close
      // button.
      closeButtonTintIsNotNull = closeIconRes != null;
    }
    if ((dirtyFlags & 40) != 0L) {
      backButtonTintIsNotNull = backIconRes != null;
    }
    // Example: setCloseIconRes(0xFFFF0000) raises bit 4, mask 36 matches, and that one integer
    // becomes both button tints and the title's text colour.
    if ((dirtyFlags & 36) != 0) {
      // without a given colour the buttons and the title fall back to white
      titleTextColor = closeButtonTintIsNotNull ? closeIconRes : getColorFromResource(this.titleText, R.color.white);
      backButtonTint = closeButtonTintIsNotNull ? closeIconRes : getColorFromResource(this.backButton, R.color.white);
      closeButtonTint = closeButtonTintIsNotNull ? closeIconRes : getColorFromResource(this.closeButton, R.color.white);
      // titleTextColor is never null in this branch, so the unboxed value is always the colour
      // chosen above.
      closeButtonSrcImage = safeUnbox(titleTextColor);
    }
    if ((dirtyFlags & 40) != 0) {
      // without a given colour the background stays transparent
      rootLayoutBackgroundResource = backButtonTintIsNotNull ? backIconRes : getColorFromResource(this.rootLayout, R.color.transparent);
    }
    if ((dirtyFlags & 36) != 0) {

      // Image tints need API 21, so on older releases the buttons are left untinted while the
      // title colour still changes.
      if (getBuildSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
        this.backButton.setImageTintList(Converters.convertColorToColorStateList(backButtonTint));
        this.closeButton.setImageTintList(Converters.convertColorToColorStateList(closeButtonTint));
      }
      this.titleText.setTextColor(closeButtonSrcImage);
    }
    if ((dirtyFlags & 33) != 0) {
      BindingAdaptersKt.setVisible(this.backButton, backButtonVisibility);
    }
    if ((dirtyFlags & 34) != 0) {
      BindingAdaptersKt.setVisible(this.closeButton, closeButtonVisibility);
    }
    if ((dirtyFlags & 40) != 0) {
      // convertColorToDrawable wraps the colour int in a ColorDrawable for the background.
      ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(rootLayoutBackgroundResource));
    }
    // The title text is rewritten only after setTitle or a full invalidation.
    if ((dirtyFlags & 48) != 0) {
      TextViewBindingAdapter.setText(this.titleText, title);
    }

  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 32 alone matches all five masks, so the next pass rewrites every view.
      dirtyFlags = 32;
    }
    this.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
