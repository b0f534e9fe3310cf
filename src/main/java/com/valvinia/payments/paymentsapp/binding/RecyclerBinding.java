/*
 * Binds a permission item layout, a button, title, icon and RecyclerView inside a LinearLayout,
 * from a PermissionType model. setModel stores the model, sets dirty bit 0x1 and requests a
 * rebind. executeBindings takes and clears the bits under the lock; when the model bit or the
 * full-invalidate bit is set, it copies the model's button label, order and icon to the views. The
 * RecyclerView is only looked up and passed to the base class; nothing here binds it.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.onboarding.PermissionType;

public class RecyclerBinding extends ButtonListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The RecyclerView is matched by its view id rather than by a binding tag, and is placed
        // at index 4 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 4);
    }
    // views
    private final LinearLayout rootLayout;
    // runtime
    private long mDirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the bits in one locked step keeps a concurrent setModel's bit
            // for the next pass.
            mDirtyFlags = 0;
        }
        String viewModelButtonLabel = null;
        Drawable viewModelIcon = null;
        int viewModelOrder = 0;
        PermissionType viewModel = this.viewModel;
        // Mask 0x3 covers the model bit (0x1) and the invalidate bit (0x2), so either one reloads
        // all three values. With a null model the label and icon stay null and the order stays 0.
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModel != null) {
                // read viewModel.icon
                viewModelIcon = viewModel.getIcon();
                // read viewModel.order
                viewModelOrder = viewModel.getOrder();
                // read viewModel.buttonLabel
                viewModelButtonLabel = viewModel.getButtonLabel();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, viewModelButtonLabel);
            // With a null model the order is 0, which setVisibility takes as View.VISIBLE.
            this.title.setVisibility(viewModelOrder);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, viewModelIcon);
        }
    }
    public RecyclerBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns 5 views: 0 the root layout, 1 the icon, 2 the button, 3 the title
        // and 4 the RecyclerView found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BnhpButton) bindings[2]
            , (BnhpTextView) bindings[3]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[4]
            );
        // Only the views found by tag have their tags cleared; the RecyclerView, found by id, is
        // not touched.
        this.button.setTag(null);
        this.title.setTag(null);
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts a first bind with bit 0x2, so the views get their defaults even before setModel
        // is called.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        // Only id 8, the model, is accepted; any other id returns false.
        boolean variableSet = true;
        // 8 is the binding variable id of the model
        if (8 == variableId) {
            setModel((PermissionType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(PermissionType model) {

        // The model is written before its bit is set, so a bind that sees 0x1 reads the new model.
        this.viewModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so no change is ever handled.
        return false;
    }
}
