/*
 * Makes an onboarding field open the address search on click. The flags are 0x1 for the listener
 * and 0x2 for a full rebind. The click listener is attached to the text view only on a full
 * rebind. onItemClick reads the listener when a click happens, so setListener takes effect without
 * reattaching anything. Clicking before any listener is set does nothing.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public class OnboardingFieldBinding2 extends OnboardingFieldBaseBinding implements ItemClickListener.ClickHandler {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_IDS = null;

    @NonNull
    private final View.OnClickListener clickListener;
    /**
     * -1 until the constructor's invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1;
    public OnboardingFieldBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }
    private OnboardingFieldBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , (BnhpTextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find the container and the text view.
        this.container.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // Built with this binding as its ClickHandler and the number 1, before the first pass
        // attaches it.
        clickListener = new ItemClickListener(this, 1);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * The listener is registered under BR.payload. Other ids return false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.payload == variableId) {
            setListener((OnboardingField.ActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 is not tested in executeBindings, because the listener is read only at click time.
     */
    public void setListener(@Nullable OnboardingField.ActionListener listener) {
        this.listener = listener;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs only on a full rebind, and the click listener stays attached afterwards.
        if ((dirtyFlags & 0x2L) != 0) {
            this.textView.setOnClickListener(this.clickListener);
        }
    }
    /**
     * When no listener is set, the click is ignored; otherwise the listener opens the search
     * address screen.
     */
    @Override
    public final void onItemClick(int position, View view) {
        // listener != null
        boolean listenerNotNull = false;
        // listener
        OnboardingField.ActionListener listener = this.listener;

        listenerNotNull = (listener) != (null);
        if (listenerNotNull) {
            listener.openSearchAddressScreen();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
