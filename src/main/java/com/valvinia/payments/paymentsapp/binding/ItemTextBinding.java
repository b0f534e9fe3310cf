/*
 * Binds a title item to a single text view. setItem stores the item, sets bit 0x1 and requests a
 * rebind. executeBindings copies and clears the bits under the lock and sets the text when the
 * item changed or a full rebind is pending. The action listener is stored but not read during
 * binding.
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

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public class ItemTextBinding extends ItemTextBindingParent  {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray sparseIds = null;

	private final ConstraintLayout rootLayout;
	/**
	 * Bits: 0x1 item changed, 0x4 full rebind. invalidateAll replaces the initial -1.
	 */
	private long dirtyFlags = -1;

	public ItemTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

		// 2 slots: the root at 0 and the text view at 1.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sparseIds));

	}

	@Override
	public final void invalidateAll() {

		synchronized(this) {
			dirtyFlags = 4;
		}
		requestRebind();

	}

	@Override
	public final boolean setVariable(int variableId, @Nullable Object variable) {

		// Returns true for the item and payload ids and false for any other id.
		if (BR.item == variableId) {
			setItem((ViewItem.TitleBackground)variable);
		}
		else if (BR.payload == variableId) {
			setViewModel((ItemAdapter.ItemActionListener)variable);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Stores the listener without setting a dirty bit or requesting a rebind.
	 */
	public void setViewModel(@Nullable ItemAdapter.ItemActionListener viewModel) {

		this.mListener = viewModel;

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

	public void setItem(@Nullable ViewItem.TitleBackground item) {

		this.mVm = item;
		synchronized(this) {
			dirtyFlags |= 0x1;
		}

		notifyPropertyChanged(BR.item);

		super.requestRebind();
	}

	@Override
	protected final void executeBindings() {

		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		java.lang.String itemTitle = null;
		ViewItem.TitleBackground item = this.mVm;

		// Mask 5 is 0x1|0x4. A null item yields a null title, which blanks the text.
		if ((dirtyFlags & 5) != 0) {

				if (item != null) {
					itemTitle = item.getTitle();
				}
		}
		if ((dirtyFlags & 5) != 0) {

			TextViewBindingAdapter.setText(this.textView, itemTitle);
		}

	}



	private ItemTextBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 1 is the title text view handed to the parent class.
		super(bindingComponent, root, 0
				, (com.bit.bitui.component.BnhpTextView) bindings[1]
				);

		this.textView.setTag(null);
		this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Bit 0x4 makes the first pass write the text even when no item is set.
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
