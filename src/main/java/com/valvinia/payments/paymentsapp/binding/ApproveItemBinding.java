/*
 * Binds one recipient row: a placeholder avatar that shows initials, a name line, a phone line and
 * a button that reports a selection. setItem and setListener store their value, set a dirty bit
 * and request a rebind. executeBindings later takes and clears the bits under the lock and writes
 * only the views those bits cover. A full pass, which the constructor starts through
 * invalidateAll, also dims the avatar and container unless StaticFileStore reports an approved
 * status, and it attaches the button listener. Button clicks come back through onItemClick, which
 * hands the current recipient to the current listener.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.os.Build;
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
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;
import com.valvinia.payments.paymentsapp.neema.recipient.NeemaRecipient;
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

public class ApproveItemBinding extends ApproveItemBindingBase implements ItemClickListener.ClickHandler {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray sparseIds = null;


	@Nullable
	private final View.OnClickListener clickListener;
	
	private final ConstraintLayout rootLayout;
	private final BnhpTextView titleText;
	private final BnhpTextView subtitleText;
	/**
	 * Dirty bits: 0x1 item changed, 0x2 listener changed, 0x4 full rebind. invalidateAll in the
	 * constructor replaces the initial -1.
	 */
	private long dirtyFlags = -1;

	public ApproveItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

		// mapBindings collects 6 views, in slots 0 to 5 as the private constructor reads them,
		// with no included layouts and no extra id lookups.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sparseIds));

	}

	@Override
	public final void invalidateAll() {

		synchronized(this) {
			// Assigns rather than ORs, so a pending item or listener bit is dropped. Bit 0x4 is
			// inside mask 5, so the next pass rewrites every view anyway.
			dirtyFlags = 4;
		}
		requestRebind();

	}

	@Override
	public final boolean setVariable(int variableId, @Nullable Object variable) {

		// Returns true only for the item and payload ids and false for any other id.
		if (BR.item == variableId) {
			setItem((NeemaRecipient)variable);
		}
		else if (BR.payload == variableId) {
			setListener((NeemaRecipient.RecipientSelectionListener)variable);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * onItemClick reads this field at click time, so a new listener is used on the next click even
	 * though executeBindings does nothing for bit 0x2.
	 */
	public void setListener(@Nullable NeemaRecipient.RecipientSelectionListener listener) {

		this.mListener = listener;
		synchronized(this) {
			dirtyFlags |= 0x2;
		}

		notifyPropertyChanged(BR.payload);

		super.requestRebind();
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

	/**
	 * Bit 0x1 makes the next executeBindings read the initials, phone number and full name again.
	 */
	public void setItem(@Nullable NeemaRecipient item) {

		this.mVm = item;
		synchronized(this) {
			dirtyFlags |= 0x1;
		}

		notifyPropertyChanged(BR.item);

		super.requestRebind();
	}

	/**
	 * The position and view arguments are not used. The item may be null and is passed on as is,
	 * and nothing happens while no listener is set.
	 */
	@Override
	public final void onItemClick(int position, android.view.View view) {

		// listener != null
		boolean listenerNotNull = false;
		NeemaRecipient item = this.mVm;
		NeemaRecipient.RecipientSelectionListener listener = this.mListener;

		listenerNotNull = (listener) != (null);

		if (listenerNotNull) {

			listener.onRecipientSelected(item);
		}
	}


	@Override
	protected final void executeBindings() {

		long dirtyFlags = 0;
		synchronized(this) {
			// Copying and clearing under the lock lets setters that run during the pass set fresh
			// bits, which a later pass picks up.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		java.lang.String itemAvatar = null;
		java.lang.String itemSubtitle = null;
		java.lang.String itemTitle = null;
		NeemaRecipient item = this.mVm;

		// Mask 5 is 0x1|0x4, so the text is refreshed when the item changed or on a full rebind. A
		// null item leaves all three strings null, which blanks the two text views.
		if ((dirtyFlags & 5) != 0) {

				if (item != null) {
					itemAvatar = item.getInitials();
					itemSubtitle = item.getPhoneNumber();
					itemTitle = item.getFullName();
				}
		}
			if ((dirtyFlags & 4) != 0) {
				dirtyFlags |= StaticFileStore.getContentModel() == RegistrationStatus.APPROVED ? 16 : 8;
			}
		if ((dirtyFlags & 5) != 0) {

			CustomPlaceHolderImageView.applyInitials(this.avatar, itemAvatar);
			TextViewBindingAdapter.setText(this.titleText, itemTitle);
			TextViewBindingAdapter.setText(this.subtitleText, itemSubtitle);
		}
		// Only a full rebind reaches this block, so a change in StaticFileStore's status shows
		// after invalidateAll but not after setItem. Example: an approved status gives alpha 1.0
		// on both views, and any other status gives 0.2.
		if ((dirtyFlags & 4) != 0) {

					// View.setAlpha needs API 11, hence the check. The click listener is attached
					// at every API level.
					if (getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {

							this.avatar.setAlpha((StaticFileStore.getContentModel()) == (RegistrationStatus.APPROVED) ? 1.0f : 0.2f);
							this.container.setAlpha((StaticFileStore.getContentModel()) == (RegistrationStatus.APPROVED)  ? 1f : 0.2f);
					}
					this.button.setOnClickListener(clickListener);
		}
	}


	private ApproveItemBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView) bindings[1]
				, (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
				, (android.widget.ImageButton) bindings[5]
				);

		// Clears the tags that mapBindings used to locate these views.
		this.avatar.setTag(null);
		this.container.setTag(null);
		this.button.setTag(null);
		this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.titleText = (com.bit.bitui.component.BnhpTextView) bindings[3];
		this.titleText.setTag(null);
		this.subtitleText = (com.bit.bitui.component.BnhpTextView) bindings[4];
		this.subtitleText.setTag(null);
		setRootTag(root);
		// Created once with this binding as its ClickHandler, whose onItemClick forwards the
		// selection. executeBindings puts it on the button.
		this.clickListener = new ItemClickListener(this, 1);
		// Sets the full bit so the first pass fills the text, the alpha and the click listener.
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
