/*
 * Binds a plain list layout that has no data variables. It finds the root layout and the recycler
 * view and keeps the dirty flag that the data binding base class requires. Each binding pass only
 * clears that flag.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public class ListBinding extends ListBindingBase  {

    
    /**
     * The recycler view is found by id and placed in slot 1, while the root takes slot 0.
     */
    private static final SparseIntArray sparseIds;
		static {
			sparseIds = new SparseIntArray();
			sparseIds.put(R.id.recyclerView, 1);
		}
	private static final ViewDataBinding.IncludedLayouts includes = null;

	private long dirtyFlags = -1;

	public ListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

		// 2 is the size of the bindings array, covering slots 0 and 1.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sparseIds));

	}

	@Override
	public final void invalidateAll() {

		synchronized(this) {
			dirtyFlags = 1;
		}
		requestRebind();

	}

	@Override
	public final boolean setVariable(int variableId, @Nullable Object variable) {

		// Returns true for every id even though nothing is stored.
		return true;
	}

	@Override
	public final boolean hasPendingBindings() {

		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	@Override
	protected final void executeBindings() {

		synchronized(this) {
			this.dirtyFlags = 0;
		}
	}

    private ListBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the recycler view before the root, so slot 1 is passed first.
        super(bindingComponent, root, 0
                ,(androidx.recyclerview.widget.RecyclerView) bindings[1]
                ,(android.widget.LinearLayout) bindings[0]
        );

        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
