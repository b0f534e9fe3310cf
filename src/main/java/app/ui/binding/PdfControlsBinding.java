/*
 * Binds a ConstraintLayout holding a PDFView, two buttons with their labels and frames, and a
 * close button into typed references. inflate builds LayoutIds.pdfControls and passes its root to
 * bind. bind checks each ID in order and throws an exception naming the first one missing. Several
 * field names differ from the IDs they are read from, so the lookups in bind, not the names, show
 * which view each field holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.github.barteksc.pdfviewer.PDFView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class PdfControlsBinding {
    private final ConstraintLayout rootView;

    public final PDFView pdfView;

    /**
     * Read from ResourceIds.submitButton.
     */
    public final BnhpButton firstButton;

    /**
     * Read from ResourceIds.subtitleText.
     */
    public final BnhpTextView firstLabel;

    public final FrameLayout contentFrame;

    /**
     * Read from ResourceIds.infoText.
     */
    public final BnhpTextView secondLabel;

    /**
     * Read from ResourceIds.cancelButton; secondFrame below comes from ResourceIds.cancelFrame.
     */
    public final BnhpButton secondButton;

    public final FrameLayout secondFrame;

    /**
     * Read from ResourceIds.navigationButton, the same ID that ProfileHeaderBinding uses for
     * menuButton and ToolbarPanelBinding uses for backButton.
     */
    public final ImageButton closeButton;

    private PdfControlsBinding(ConstraintLayout rootView, PDFView pdfView, BnhpButton firstButton,
            BnhpTextView firstLabel, FrameLayout contentFrame, BnhpTextView secondLabel,
            BnhpButton secondButton, FrameLayout secondFrame, ImageButton closeButton) {
        this.rootView = rootView;
        this.pdfView = pdfView;
        this.firstButton = firstButton;
        this.firstLabel = firstLabel;
        this.contentFrame = contentFrame;
        this.secondLabel = secondLabel;
        this.secondButton = secondButton;
        this.secondFrame = secondFrame;
        this.closeButton = closeButton;
    }

    @androidx.annotation.NonNull
    public static PdfControlsBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            // The PDFView is checked first, so if it and other views are absent, the message names
            // ResourceIds.pdfView.
            viewId = ResourceIds.pdfView;
            PDFView pdfView = view.findViewById(viewId);
            if(pdfView == null) {
                break missingId;
            }
            viewId = ResourceIds.submitButton;
            BnhpButton firstButton = view.findViewById(viewId);
            if(firstButton == null) {
                break missingId;
            }
            viewId = ResourceIds.subtitleText;
            BnhpTextView firstLabel = view.findViewById(viewId);
            if(firstLabel == null) {
                break missingId;
            }
            viewId = ResourceIds.contentFrame;
            FrameLayout contentFrame = view.findViewById(viewId);
            if(contentFrame == null) {
                break missingId;
            }
            viewId = ResourceIds.infoText;
            BnhpTextView secondLabel = view.findViewById(viewId);
            if(secondLabel == null) {
                break missingId;
            }
            viewId = ResourceIds.cancelButton;
            BnhpButton secondButton = view.findViewById(viewId);
            if(secondButton == null) {
                break missingId;
            }
            viewId = ResourceIds.cancelFrame;
            FrameLayout secondFrame = view.findViewById(viewId);
            if(secondFrame == null) {
                break missingId;
            }
            viewId = ResourceIds.navigationButton;
            ImageButton closeButton = view.findViewById(viewId);
            if(closeButton == null) {
                break missingId;
            }
            // The bound view must be a ConstraintLayout, or this cast throws ClassCastException.
            return new PdfControlsBinding((ConstraintLayout) view, pdfView, firstButton, firstLabel,
                    contentFrame, secondLabel, secondButton, secondFrame, closeButton);
        }
        // getResourceName converts the failing ID into its package:type/entry form for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static PdfControlsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with parent used only for layout parameters, so the returned view is
        // the layout root that bind expects; attaching happens afterwards.
        View layout = inflater.inflate(LayoutIds.pdfControls, parent, false);
        if(attachToParent) {
            // If attachToParent is true and parent is null, this throws NullPointerException.
            parent.addView(layout);
        }
        return bind(layout);
    }

    @androidx.annotation.NonNull
    public static PdfControlsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root unattached.
        return inflate(inflater, null, false);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
