/*
 * Binds a LinearLayout row holding a left and a right text view, found by left_text and right_text
 * under the given root, and exposes the root through getRoot; a missing view raises a
 * NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bit.bitui.component.BnhpTextView;

import app.resources.ResourceIds;

public final class TwoColumnRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BnhpTextView leftText;

    @NonNull
    public final BnhpTextView rightText;

    private TwoColumnRowBinding(@NonNull LinearLayout rootView, @NonNull BnhpTextView leftText,
            @NonNull BnhpTextView rightText) {
        this.rootView = rootView;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * SummaryScreenBinding calls this on its details container. The ids are the same as
     * SplitRowBinding's, but each bind searches only below the view it is given, so rows of either
     * kind under different containers resolve separately.
     */
    @NonNull
    public static TwoColumnRowBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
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

            return new TwoColumnRowBinding((LinearLayout) rootView, leftText, rightText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
