/*
 * Binds an onboarding field to a date input layout of year, month and day fields plus an error
 * text, of which only the error text is driven here. Setting the field marks bit 0 and
 * invalidateAll marks bit 1 in a locked dirty-flag word, and each requests a rebind. The rebind
 * reads the field's error text and writes it to the error view; the date inputs are not updated by
 * this binding.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public class OnboardingDateBinding extends Nabat411BirthdayBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These layout ids map the date container and its year, month and day inputs to slots 2 to
        // 5 so mapBindings can find them; the error text at slot 1 and the root at slot 0 are
        // found by their tags.
        sViewsWithIds.put(R.id.date, 2);
        sViewsWithIds.put(R.id.year, 3);
        sViewsWithIds.put(R.id.month, 4);
        sViewsWithIds.put(R.id.day, 5);
    }
    // views
    private final LinearLayout rootLayout;

    // bit 0: field changed, bit 1: full rebind; -1 forces the first bind
    private long mDirtyFlags = -1L;
    public OnboardingDateBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OnboardingDateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views as date container, day, error, month, year, that is slots
        // 2, 5, 1, 4 and 3.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (BitTextInputLayout) bindings[5]
            , (BnhpTextView) bindings[1]
            , (BitTextInputLayout) bindings[4]
            , (BitTextInputLayout) bindings[3]
            );
        this.error.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setField((OnboardingField) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setField(OnboardingField field) {
        this.mOnboardingField = field;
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
        OnboardingField onboardingField = this.mOnboardingField;

        String modelErrorTextField = null;
        // A null field leaves the text null, so the error view is cleared.
        if ((dirtyFlags & 0x3L) != 0 && onboardingField != null) {
            modelErrorTextField = onboardingField.getErrorText();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: flags 0x2 after invalidateAll give 0x2 & 0x3 = 2, so the error is written
            // even when no field has been set.
            TextViewBindingAdapter.setText(error, modelErrorTextField);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
