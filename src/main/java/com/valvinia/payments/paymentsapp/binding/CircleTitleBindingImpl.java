/*
 * Binds a Bank to a row with a circular logo and a name, and sends a tap anywhere on the row to a
 * BankSelectionListener. setItem and setListener each store their value, set a dirty bit and
 * request a rebind. executeBindings then updates the logo and name when the item changed or a full
 * rebind is pending, and it attaches the click callback only on a full rebind. onItemClick reads
 * the current item and listener at tap time, so a new listener takes effect without any view
 * update.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class CircleTitleBindingImpl extends CircleTextBinding implements ItemClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;

    // 0x1: item changed, 0x2: listener changed, 0x4: full rebind
    private long mDirtyFlags;

    public CircleTitleBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses three slots found through binding tags: the root, the avatar and the title.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CircleTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.valvinia.payments.paymentsapp.customui.CircleImageView) bindings[1]
                , (BnhpTextView) bindings[2]
        );
        this.mDirtyFlags = -1L;
        this.avatar.setTag(null);
        this.title.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so the first binding pass has a callback to attach. The
        // callback wraps this binding as its ClickHandler with id 1.
        mCallback = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The payload variable carries the listener, and the item variable carries the bank.
        if (BR.payload == variableId) {
            setListener((Bank.BankSelectionListener) variable);
        }
        else if (BR.item == variableId) {
            setItem((Bank) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable Bank.BankSelectionListener listener) {
        this.mPresenter = listener;
        synchronized(this) {
            // Bit 0x2 is in neither mask that executeBindings checks, so only the stored field
            // changes, and onItemClick reads that field directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }
    public void setItem(@Nullable Bank item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // localize variables for thread safety
        Bank itemCast = this.mItem;
        Bank.BankSelectionListener listenerCast = this.mPresenter;

        // With no listener, a tap does nothing. A null item is passed to onBankSelected unchanged.
        boolean listenerGetListenerNotNull = (listenerCast) != (null);
        if (listenerGetListenerNotNull) {

            listenerCast.onBankSelected(itemCast);
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Bank item = this.mItem;
        String strTitle = null;
        int iconRes = 0;

        // The 0x5 mask means the item changed or a full rebind is pending. A null item leaves the
        // title null and iconRes at 0.
        if ((dirtyFlags & 0x5L) != 0) {
            if (item != null) {
                strTitle = item.getName();

                iconRes = item.getIconRes();
            }
            // The raw getIconRes value, or 0 when there is no item, is always mapped through
            // StaticFileStore.getBankLogo before it is displayed.
            iconRes = StaticFileStore.getBankLogo(iconRes);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            BindingAdaptersKt.setImageResource(this.avatar, iconRes);
            TextViewBindingAdapter.setText(this.title, strTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The callback object is the same for the whole life of the binding, so attaching it
            // once per full rebind is enough.
            this.mboundView0.setOnClickListener(this.mCallback);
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
            // This is a plain assignment that replaces any pending item or listener bits. Bit 0x4
            // still passes the 0x5 mask, so the logo, the name and the click listener are all
            // refreshed.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
