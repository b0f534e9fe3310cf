/*
 * Abstract binding for a collapsing toolbar layout. It holds the app bar, a spacer view, the
 * CollapsingToolbarLayout, a title text view and the included basic toolbar binding, plus four
 * data variables. Subclasses store those variables through the abstract setters and apply them to
 * these views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.ui.views.DragDisabledAppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class CollapsingToolbarBinding extends ViewDataBinding {

    // Data Variables
    // -------------------------------------------------------------------------------------------------------
    protected Boolean expandedState;
    protected Boolean dragEnabled;
    protected String toolbarTitle;
    /**
     * The data variables are nullable boxed types, so each may be unset; the setters below take
     * the same boxed types.
     */
    protected Integer scrollRange;

    // -------------------------------------------------------------------------------------------------------
    public final DragDisabledAppBarLayout appBar;
    public final View toolbarSpacer;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final BnhpTextView titleView;
    /**
     * The included toolbar layout is kept as a nested binding rather than a plain view.
     */
    public final BasicToolbarBinding toolbarInclude;

    protected CollapsingToolbarBinding(Object bindingComponent, View root, int localFieldCount,
                                       DragDisabledAppBarLayout appBar,
                                       View toolbarSpacer,
                                       CollapsingToolbarLayout collapsingToolbar,
                                       BnhpTextView titleView,
                                       BasicToolbarBinding toolbarInclude) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.toolbarSpacer = toolbarSpacer;
        this.collapsingToolbar = collapsingToolbar;
        this.titleView = titleView;
        this.toolbarInclude = toolbarInclude;
    }

    public abstract void setScrollRange(Integer position);
    public abstract void setExpandedState(Boolean state);
    public abstract void setDragEnabled(Boolean state);
    public abstract void setToolbarTitle(String title);
}
