/*
 * Binds two strings to a card holding a radio option: primaryText goes to the title view and
 * secondaryText to the subtitle view. Each setter stores its string, sets its own dirty bit and
 * requests a rebind, and invalidateAll sets 0x4. executeBindings masks a snapshot of these bits
 * per view, so only views whose string changed are touched unless a full rebind is pending. The
 * card layout and the radio button are found by id and take no bound values here.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ui.views.BitRadioButton;

public class RadioOptionBinding2 extends RadioOptionBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.cardLayout, 3);
        viewIds.put(R.id.radioBtn, 4);
    }

    private long dirtyFlags;
    private final CardView cardView;

    public RadioOptionBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the card, slots 1 and 2 are the tagged subtitle and title views, and slots 3
        // and 4 come from viewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private RadioOptionBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[3]
                , (BitRadioButton) bindings[4]
                , (BnhpTextView) bindings[2]
                , (BnhpTextView) bindings[1]
        );
        this.dirtyFlags = -1L;
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String primaryTextVal = primaryText;
        String secondaryTextVal = secondaryText;
        // Bit 0x1: secondary text changed, 0x2: primary text changed, 0x4: full rebind.
        long dirtyFlag5 = dirtyFlags & 0x5L;
        long dirtyFlag6 = dirtyFlags & 0x6L;

        if (dirtyFlag6 != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, primaryTextVal);
        }
        if (dirtyFlag5 != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, secondaryTextVal);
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
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        // These ids match the ones the setters pass to notifyPropertyChanged: 6 routes to the
        // secondary text and 5 to the primary text. Any other id returns false.
        if (6 == variableId) {
            setSecondaryText((String) variable);
        }
        else if (5 == variableId) {
            setPrimaryText((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPrimaryText(String primary) {
        // The string may be null; it is passed to the text adapter as is on the next pass.
        this.primaryText = primary;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setSecondaryText(String secondary) {
        this.secondaryText = secondary;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
