/*
 * Binds an address result to a clickable row whose title shows the address label with highlighted
 * ranges drawn in bold. Two variables feed it, the address and an action listener; each setter
 * marks its own bit in a locked dirty-flag word and requests a rebind, and invalidateAll marks the
 * full-rebind bit. executeBindings updates the text only for address or full changes and attaches
 * the click callback only on a full rebind, while a click reads both variables at that moment and
 * passes the address to the listener.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressResponse;
import com.valvinia.payments.paymentsapp.utils.TextViewExtensionsKt;

import java.util.List;

public class AddressItemBinding extends AddressBinding implements ItemClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final FrameLayout rootLayout;
    // listeners
    private final View.OnClickListener clickCallback;

    // bit 0: address changed, bit 1: listener changed, bit 2: full rebind; -1 forces the first bind
    private long mDirtyFlags = -1L;
    public AddressItemBinding(DataBindingComponent bindingComponent, View root) {
        // The two tagged views arrive as the root layout at slot 0 and the title text at slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AddressItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BnhpTextView) bindings[1]
            );
        this.titleView.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Built once with this binding as handler and the id 1; it is attached to the root only
        // during a full rebind.
        clickCallback = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        if (BR.item == variableId) {
            setAddress((AddressResponse) variable);
        }
        else if (BR.payload == variableId) {
            setActionListener((AddressResponse.ActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActionListener(AddressResponse.ActionListener actionListener) {
        this.actionListener = actionListener;
        synchronized(this) {
            // A listener change only sets bit 1, which neither view-update block tests, because
            // the listener is read when a click happens rather than bound to a view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }
    public void setAddress(AddressResponse address) {
        this.address = address;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // model
        AddressResponse address = this.address;
        // actionListener
        AddressResponse.ActionListener actionListener = this.actionListener;
        // actionListener != null
        boolean actionListenerNotNull = false;

        // With no listener the click is dropped; the address is passed as it is, so it is null
        // when none was set.
        actionListenerNotNull = (actionListener) != (null);
        if (actionListenerNotNull) {

            actionListener.onAddressSelected(address);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // model
        AddressResponse address = this.address;
        // model.addressData.label
        String AddressDataLabel = null;
        // model.highlights
        AddressResponse.Highlights Highlights = null;
        // model.addressData
        AddressResponse.HereAddressModel AddressData = null;
        // model.highlights.addressHighlights
        AddressResponse.AddressHighlights AddressHighlights = null;
        // model.highlights.addressHighlights.intRangeArray
        List AddressHighlightsIntRangeArray = null;

        // Mask 0x5 is the address bit or the full-rebind bit; flags of 0x2 alone give 0x2 & 0x5 =
        // 0, so the title is left untouched.
        if ((dirtyFlags & 0x5L) != 0) {

                // Each step of the chains address, data, label and address, highlights, range list
                // falls back to null, so a missing part yields a null label or a null range list
                // instead of an exception.
                AddressData = address != null ? address.getAddressData() : null;
                Highlights = address != null ? address.getHighlights() : null;
            AddressDataLabel = AddressData != null ? AddressData.getLabel() : null;
            if ((Highlights) != (null)) {
                AddressHighlights = Highlights.getAddressHighlights();
            }
            AddressHighlightsIntRangeArray = AddressHighlights != null ? AddressHighlights.getIntRangeArray() : null;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(titleView, AddressDataLabel);
            TextViewExtensionsKt.applyBoldSpans(this.titleView, AddressHighlightsIntRangeArray);
        }
        // Only bit 2 attaches the listener, so it happens on the first bind and after each
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickCallback);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
