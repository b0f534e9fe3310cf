/*
 * Binds a clickable icon inside a ConstraintLayout row and passes each icon click to an
 * ItemActionListener's onPrimaryClick. Setting the handler marks bit 0x2 and requests a rebind.
 * executeBindings, however, acts only on 0x4, which invalidateAll sets, and uses it to attach the
 * click listener to the icon. The handler is read when the click happens, and the ViewItem.Empty
 * model is stored without affecting any view.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;

public class ClickableIconItemBinding extends IconItemBinding3 implements ItemClickListener.ClickHandler  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * 0x2 means the handler changed and 0x4 means everything was invalidated; no setter here uses
     * 0x1.
     */
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback;

    public ClickableIconItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 is the root layout and 1 the icon.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ClickableIconItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            );
        this.mDirtyFlags = -1L;
        this.iconView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback = new ItemClickListener(this, 1);

        invalidateAll();
    }
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.payload == variableId) {
            setHandler((ItemAdapter.ItemActionListener) variable);
        }
        else if (BR.item == variableId) {
            // The cast throws ClassCastException for an item that is not a ViewItem.Empty.
            setViewModel((ViewItem.Empty) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(ItemAdapter.ItemActionListener handler) {
        this.handler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    /**
     * Marks no dirty bit and requests no rebind, and no code in this class reads the stored value.
     */
    public void setViewModel(ViewItem.Empty viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onItemClick(int position, View child) {
        ItemAdapter.ItemActionListener handler = this.handler;
        boolean handlerNotNull = (handler) != (null);
        if (handlerNotNull) {


            handler.onPrimaryClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener goes on the icon rather than the row root, so clicks reach the handler
        // through the icon.
        if ((dirtyFlags & 0x4L) != 0) {
            this.iconView.setOnClickListener(this.mCallback);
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
                // Replaces any pending bits with 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
