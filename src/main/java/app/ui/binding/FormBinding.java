/*
 * Binds a LinearLayout-rooted form to typed references for its input, labels, error and helper
 * text, submit button, divider and footer container. It also wraps two included sections in their
 * own SectionBinding instances. inflate builds the layout from LayoutIds.form and hands its root
 * to bind, and bind can also be called on an existing view. Lookups follow a fixed order and stop
 * at the first missing ID, which the exception names. Each included section is bound as soon as
 * its view is found, before later IDs are checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpEditText;
import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class FormBinding {
    private final LinearLayout rootView;

    public final BnhpEditText inputField;

    /**
     * A nested binding built over the view found at ResourceIds.headerSection, not that view
     * itself.
     */
    public final SectionBinding headerSection;

    public final BnhpButton submitButton;

    /**
     * Read from ResourceIds.inputDivider.
     */
    public final View divider;

    public final TextView errorText;

    public final BnhpTextView helperText;

    /**
     * Read from ResourceIds.footerContainer.
     */
    public final ConstraintLayout footerLayout;

    public final BnhpTextView labelText;

    /**
     * Read from ResourceIds.infoText, an ID that PdfControlsBinding and PdfPageBinding also look
     * up.
     */
    public final BnhpTextView hintText;

    public final SectionBinding footerSection;

    private FormBinding(LinearLayout rootView, BnhpEditText inputField, SectionBinding headerSection,
            BnhpButton submitButton, View divider, TextView errorText, BnhpTextView helperText,
            ConstraintLayout footerLayout, BnhpTextView labelText, BnhpTextView hintText,
            SectionBinding footerSection) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.headerSection = headerSection;
        this.submitButton = submitButton;
        this.divider = divider;
        this.errorText = errorText;
        this.helperText = helperText;
        this.footerLayout = footerLayout;
        this.labelText = labelText;
        this.hintText = hintText;
        this.footerSection = footerSection;
    }

    @androidx.annotation.NonNull
    public static FormBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            viewId = ResourceIds.inputField;
            BnhpEditText inputField = view.findViewById(viewId);
            if(inputField == null) {
                break missingId;
            }
            viewId = ResourceIds.headerSection;
            // Kept as a plain View because only SectionBinding.bind uses it; the next line wraps
            // it.
            View headerSection = view.findViewById(viewId);
            if(headerSection == null) {
                break missingId;
            }
            // Runs at once, so anything SectionBinding.bind throws propagates before submitButton
            // and the later views are looked up.
            SectionBinding headerSectionBinding = SectionBinding.bind(headerSection);
            viewId = ResourceIds.formSubmitButton;
            BnhpButton submitButton = view.findViewById(viewId);
            if(submitButton == null) {
                break missingId;
            }
            viewId = ResourceIds.inputDivider;
            View divider = view.findViewById(viewId);
            if(divider == null) {
                break missingId;
            }
            viewId = ResourceIds.errorText;
            TextView errorText = view.findViewById(viewId);
            if(errorText == null) {
                break missingId;
            }
            viewId = ResourceIds.helperText;
            BnhpTextView helperText = view.findViewById(viewId);
            if(helperText == null) {
                break missingId;
            }
            viewId = ResourceIds.footerContainer;
            ConstraintLayout footerLayout = view.findViewById(viewId);
            if(footerLayout == null) {
                break missingId;
            }
            viewId = ResourceIds.labelText;
            BnhpTextView labelText = view.findViewById(viewId);
            if(labelText == null) {
                break missingId;
            }
            viewId = ResourceIds.infoText;
            BnhpTextView hintText = view.findViewById(viewId);
            if(hintText == null) {
                break missingId;
            }
            viewId = ResourceIds.footerSection;
            View footerSection = view.findViewById(viewId);
            if(footerSection == null) {
                break missingId;
            }
            // The second section is bound last, so an error from it surfaces only after every
            // other ID in this layout has been found.
            SectionBinding footerSectionBinding = SectionBinding.bind(footerSection);
            // The bound view must be a LinearLayout, or this cast throws ClassCastException.
            return new FormBinding((LinearLayout) view, inputField, headerSectionBinding, submitButton,
                    divider, errorText, helperText, footerLayout, labelText, hintText,
                    footerSectionBinding);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static FormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout parameters for that parent, while false
        // keeps the inflater from attaching. With true, inflate would return parent instead of the
        // form root, and rootView would hold the parent.
        View layout = inflater.inflate(LayoutIds.form, parent, false);
        if(attachToParent) {
            // When attachToParent is true, parent must be non-null, because addView is called on
            // it directly.
            parent.addView(layout);
        }
        return bind(layout);
    }

    @androidx.annotation.NonNull
    public static FormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached, so the inflater creates no layout
        // parameters from the root's layout attributes.
        return inflate(inflater, null, false);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
