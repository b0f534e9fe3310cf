/*
 * Concrete binding for the Neema registration screen, built on BanksListBinding. The constructor
 * maps seven views, one of them an included button layout, into an array, passes them to the base
 * class, and registers the included binding as a child. Dirty bit 0x2, set by invalidateAll,
 * triggers setup of the button's label, background drawable and tint from resources. Every pass
 * then forwards to the included binding so its own pending changes are applied.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public class NeemaRegistrationBindingImpl extends BanksListBinding {

    // Views Bindings
    // -------------------------------------------------------------------------------------------------------
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds;

    static {
        // Declares that the root (index 0) includes layout_bit_button_with_icon, and that layout's
        // binding goes into slot 1 of the bindings array.
        sIncludes.setIncludes(0,
                new String[]{"layout_bit_button_with_icon"},
                new int[]{1},
                new int[]{R.layout.layout_bit_button_with_icon});

        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 6 hold plain views found by id; slot 0 is the root ConstraintLayout.
        sViewsWithIds.put(R.id.neemaLottieBackground, 2);
        sViewsWithIds.put(R.id.neemaRegistrationRecyclerView, 3);
        sViewsWithIds.put(R.id.neemaFooter, 4);
        sViewsWithIds.put(R.id.neemaFooterDisclaimer, 5);
        sViewsWithIds.put(R.id.flow_toolbar, 6);
    }

    // -------------------------------------------------------------------------------------------------------
    private long mDirtyFlags = -1;

    // -------------------------------------------------------------------------------------------------------
    private final ConstraintLayout rootLayout;

    public NeemaRegistrationBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the included button binding and five views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private NeemaRegistrationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameter order: included binding,
        // toolbar frame, footer, disclaimer, Lottie background, then the RecyclerView.
        super(bindingComponent, root, 1,
                (ItemHolderBinding) bindings[1],
                (FrameLayout)bindings[6],
                (BnhpTextView)bindings[4],
                (BnhpTextView)bindings[5],
                (LottieAnimationView)bindings[2],
                (RecyclerView)bindings[3]);

        // Registers the included binding as a child, so that rebinds the child requests are routed
        // through this binding.
        setContainedBinding(selectionHolder);

        rootLayout = (ConstraintLayout) bindings[0];

        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a change made during the pass sets a
            // fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only invalidateAll sets bit 0x2, so the label, background and tint are applied on the
        // first pass and after each full invalidation, not on every pass.
        if ((dirtyFlags & 0x2L) != 0) {
            selectionHolder.setLabel(getRoot().getResources().getString(R.string.neema_intro_button));
            selectionHolder.setIconDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.rounded_white_button_bg));
            selectionHolder.setTintColor(getColorFromResource(getRoot(), R.color.blue_button));
        }

        // Runs regardless of the flags, so the included binding applies its own pending work now.
        ViewDataBinding.executeBindingsOn(selectionHolder);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (selectionHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Invalidates the child too, so it is rebound together with this binding on the next pass.
        selectionHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id without storing anything; this binding declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
