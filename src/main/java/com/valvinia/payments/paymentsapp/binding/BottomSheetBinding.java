/*
 * Binds a bottom sheet shell that has no data variables. It finds the root, the handle container
 * and the content container, and keeps the dirty bookkeeping that the data binding base class
 * expects. Views without binding tags are found through the id table, and each pass only clears
 * the dirty flag.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public class BottomSheetBinding extends BottomSheetBindingBase  {
    
    /**
     * Maps view ids to slots in the array that mapBindings fills: the handle container goes to 1
     * and the content container to 2, while the root takes slot 0.
     */
    private static final SparseIntArray sparseIds;
		static {
			sparseIds = new SparseIntArray();
			sparseIds.put(R.id.bottomSheetHandleContainer, 1);
			sparseIds.put(R.id.bottomSheetContentContainer, 2);
		}
	private static final ViewDataBinding.IncludedLayouts includes = null;

	private long dirtyFlags = -1;

	public BottomSheetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

		// 3 is the array size, covering slots 0 to 2.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sparseIds));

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

		// Returns true for any id even though no variable is stored.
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



	private BottomSheetBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The base constructor takes the content container before the handle container, so slot 2
		// is passed first and slot 1 second.
		super(bindingComponent, root, 0
				,(android.widget.LinearLayout) bindings[0]
				,(android.widget.FrameLayout) bindings[2]
                ,(android.widget.FrameLayout) bindings[1]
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
