/*
 * Binds the add-recipient screen, which has no layout variables, so everything it shows is either
 * fixed or read from StaticFileStore when a rebind runs. The constructor maps six view slots and
 * registers the included button-with-icon layout as a child binding. It then calls invalidateAll,
 * which marks a full rebind. executeBindings fills the included button's icon, tint and label,
 * sets the title's visibility, and then runs the include's own pending bindings. The only flag is
 * the full-rebind bit, so a change in registration status shows only after invalidateAll runs
 * again.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class AddRecipientBinding extends NeemaFooterBinding  {

    @Nullable
    private static final IncludedLayouts INCLUDES;
    static {
        // Six slots. The button layout is included inside the view in slot 1, and its binding
        // lands in slot 3.
        INCLUDES = new IncludedLayouts(6);
        INCLUDES.setIncludes(1, 
            new String[] {"layout_bit_button_with_icon"},
            new int[] {3},
            new int[] {R.layout.layout_bit_button_with_icon});
    }
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    static {
        // These views carry no binding tag, so they are found by id: the toolbar frame goes into
        // slot 4 and the list into slot 5.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.flow_toolbar, 4);
        VIEW_IDS.put(R.id.recyclerView, 5);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1 keeps every bit set until the constructor's invalidateAll narrows it to 0x2, which is the
     * only bit executeBindings tests.
     */
    private long dirtyFlags = -1;
    public AddRecipientBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
    }
    private AddRecipientBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ItemHolderBinding) bindings[3]
            , (BnhpTextView) bindings[2]
            , (FrameLayout) bindings[4]
            , (LinearLayout) bindings[1]
            , (RecyclerView) bindings[5]
            );
        // Registers the include as a child, so its lifecycle follows this binding's own.
        setContainedBinding(this.toolbarInclude);
        // Clearing the tags that mapBindings used to locate these views leaves them as plain
        // views.
        this.titleView.setTag(null);
        this.contentContainer.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Forces the first pass to set the button's icon, tint and label and the title's
        // visibility.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        // The include's values are pushed in executeBindings, so it is marked stale at the same
        // time.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    /**
     * Also returns true when only the included button has unapplied changes, so a flush is not
     * skipped.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * There are no variables here, so every id is accepted and the value is dropped.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x2 is the full-rebind bit; no other bit exists in this binding.
        if ((dirtyFlags & 0x2L) != 0) {
            toolbarInclude.setIconDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_plus_add));
            toolbarInclude.setTintColor(getColorFromResource(getRoot(), R.color.marine));
            toolbarInclude.setLabel(getRoot().getResources().getString(R.string.add_neema_recipient));
            // Visible only while the stored status equals PENDING, and this is read only on a full
            // rebind.
            BindingAdaptersKt.setVisible(this.titleView,
                    StaticFileStore.getContentModel() == RegistrationStatus.PENDING);
        }
        // Runs after the setters above so the include applies the new icon, tint and label in the
        // same pass.
        executeBindingsOn(this.toolbarInclude);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
