/*
 * Binds a ConstraintLayout toolbar to typed fields for a submit button, status text, back button
 * and spacer. inflate creates LayoutIds.toolbarPanel and passes its root to bind. bind checks IDs
 * in a fixed order and stops at the first missing one, naming it in the thrown exception. Each
 * panel's own bind runs right after its view is found, so a failure inside a panel surfaces before
 * any later ID is checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * Binds the toolbar panel layout, including two included panels that each get their own
 * ExpandableOptionsBinding.
 */
public final class ToolbarPanelBinding {
    private final ConstraintLayout rootView;

    public final BnhpButton submitButton;

    /**
     * The binding of the view found at ResourceIds.leftPanel.
     */
    public final ExpandableOptionsBinding leftPanel;

    /**
     * The binding of the view found at ResourceIds.rightPanel; bind passes it as the constructor's
     * third argument.
     */
    public final ExpandableOptionsBinding secondValidityLayout;

    public final BnhpTextView statusText;

    /**
     * Read from ResourceIds.navigationButton.
     */
    public final ImageButton backButton;

    public final Space spacer;

    private ToolbarPanelBinding(ConstraintLayout rootView, BnhpButton submitButton,
            ExpandableOptionsBinding leftPanel, ExpandableOptionsBinding secondValidityLayout, BnhpTextView statusText,
            ImageButton backButton, Space spacer) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.leftPanel = leftPanel;
        this.secondValidityLayout = secondValidityLayout;
        this.statusText = statusText;
        this.backButton = backButton;
        this.spacer = spacer;
    }

    @androidx.annotation.NonNull
    public static ToolbarPanelBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            viewId = ResourceIds.submitButton;
            BnhpButton submitButton = view.findViewById(viewId);
            if(submitButton == null) {
                break missingId;
            }
            // leftPanel and secondValidityLayout use the same ExpandableOptionsBinding type, so both included layouts
            // must contain every view ExpandableOptionsBinding requires.
            viewId = ResourceIds.leftPanel;
            View leftPanel = view.findViewById(viewId);
            if(leftPanel == null) {
                break missingId;
            }
            // Runs before rightPanel is looked up, so a problem inside the left panel is reported
            // ahead of a missing right panel.
            ExpandableOptionsBinding leftPanelBinding = ExpandableOptionsBinding.bind(leftPanel);
            viewId = ResourceIds.rightPanel;
            View rightPanel = view.findViewById(viewId);
            if(rightPanel == null) {
                break missingId;
            }
            // Bound before statusText is searched for, so any exception from this call comes
            // before a missing status text is reported.
            ExpandableOptionsBinding rightPanelBinding = ExpandableOptionsBinding.bind(rightPanel);
            viewId = ResourceIds.statusText;
            BnhpTextView statusText = view.findViewById(viewId);
            if(statusText == null) {
                break missingId;
            }
            viewId = ResourceIds.navigationButton;
            ImageButton backButton = view.findViewById(viewId);
            if(backButton == null) {
                break missingId;
            }
            viewId = ResourceIds.spacer;
            Space spacer = view.findViewById(viewId);
            if(spacer == null) {
                break missingId;
            }
            // The bound view must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ToolbarPanelBinding((ConstraintLayout) view, submitButton, leftPanelBinding,
                    rightPanelBinding, statusText, backButton, spacer);
        }
        // Names the ID held in viewId when the block was left, which is the first one found
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static ToolbarPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with parent used only for layout parameters, so the toolbar root, not
        // the parent, is what bind receives.
        View layout = inflater.inflate(LayoutIds.toolbarPanel, parent, false);
        if(attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(layout);
        }
        return bind(layout);
    }

    @androidx.annotation.NonNull
    public static ToolbarPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the toolbar root unattached.
        return inflate(inflater, null, false);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
