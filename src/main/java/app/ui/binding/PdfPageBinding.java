/*
 * Binds a LinearLayout page to typed fields for a SingleTapBnhpButton, a close button, a title, a
 * PDFView, content and overlay layouts, a footer and a page label. inflate builds
 * LayoutIds.pdfPage and passes its root to bind. bind searches the IDs in declaration order and
 * throws an exception naming the first one absent. Some fields are read from IDs with other names,
 * so bind is the reference for which view each field holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.SingleTapBnhpButton;
import com.github.barteksc.pdfviewer.PDFView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class PdfPageBinding {
    private final LinearLayout rootView;

    public final SingleTapBnhpButton actionButton;

    public final RelativeLayout contentLayout;

    public final ImageButton closeButton;

    /**
     * Read from ResourceIds.pageTitle.
     */
    public final BnhpTextView titleText;

    public final FrameLayout overlayLayout;

    /**
     * Read from ResourceIds.pdfPageView, not the ResourceIds.pdfView that PdfControlsBinding and
     * PdfDialogBinding use.
     */
    public final PDFView pdfView;

    public final LinearLayout footerLayout;

    /**
     * Read from ResourceIds.infoText.
     */
    public final BnhpTextView pageLabel;

    private PdfPageBinding(LinearLayout rootView, SingleTapBnhpButton actionButton,
            RelativeLayout contentLayout, ImageButton closeButton, BnhpTextView titleText,
            FrameLayout overlayLayout, PDFView pdfView, LinearLayout footerLayout,
            BnhpTextView pageLabel) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.overlayLayout = overlayLayout;
        this.pdfView = pdfView;
        this.footerLayout = footerLayout;
        this.pageLabel = pageLabel;
    }

    @androidx.annotation.NonNull
    public static PdfPageBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            viewId = ResourceIds.actionButton;
            // The declared type is SingleTapBnhpButton, so a view with this ID but a different
            // class throws ClassCastException here instead of reaching the missing-view exception.
            SingleTapBnhpButton actionButton = view.findViewById(viewId);
            if(actionButton == null) {
                break missingId;
            }
            viewId = ResourceIds.contentLayout;
            RelativeLayout contentLayout = view.findViewById(viewId);
            if(contentLayout == null) {
                break missingId;
            }
            viewId = ResourceIds.closeButton;
            ImageButton closeButton = view.findViewById(viewId);
            if(closeButton == null) {
                break missingId;
            }
            viewId = ResourceIds.pageTitle;
            BnhpTextView titleText = view.findViewById(viewId);
            if(titleText == null) {
                break missingId;
            }
            viewId = ResourceIds.overlayLayout;
            FrameLayout overlayLayout = view.findViewById(viewId);
            if(overlayLayout == null) {
                break missingId;
            }
            viewId = ResourceIds.pdfPageView;
            PDFView pdfView = view.findViewById(viewId);
            if(pdfView == null) {
                break missingId;
            }
            viewId = ResourceIds.footerLayout;
            LinearLayout footerLayout = view.findViewById(viewId);
            if(footerLayout == null) {
                break missingId;
            }
            viewId = ResourceIds.infoText;
            BnhpTextView pageLabel = view.findViewById(viewId);
            if(pageLabel == null) {
                break missingId;
            }
            // The bound view must be a LinearLayout, or this cast throws ClassCastException.
            return new PdfPageBinding((LinearLayout) view, actionButton, contentLayout, closeButton,
                    titleText, overlayLayout, pdfView, footerLayout, pageLabel);
        }
        // The message names the ID that was being looked up when the block was left, via
        // getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static PdfPageBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with parent used only for layout parameters, so bind receives the
        // page root rather than the parent.
        View layout = inflater.inflate(LayoutIds.pdfPage, parent, false);
        if(attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(layout);
        }
        return bind(layout);
    }

    @androidx.annotation.NonNull
    public static PdfPageBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the page root unattached.
        return inflate(inflater, null, false);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
