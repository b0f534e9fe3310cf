/*
 * Binds a TextWithIcon item to a row made of a LinearLayout container, an ImageButton and the
 * inherited title text view. The constructor collects the three views by their binding tags,
 * clears those tags and calls invalidateAll, so the first pass binds everything. setItem stores
 * the model and marks bit 0x1, and invalidateAll marks bit 0x2. executeBindings applies the
 * background, icon and text whenever either bit is set. dirtyFlags is the shared state, read and
 * written only under the instance lock.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.TextWithIcon;

public class IconButtonBinding extends TitleBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = null;
    }

    private long dirtyFlags;
    private final LinearLayout container;
    private final ImageButton iconButton;

    public IconButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Fills three slots from the root's tagged views: 0 is the container, 1 the icon button
        // and 2 the title. includes and viewIds are null, so no view is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
    }

    private IconButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BnhpTextView) bindings[2]
        );
        // Replaced at once by invalidateAll below, which leaves only the full-rebind bit 0x2.
        this.dirtyFlags = -1L;
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconButton = (ImageButton) bindings[1];
        this.iconButton.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setter that runs during this pass sets
            // its bit again and gets another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TextWithIcon itemVal = itemModel;
        Drawable itemBgDrawable = null;
        String itemText = null;
        int itemBgRes = 0;
        int itemIconRes = 0;
        Drawable itemIconDrawable = null;
        // After only setItem, 0x1 & 0x3 = 1, so all three views are refreshed; bit 0x2 from
        // invalidateAll leads to the same work.
        long dirtyFlag1 = dirtyFlags & 0x3L;

        if (dirtyFlag1 != 0L) {
            // With a null item the resource ids stay 0, and a zero id yields no drawable below.
            if (itemVal != null) {
                itemBgRes = itemVal.getBackground();
                itemText = itemVal.getText();
                itemIconRes = itemVal.getIcon();
            }
            itemBgDrawable = itemBgRes != 0 ? getRoot().getContext().getDrawable(itemBgRes) : null;
            itemIconDrawable = itemIconRes != 0 ? getRoot().getContext().getDrawable(itemIconRes) : null;
        }
        if (dirtyFlag1 != 0L) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, itemBgDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconButton, itemIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemText);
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
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        // Any other id returns false, leaving this binding unchanged.
        if (BR.item == variableId) {
            setItem((TextWithIcon) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(TextWithIcon item) {
        this.itemModel = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
