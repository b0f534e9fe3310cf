/*
 * Data binding for an icon row whose image comes from a ViewItem.Image. setItem stores the item
 * and sets a dirty bit, and executeBindings later loads the item's url into the icon, with the
 * item's placeholder as fallback. The action listener is only stored; this class never reads it
 * and never rebinds because of it.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class MainLayoutBinding extends BaseIconBinding{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // main_layout is found by id and placed in slot 2 of the mapped array; slot 0 is the root
        // and slot 1 is the icon.
        sViewsWithIds.put(R.id.main_layout, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    /**
     * The dirty flags start with all bits set; bit 0x1 marks a new item and bit 0x4 a full
     * invalidation.
     */
    public MainLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MainLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[2],
                (ImageView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ViewItem.Image) variable);
        }
        else if (BR.payload == variableId) {
            // The payload variable id maps to the action listener, not to a payload object.
            setViewModel((ItemAdapter.ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel (@Nullable ItemAdapter.ItemActionListener viewModel) {
        // Sets no dirty bit and requests no rebind, so changing the listener alone leaves the view
        // as it is.
        itemModel = viewModel;
    }

    public void setItem (@Nullable ViewItem.Image item) {
        this.viewModelLocal = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewItem.Image item = viewModelLocal;
        String urlString = null;
        int placeHolderInt = 0;

        // Mask 0x5 joins the item bit and the invalidate bit; a null item passes a null url and
        // placeholder 0 to the image loader.
        if ((dirtyFlags & 0x5L) != 0) {

            if (item != null) {
                // read item.url
                urlString = item.getUrl();
                // read item.placeHolder
                placeHolderInt = item.getPlaceHolder();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdaptersKt.loadImageWithFallback(this.icon, urlString, placeHolderInt);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never schedule a rebind.
        return false;
    }
}
