/*
 * Handles a text input layout that has no bound values. It looks up the root ConstraintLayout, an
 * inner ConstraintLayout, a TextInputLayout, its BitTextInputEditText and an error
 * MaterialTextView, and hands them to the superclass. Its binding cycle tracks only one
 * full-rebind bit, set by invalidateAll and cleared by executeBindings.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public class TextInputBinding extends InputFieldBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Slot 0 is the tagged root; slots 1 to 4 are filled by id, and the constructor casts each
        // slot to its view type in the super call.
        viewIds.put(R.id.rootTextInputLayout, 1);
        viewIds.put(R.id.textInputLayout, 2);
        viewIds.put(R.id.textInputEditText, 3);
        viewIds.put(R.id.errorView, 4);
    }

    private long dirtyFlags;

    public TextInputBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private TextInputBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (com.google.android.material.textview.MaterialTextView) bindings[4]
                , (ConstraintLayout) bindings[1]
                , (com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[2]
        );
        this.dirtyFlags = -1L;
        // Only the root is found through a binding tag, so it is the only view whose tag is
        // cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        // This layout has no bound expressions; only the pending state is cleared.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 makes hasPendingBindings report true until the next executeBindings clears
            // it.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Returns true for every id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
