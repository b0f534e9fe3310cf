/*
 * Data binding for a web view screen with five slots. The root LinearLayout is at 0, and a
 * toolbar, a plain view, the WebView and a progress bar are mapped by id to 1 through 4. No
 * variables are declared and nothing is bound, so executeBindings only clears the flag that
 * invalidateAll sets.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public class LayoutWebviewBinding extends WebViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(R.id.webView, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
    }
    
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public LayoutWebviewBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private LayoutWebviewBinding(DataBindingComponent bindingComponent, View view, Object _bindingComponents[]) {
        // Slot 1 holds the raw root view of the toolbar include. It is wrapped with
        // WebviewToolbarBinding.bind when present, and otherwise the toolbar field is null. The
        // arguments follow the superclass parameter order: progress bar, toolbar, view, WebView.
        super(bindingComponent, view, 0, (ProgressBar) _bindingComponents[4], _bindingComponents[1] != null ? WebviewToolbarBinding.bind((View) _bindingComponents[1]) : null, (View) _bindingComponents[2],
                (WebView) _bindingComponents[3]);
        this.rootLayout = (LinearLayout) _bindingComponents[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
