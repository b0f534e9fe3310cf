/*
 * Binds a row rooted in a LinearLayout that holds a left and a right text view, found by the ids
 * left_text and right_text inside the given root; if either is missing, bind throws a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bit.bitui.component.BnhpTextView;

import app.resources.ResourceIds;

public final class SplitRowBinding {
    /**
     * This is the row container passed to bind. With no getRoot accessor, callers reach the row
     * only through its two text fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BnhpTextView leftText;

    @NonNull
    public final BnhpTextView rightText;

    private SplitRowBinding(@NonNull LinearLayout rootView, @NonNull BnhpTextView leftText,
            @NonNull BnhpTextView rightText) {
        this.rootView = rootView;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @NonNull
    public static SplitRowBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups stay within this row's subtree, which lets a parent layout hold several rows
        // with the same child ids, as DividerSectionsBinding does with its two sections.
        missingId: {
            id = ResourceIds.left_text;
            BnhpTextView leftText = rootView.findViewById(id);
            if (leftText == null) {
                break missingId;
            }

            id = ResourceIds.right_text;
            BnhpTextView rightText = rootView.findViewById(id);
            if (rightText == null) {
                break missingId;
            }

            return new SplitRowBinding((LinearLayout) rootView, leftText, rightText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
