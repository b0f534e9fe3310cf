/*
 * Binds the address search dialog, which has no variables and nothing to bind, so it only maps and
 * exposes its views. Slot 0 is the root container, and the other five views are found by id into
 * slots 1 to 5. invalidateAll and executeBindings only set and then clear a flag, so a rebind
 * changes no view.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpEditText;
import com.valvinia.payments.paymentsapp.R;

public class SearchScreenBinding extends DialogSearchAddressBinding {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Maps ids to slots; the constructor below reads them back in the order its parent
        // expects.
        VIEW_IDS.put(R.id.returnBtn, 1);
        VIEW_IDS.put(R.id.searchEditText, 2);
        VIEW_IDS.put(R.id.deleteBtn, 3);
        VIEW_IDS.put(R.id.searchResults, 4);
        VIEW_IDS.put(R.id.footer, 5);
    }
    private long dirtyFlags = -1;
    public SearchScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
    }
    private SearchScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent's parameters, not the slot numbers, so the slots
        // come in the order 0, 3, 5, 1, 2, 4.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (ImageButton) bindings[3]
            , (ImageView) bindings[5]
            , (ImageButton) bindings[1]
            , (BnhpEditText) bindings[2]
            , (RecyclerView) bindings[4]
            );
        // Only the root tag is cleared, because the other views are found by id.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
     * There are no variables, so every id is accepted and the value is dropped.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, and it makes hasPendingBindings return false
        // afterwards.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
