/*
 * Data binding for an onboarding intro layout with eight slots. The root sits at index 0, index 1
 * is the one other slot not mapped by id, and six views found by id fill indices 2 through 7. The
 * constructor passes those views to LottieDialogBinding in the order of its parameters. No
 * variables are declared; the only binding work marks the footer text as an accessibility title,
 * and it runs when invalidateAll has set bit 1.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpImageButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.utils.TextViewExtensionsKt;

public class FragmentOnBoardingIntroBinding extends LottieDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills, e.g. R.id.continueBtn
        // lands at index 7 and is later cast to a button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeBtn, 2);
        sViewsWithIds.put(R.id.womanAnim, 3);
        sViewsWithIds.put(R.id.description1Lbl, 4);
        sViewsWithIds.put(R.id.openBottomSheetBtn, 5);
        sViewsWithIds.put(R.id.description2Lbl, 6);
        sViewsWithIds.put(R.id.continueBtn, 7);
    }
    
    private final ConstraintLayout rootLayout;

    /**
     * -1 keeps the binding pending until the constructor's invalidateAll narrows the flags to bit
     * 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentOnBoardingIntroBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    private FragmentOnBoardingIntroBinding(DataBindingComponent bindingComponent, View view, Object _bindingComponents[]) {
        // Arguments follow the superclass parameter order, not index order: 2, 7, 4, 6, 5, 1, 3.
        // Each cast must match the view type declared for that id in the layout.
        super(bindingComponent, view, 0, (BnhpImageButton) _bindingComponents[2], (BnhpButton) _bindingComponents[7],
                (BnhpTextView) _bindingComponents[4], (BnhpTextView) _bindingComponents[6], (LinearLayout) _bindingComponents[5],
                (BnhpTextView) _bindingComponents[1], (LottieAnimationView) _bindingComponents[3]);
        this.rootLayout = (ConstraintLayout) _bindingComponents[0];
        this.rootLayout.setTag(null);
        this.footerView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Bit 1 is set only by invalidateAll, so the accessibility title is applied after
        // construction and after each full invalidation, not on any other rebind.
        if ((dirtyFlags & 1) != 0) {
            TextViewExtensionsKt.appendAccessibilityTitle(this.footerView, true);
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
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
