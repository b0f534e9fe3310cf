/*
 * Binds a FrameLayout row holding one text view to an OnboardingField and shows the field's title
 * as the label. setField stores the field, raises bit 1 and requests a rebind, while invalidateAll
 * raises bit 2. executeBindings sets the text when either bit is set. Only bit 2 marks the label
 * as an accessibility title, so that step runs once per full invalidation rather than on every new
 * field.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.utils.TextViewExtensionsKt;

public class ItemNabat411TitleViewHolderBinding extends OnboardingFieldBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final FrameLayout rootLayout;

    /**
     * -1 keeps the binding pending until the constructor's invalidateAll narrows the flags to bit
     * 2.
     */
    private long mDirtyFlags = -1L;

    public ItemNabat411TitleViewHolderBinding(DataBindingComponent bindingComponent, View view) {
        // Two slots: the root at index 0 and the label text view at index 1, neither looked up
        // through an id table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private ItemNabat411TitleViewHolderBinding(DataBindingComponent bindingComponent, View view, Object _bindingComponents[]) {
        super(bindingComponent, view, 0, (BnhpTextView) _bindingComponents[1]);
        this.rootLayout = (FrameLayout) _bindingComponents[0];
        this.rootLayout.setTag(null);
        this.labelView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.item is accepted; every other id returns false.
        if (BR.item == variableId) {

            setField((OnboardingField) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setField(OnboardingField field) {
        this.field = field;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnboardingField field = this.field;
        java.lang.String fieldTitle = null;

        // Mask 0x3 matches a new field (bit 1) or a full invalidation (bit 2). A null field leaves
        // fieldTitle null, and that null is passed on to the label.
        if ((dirtyFlags & 0x3L) != 0) {



                if (field != null) {
                    // read field.title
                    fieldTitle = field.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, fieldTitle);
        }
        // Example: the constructor's invalidateAll leaves flags at 2, so the text and the
        // accessibility title are both applied. A later setField leaves flags at 1, so only the
        // text is updated.
        if ((dirtyFlags & 2) != 0) {
            TextViewExtensionsKt.appendAccessibilityTitle(this.labelView, true);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
