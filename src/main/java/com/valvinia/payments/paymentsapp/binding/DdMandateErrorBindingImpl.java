/*
 * Binds an error status layout whose only bound behavior is a button that calls
 * onContinueRequested on an UnsubscribeListener. The Lottie animation and both texts are mapped by
 * fixed ids but receive no data here. setListener stores the listener and sets a dirty bit. The
 * binding pass attaches the click callback only on a full rebind, and the callback reads the
 * listener at tap time.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionsAdapter.UnsubscribeListener;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;

public class DdMandateErrorBindingImpl extends LottieStatusBinding implements ItemClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The animation and the two texts are found by id and go in slots 2 to 4. The button in
        // slot 1 and the root in slot 0 come from binding tags.
        sViewsWithIds.put(R.id.dd_mandate_manager_error_lottie, 2);
        sViewsWithIds.put(R.id.dd_mandate_manager_error_top_text, 3);
        sViewsWithIds.put(R.id.dd_mandate_manager_error_bottom_text, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;

    // 0x1: listener changed, 0x2: full rebind
    private long mDirtyFlags;

    public DdMandateErrorBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses five slots: the root, the button, the animation and the two texts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DdMandateErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the super constructor's parameter order, not slot numbers: bottom
        // text in slot 4, then button in slot 1, animation in slot 2 and top text in slot 3.
        super(bindingComponent, root, 0
                , (BnhpTextView) bindings[4]
                , (com.bit.bitui.component.BnhpButton) bindings[1]
                , (com.airbnb.lottie.LottieAnimationView) bindings[2]
                , (BnhpTextView) bindings[3]
        );
        this.mDirtyFlags = -1L;
        this.button.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the first pass can attach it to the button.
        mCallback = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.payload == variableId) {
            setListener((UnsubscribeListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable UnsubscribeListener listener) {
        // The listener is stored in mStatus. executeBindings never checks bit 0x1, so no view is
        // updated, but the next tap uses this listener.
        this.mStatus = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // localize variables for thread safety
        UnsubscribeListener status = mStatus;
        boolean statusNotNull = (status) != (null);


        // A null listener makes the tap a no-op.
        if (statusNotNull) {



            status.onContinueRequested();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only bit 0x2, set by invalidateAll, attaches the callback, so setting a listener alone
        // never touches the button.
        if ((dirtyFlags & 0x2L) != 0) {

            this.button.setOnClickListener(this.mCallback);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
