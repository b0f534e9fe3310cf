/*
 * Fills the FAQ row's title and description views from a FaqRow and sets their content
 * descriptions. Setting the item through setVariable or setFaqItem marks a dirty bit and schedules
 * a rebind; executeBindings later snapshots and clears the flags and writes the views. Bit 0x1
 * means the item changed, and bit 0x2, which invalidateAll sets, means everything must be rebound.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.faq.FaqRow;

public class FaqRowExpandBinding extends com.valvinia.payments.paymentsapp.binding.FaqRowBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Only the expand icon is found by id, into slot 3; the views with bound expressions are
        // located through their layout tags.
        sViewsWithIds.put(R.id.expandImageView, 3);
    }

    public FaqRowExpandBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 4 slots: 0 is the root layout, 1 the description, 2 the title and 3 the
        // expand icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FaqRowExpandBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BnhpTextView) bindings[2]
                , (ImageView) bindings[3]
                , (BnhpTextView) bindings[1]
                , (ConstraintLayout) bindings[0]
        );
        // Clears the binding tags the layout left on these views once they have been mapped.
        this.titleView.setTag(null);
        this.descriptionView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and schedules the first bind, so the views
        // are written even before an item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.item is handled; any other id returns false, so the caller knows this layout
        // does not use that variable.
        if (BR.item == variableId) {
            setFaqItem((FaqRow) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFaqItem(FaqRow faqItem) {
        this.faqItem = faqItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told the item changed before the rebind is requested.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the same lock means a setter that runs during binding either
        // lands in this snapshot or leaves its bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String faqItemQuestion = null;
        java.lang.String titleViewContentDescription = null;
        java.lang.String faqItemAnswer = null;
        java.lang.String descriptionViewContentDescription = null;
        FaqRow faqItem = this.faqItem;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null item, both the question and the answer stay null.
            if (faqItem != null) {
                // read faqItem.question
                faqItemQuestion = faqItem.getQuestion();
                // read faqItem.answer
                faqItemAnswer = faqItem.getAnswer();
            }
            // read (faqItem.answer) + ("לחץ פעמיים לסגירה")
            titleViewContentDescription = (faqItemAnswer)
                    + ("לחץ פעמיים לסגירה");
            // read (faqItem.question) + ("לחץ פעמיים להרחבה")
            descriptionViewContentDescription = (faqItemQuestion)
                    + ("לחץ פעמיים להרחבה");
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The title view receives the answer and the description view receives the question;
            // each content description is that same text followed by a fixed suffix.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, faqItemAnswer);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, faqItemQuestion);
            // Content descriptions are set only when the build SDK level is at least DONUT.
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= android.os.Build.VERSION_CODES.DONUT) {
                this.titleView.setContentDescription(titleViewContentDescription);
                this.descriptionView.setContentDescription(descriptionViewContentDescription);
            }
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
