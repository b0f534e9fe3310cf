/*
 * Binds a BigLottie model to the animation view by passing the model's path to setAnimationPath.
 * setLabelModel stores the model, sets dirty bit 0x1 and schedules a rebind, while setClickHandler
 * only stores the listener, and invalidateAll sets bit 0x4. executeBindings takes and clears the
 * flags under the lock, then runs the path update when either of those bits is set.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public class LottieLabelBinding extends com.valvinia.payments.paymentsapp.binding.LottieBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public LottieLabelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Both slots are mapped from layout tags alone, since no view is found by id: slot 0 is
        // the root layout and slot 1 the animation view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LottieLabelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LottieAnimationView) bindings[1]
        );
        // Both mapped views have their binding tags cleared after mapping.
        this.animationView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.item carries the model and BR.payload the click listener; any other id returns false.
        if (BR.item == variableId) {
            setLabelModel((com.valvinia.payments.paymentsapp.display.ViewItem.BigLottie) variable);
        } else if (BR.payload == variableId) {
            setClickHandler((ItemAdapter.ItemActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickHandler(ItemAdapter.ItemActionListener clickHandler) {

        // No dirty bit or rebind follows, because executeBindings does not read the handler.
        this.clickHandler = clickHandler;
    }

    public void setLabelModel(com.valvinia.payments.paymentsapp.display.ViewItem.BigLottie labelModel) {
        this.labelModel = labelModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String labelModelPath = null;
        com.valvinia.payments.paymentsapp.display.ViewItem.BigLottie labelModel = this.labelModel;

        // The mask 0x5 joins the model bit 0x1 and the full-rebind bit 0x4. For example, flags of
        // 0x4 right after construction still read the path.
        if ((dirtyFlags & 0x5L) != 0) {


            // A null model leaves the path null, and that null is still passed on to
            // setAnimationPath.
            if (labelModel != null) {
                // read labelModel.path
                labelModelPath = labelModel.getPath();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt.setAnimationPath(this.animationView, labelModelPath);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
