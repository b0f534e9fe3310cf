/*
 * Binds a LinearLayout-rooted dialog to typed fields for a PDFView, title and subtitle, a button
 * row, confirm, cancel and first buttons, and two frames. inflate creates LayoutIds.pdfDialog and
 * passes its root to bind. bind looks the IDs up in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so no instance is built with a missing
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.github.barteksc.pdfviewer.PDFView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class PdfDialogBinding {
    private final LinearLayout rootView;

    /**
     * Read from ResourceIds.firstButton and checked before every other view.
     */
    public final BnhpButton firstButton;

    public final PDFView pdfView;

    public final BnhpTextView titleText;

    /**
     * Read from ResourceIds.dialogSubtitle.
     */
    public final BnhpTextView subtitleText;

    /**
     * Read from ResourceIds.buttonContainer, the same ID that ProfileHeaderBinding reads its
     * container from.
     */
    public final LinearLayout buttonRow;

    public final BnhpButton confirmButton;

    /**
     * Read from ResourceIds.contentFrame, an ID that PdfControlsBinding also uses.
     */
    public final FrameLayout firstFrame;

    public final BnhpButton cancelButton;

    public final FrameLayout cancelFrame;

    private PdfDialogBinding(LinearLayout rootView, BnhpButton firstButton, PDFView pdfView,
            BnhpTextView titleText, BnhpTextView subtitleText, LinearLayout buttonRow,
            BnhpButton confirmButton, FrameLayout firstFrame, BnhpButton cancelButton,
            FrameLayout cancelFrame) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.pdfView = pdfView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonRow = buttonRow;
        this.confirmButton = confirmButton;
        this.firstFrame = firstFrame;
        this.cancelButton = cancelButton;
        this.cancelFrame = cancelFrame;
    }

    @androidx.annotation.NonNull
    public static PdfDialogBinding bind(@androidx.annotation.NonNull View view) {
        // Reassigned before each lookup, so the throw below reports the ID being searched when the
        // block was left.
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            viewId = ResourceIds.firstButton;
            BnhpButton firstButton = view.findViewById(viewId);
            if(firstButton == null) {
                break missingId;
            }
            viewId = ResourceIds.pdfView;
            PDFView pdfView = view.findViewById(viewId);
            if(pdfView == null) {
                break missingId;
            }
            viewId = ResourceIds.titleText;
            BnhpTextView titleText = view.findViewById(viewId);
            if(titleText == null) {
                break missingId;
            }
            viewId = ResourceIds.dialogSubtitle;
            BnhpTextView subtitleText = view.findViewById(viewId);
            if(subtitleText == null) {
                break missingId;
            }
            viewId = ResourceIds.buttonContainer;
            LinearLayout buttonRow = view.findViewById(viewId);
            if(buttonRow == null) {
                break missingId;
            }
            viewId = ResourceIds.confirmButton;
            BnhpButton confirmButton = view.findViewById(viewId);
            if(confirmButton == null) {
                break missingId;
            }
            viewId = ResourceIds.contentFrame;
            FrameLayout firstFrame = view.findViewById(viewId);
            if(firstFrame == null) {
                break missingId;
            }
            viewId = ResourceIds.cancelButton;
            BnhpButton cancelButton = view.findViewById(viewId);
            if(cancelButton == null) {
                break missingId;
            }
            viewId = ResourceIds.cancelFrame;
            FrameLayout cancelFrame = view.findViewById(viewId);
            if(cancelFrame == null) {
                break missingId;
            }
            // The bound view must be a LinearLayout; a layout with another root type fails here
            // with ClassCastException.
            return new PdfDialogBinding((LinearLayout) view, firstButton, pdfView, titleText,
                    subtitleText, buttonRow, confirmButton, firstFrame, cancelButton, cancelFrame);
        }
        // Only the first missing ID in check order is reported, even when several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static PdfDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters, while attaching is left to the step below, so the
        // view returned and bound is the dialog root.
        View layout = inflater.inflate(LayoutIds.pdfDialog, parent, false);
        if(attachToParent) {
            // When attachToParent is true, parent must not be null.
            parent.addView(layout);
        }
        return bind(layout);
    }

    @androidx.annotation.NonNull
    public static PdfDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the dialog root unattached.
        return inflate(inflater, null, false);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
