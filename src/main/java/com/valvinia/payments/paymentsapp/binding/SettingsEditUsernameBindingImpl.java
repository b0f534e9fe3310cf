/*
 * Concrete binding for the username edit screen, with no bound variables of its own. It maps the
 * root, sixteen views by id and one included toolbar layout whose binding it holds.
 * executeBindings, hasPendingBindings and invalidateAll each pass through to that toolbar binding,
 * so the toolbar is rebound, reported as pending and invalidated together with this screen.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpAutoResizeEditText;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.DynamicHintLayout;
import com.valvinia.payments.paymentsapp.customui.UserImageView;

public class SettingsEditUsernameBindingImpl extends BaseSettingsEditUsernameBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Uses 18 slots: the root at 0, the included toolbar at 1 and the views found by id at 2
        // to 17.
        includedLayouts = new ViewDataBinding.IncludedLayouts(18);
        // The include sits under the root view (index 0), and its binding is stored in slot 1,
        // which the constructor passes as toolbarBinding.
        includedLayouts.setIncludes(0, new String[]{"layout_basic_toolbar"}, new int[]{1}, new int[]{R.layout.layout_basic_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.settings_edit_username_image, 2);
        sViewsWithIds.put(R.id.settings_edit_username_edit_image, 3);
        sViewsWithIds.put(R.id.settings_edit_username_container, 4);
        sViewsWithIds.put(R.id.settings_edit_username_title, 5);
        sViewsWithIds.put(R.id.settings_edit_username_close, 6);
        sViewsWithIds.put(R.id.settings_edit_username_divider, 7);
        sViewsWithIds.put(R.id.settings_edit_username_period_details, 8);
        sViewsWithIds.put(R.id.settings_edit_username_period_details_image, 9);
        sViewsWithIds.put(R.id.settings_edit_username_firstname_container, 10);
        sViewsWithIds.put(R.id.settings_edit_username_firstname, 11);
        sViewsWithIds.put(R.id.settings_edit_username_firstname_error, 12);
        sViewsWithIds.put(R.id.settings_edit_username_lastname_container, 13);
        sViewsWithIds.put(R.id.settings_edit_username_lastname, 14);
        sViewsWithIds.put(R.id.settings_edit_username_lastname_error, 15);
        sViewsWithIds.put(R.id.settings_edit_username_save, 16);
        sViewsWithIds.put(R.id.settings_edit_username_space, 17);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags;

    public SettingsEditUsernameBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includedLayouts, sViewsWithIds));
    }

    private SettingsEditUsernameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, and each slot number
        // matches the id table above. For example, the close button is slot 6 and the save button
        // is slot 16.
        super(bindingComponent, root, 1
                , (ImageView) bindings[6]
                , (View) bindings[4]
                , (View) bindings[7]
                , (ImageView) bindings[3]
                , (BnhpAutoResizeEditText) bindings[11]
                , (DynamicHintLayout) bindings[10]
                , (BnhpTextView) bindings[12]
                , (UserImageView) bindings[2]
                , (BnhpAutoResizeEditText) bindings[14]
                , (DynamicHintLayout) bindings[13]
                , (BnhpTextView) bindings[15]
                , (BnhpTextView) bindings[8]
                , (ImageView) bindings[9]
                , (BnhpButton) bindings[16]
                , (Space) bindings[17]
                , (BnhpTextView) bindings[5]
                , (BasicToolbarBinding) bindings[1]
                );
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the toolbar binding to this one as its containing binding.
        setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
        // Runs the toolbar's pending bindings right away as part of this pass.
        ViewDataBinding.executeBindingsOn(this.toolbarBinding);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending for the whole screen.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidating the screen also invalidates the toolbar, so a full rebind reaches both
        // bindings.
        toolbarBinding.invalidateAll();

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked here, so field changes never start a rebind.
        return false;
    }
}
