/*
 * Binds a collapsing app bar whose title appears both in a large title view and in an included
 * basic toolbar. Four setters each store a value, raise their own dirty bit, notify the matching
 * property id and request a rebind. executeBindings takes a snapshot of the flags and clears them
 * under the lock. It then applies only the blocks whose mask includes a changed bit or the
 * full-rebind bit 0x20. Each pass ends by running the toolbar's own bindings, so the title pushed
 * to it is applied in the same pass.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ui.AppBarBindingAdapters;
import com.valvinia.payments.paymentsapp.ui.views.DragDisabledAppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CollapsingToolbarBinding2 extends CollapsingToolbarBinding {

    @Nullable
    private static final IncludedLayouts INCLUDES;
    static {
        // Six slots. The basic toolbar is included inside the view in slot 2, and its binding
        // lands in slot 4.
        INCLUDES = new IncludedLayouts(6);
        INCLUDES.setIncludes(2, 
            new String[] {"layout_basic_toolbar"},
            new int[] {4},
            new int[] {R.layout.layout_basic_toolbar});
    }
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        // The collapsing layout has no binding tag, so it is found by id into slot 5.
        VIEW_IDS.put(R.id.collapsingToolbar, 5);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1 until the constructor's invalidateAll sets 0x20, a bit that every block's mask includes.
     */
    private long dirtyFlags = -1;
    public CollapsingToolbarBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
    }
    private CollapsingToolbarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (DragDisabledAppBarLayout) bindings[0]
            , (View) bindings[3]
            , (CollapsingToolbarLayout) bindings[5]
            , (BnhpTextView) bindings[1]
            , (BasicToolbarBinding) bindings[4]
            );
        // Clears the tags that mapBindings used to find these views.
        this.appBar.setTag(null);
        this.toolbarSpacer.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[2];
        this.rootLayout.setTag(null);
        // Registers the toolbar as a child before its title view's id is changed.
        setContainedBinding(this.toolbarInclude);
        // the included toolbar's title is the one the title fade shows once the bar collapses
        this.toolbarInclude.titleText.setId(R.id.toolbarTitle);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x20L;
        }
        // The include's values are pushed in executeBindings, so it is marked stale together with
        // this binding.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include alone also counts, so a flush is not skipped.
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * Numeric ids are routed to the four setters, and each setter notifies the same number it is
     * matched on here. Unknown ids return false, and a value of the wrong type throws at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setExpandedState((Boolean) variable);
        }
        else if (10 == variableId) {
            setDragEnabled((Boolean) variable);
        }
        else if (1 == variableId) {
            setScrollRange((Integer) variable);
        }
        else if (14 == variableId) {
            setToolbarTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setScrollRange(@Nullable Integer scrollRange) {
        this.scrollRange = scrollRange;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setExpandedState(@Nullable Boolean expandedState) {
        this.expandedState = expandedState;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setDragEnabled(@Nullable Boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setToolbarTitle(@Nullable String toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean expandedState = this.expandedState;
        java.lang.Boolean dragEnabled = this.dragEnabled;
        java.lang.Integer spacerColor = null;
        java.lang.Integer scrollRange = this.scrollRange;
        java.lang.String toolbarTitle = this.toolbarTitle;
        boolean scrollRangeNotNull = false;

        // flag bits: 0x2 expandedState, 0x4 dragEnabled, 0x8 scrollRange, 0x10 toolbarTitle, 0x20 full rebind
        if ((dirtyFlags & 0x28L) != 0) {
            // 0x28 matches a scrollRange change or a full rebind. For example, after only
            // setScrollRange the flags are 0x8, which matches.
            scrollRangeNotNull = scrollRange != null;
            if ((dirtyFlags & 0x28L) != 0) {
                if (scrollRangeNotNull) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // When scrollRange is set, its int value is used directly as the spacer colour; when
            // it is null, the spacer is transparent.
            spacerColor = scrollRangeNotNull ? scrollRange.intValue()
                    : getColorFromResource(this.toolbarSpacer, R.color.transparent);
        }
        // Runs only on a full rebind. It calls bindAppBar with true and gives the included toolbar
        // a transparent background; neither depends on a variable.
        if ((dirtyFlags & 0x20L) != 0) {
            AppBarBindingAdapters.bindAppBar(this.appBar, true);
            this.toolbarInclude.getRoot().setBackgroundColor(getColorFromResource(getRoot(), R.color.transparent));
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbarSpacer, androidx.databinding.adapters.Converters.convertColorToDrawable(spacerColor));
        }
        // 0x30 matches a title change or a full rebind. Both title views receive the same string,
        // including null.
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, toolbarTitle);
            this.toolbarInclude.setTitle(toolbarTitle);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // safeUnbox turns null into false, so an unset dragEnabled also disables drag. Nothing
            // here re-enables drag when true arrives later.
            if (!safeUnbox(dragEnabled)) this.appBar.disableDrag();
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // A null expandedState unboxes to false and collapses the bar. For example, a full
            // rebind before any setter collapses it.
            this.appBar.setExpanded(safeUnbox(expandedState));
        }
        // Runs last, so the include applies the title set above within this same pass.
        executeBindingsOn(this.toolbarInclude);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
