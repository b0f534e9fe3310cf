/*
 * Binds a FrameLayout holding one LottieAnimationView to a LottieAnimation model. setSummary,
 * which setVariable also reaches through BR.item, stores the model, sets dirty bit 0x1 and
 * requests a rebind, while invalidateAll sets bit 0x2. When either bit is set, executeBindings
 * reads the margins and animation path from the model and applies them to the view through the
 * binding adapters.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.LottieAnimation;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class LottieFrameBinding extends AnimationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout rootLayout;
    /**
     * Bit 0x1 means the model changed and bit 0x2 means a full invalidation; executeBindings tests
     * both at once with mask 0x3.
     */
    private long mDirtyFlags = -1L;

    public LottieFrameBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LottieFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LottieAnimationView) bindings[1]
        );
        this.animationView.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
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
        // Read once into a local, so the whole pass works on one model even if setSummary runs
        // meanwhile.
        LottieAnimation viewModel = this.viewModel;
        int viewModelBottomMargin = 0;
        String viewModelAnimationPath = null;
        int viewModelTopMargin = 0;
        int viewModelHorizontalMargins = 0;

        // Example: after setSummary follows a finished pass, the flags are 0x1, and 0x1 & 0x3 = 1
        // is nonzero, so the model's values are read.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model leaves the defaults: zero for all three margins and a null animation
            // path.
            if (viewModel != null) {
                viewModelBottomMargin = viewModel.getMarginBottom();
                viewModelHorizontalMargins = viewModel.getMarginHorizontal();
                viewModelTopMargin = viewModel.getMarginTop();
                viewModelAnimationPath = viewModel.getLottieAnim();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Applied even when the model is null, so clearing the model sets every margin to 0
            // and passes a null path.
            BindingAdaptersKt.setBottomMargin(this.animationView, viewModelBottomMargin);
            BindingAdaptersKt.setHorizontalMargins(this.animationView, viewModelHorizontalMargins);
            BindingAdaptersKt.setTopMargin(this.animationView, viewModelTopMargin);
            BindingAdaptersKt.setAnimationPath(this.animationView, viewModelAnimationPath);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
        // BR.item goes to setSummary; any other id is refused with false.
        case BR.item:
            setSummary((LottieAnimation) variable);
            break;
        default :
            variableSet = false;
        }
        return variableSet;
    }

    public void setSummary(LottieAnimation viewModel) {
        this.viewModel = viewModel;
        // Only the flag update is locked; the model field is written just before it.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told about BR.item, the same id setVariable uses for this model.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
