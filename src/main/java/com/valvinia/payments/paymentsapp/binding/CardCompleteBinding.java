/*
 * Binds a completed-card layout whose ConstraintLayout root holds a card, an animation view, a
 * text view and a details button, all found by id through a five-slot bindings array and handed to
 * LoadingButtonBinding. Nothing in the layout is bound to data: invalidateAll sets bit 0x1 and
 * requests a rebind, and executeBindings only clears the flags. What this class provides is the
 * view references, which other code reads through the inherited fields.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public class CardCompleteBinding extends LoadingButtonBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 4 hold the four views that have ids; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.cardText, 3);
        sViewsWithIds.put(R.id.completeDetails, 4);
    }

    private final ConstraintLayout cardLayout;
    private long mDirtyFlags = -1L;

    public CardCompleteBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CardCompleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order: slot 1 (card), then
        // slot 3 (text), slot 4 (button) and slot 2 (animation).
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[1]
                , (BnhpTextView) bindings[3]
                , (BnhpButton) bindings[4]
                , (LottieAnimationView) bindings[2]
        );
        this.cardLayout = (ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared but never tested, so each requested rebind finishes without
        // touching any view.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True only between invalidateAll and the pass that follows it.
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
        // No variables are declared, so no id is reported as accepted.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
