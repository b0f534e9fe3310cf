/*
 * Binds the selected-bank header screen, a ConstraintLayout root with eleven child views. The ten
 * children with ids are found by id, while the root and the status text are found by tag, and all
 * twelve are passed to MainScreenBinding's fields in one constructor call. The layout has no
 * variables: invalidateAll sets bit 0x1 and requests a rebind, and executeBindings then calls
 * appendAccessibilityTitle on the status text. Passes with the flags clear do nothing, so that
 * call happens once per full invalidation.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.utils.TextViewExtensionsKt;
import com.google.android.material.appbar.AppBarLayout;

public class SelectedBankHeaderBinding extends MainScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots 2 to 11; slot 0 (the root) and slot 1 (the status text) are absent here
        // and are located by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 2);
        sViewsWithIds.put(R.id.offsetView, 3);
        sViewsWithIds.put(R.id.headerContent, 4);
        sViewsWithIds.put(R.id.headerTitlesLayout, 5);
        sViewsWithIds.put(R.id.subtitle, 6);
        sViewsWithIds.put(R.id.selectedBankLayout, 7);
        sViewsWithIds.put(R.id.selectedBankIcon, 8);
        sViewsWithIds.put(R.id.selectedBankName, 9);
        sViewsWithIds.put(R.id.viewPager, 10);
        sViewsWithIds.put(R.id.flow_toolbar, 11);
    }

    private long mDirtyFlags = -1L;

    public SelectedBankHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots cover the root, the status text and the ten views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private SelectedBankHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow MainScreenBinding's parameter order, not slot order: the flow
        // toolbar at slot 11, for example, is the second argument.
        super(bindingComponent, root, 0
                , (AppBarLayout) bindings[2]
                , (FrameLayout) bindings[11]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[5]
                , (View) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[7]
                , (BnhpTextView) bindings[9]
                , (BnhpTextView) bindings[6]
                , (BnhpTextView) bindings[1]
                , (ViewPager2) bindings[10]
        );
        // Only the two views found by tag carry binding tags to clear; rootLayout and statusText
        // are inherited fields set by the call above.
        this.rootLayout.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 comes only from invalidateAll, the sole writer of a nonzero flag after
        // construction.
        if ((dirtyFlags & 0x1L) != 0) {
            TextViewExtensionsKt.appendAccessibilityTitle(this.statusText, true);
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is answered true, though nothing is stored.
        switch (variableId) {
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
