/*
 * Inflates or binds a summary screen rooted in a LinearLayout, exposing three SummaryContainerView
 * blocks, a confirm button, a nested two-column details row and several text views. inflate
 * creates the tree from LayoutIds.summary_screen, optionally adds it to a parent, and passes it to
 * bind. bind resolves ten ids in order and delegates the details container to
 * TwoColumnRowBinding.bind. It builds the holder only when every view exists, and reports the
 * first missing one by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.dranorex.bitloanssdk.ui.view.custom.SummaryContainerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class SummaryScreenBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SummaryContainerView amountView;

    @NonNull
    public final BnhpButton confirmButton;

    /**
     * Wraps the details_section container, so its left and right texts are resolved inside that
     * container only.
     */
    @NonNull
    public final TwoColumnRowBinding detailsSection;

    @NonNull
    public final SummaryContainerView feeView;

    @NonNull
    public final BnhpTextView labelThree;

    @NonNull
    public final BnhpTextView labelTwo;

    @NonNull
    public final BnhpTextView labelOne;

    @NonNull
    public final SummaryContainerView rateView;

    @NonNull
    public final BnhpTextView noteText;

    @NonNull
    public final BnhpTextView titleText;

    /**
     * The argument order mirrors the lookup order in bind, not the field order. Many arguments
     * share a type, so keep the two lists aligned when editing either one.
     */
    private SummaryScreenBinding(@NonNull LinearLayout rootView,
            @NonNull SummaryContainerView amountView, @NonNull BnhpTextView titleText,
            @NonNull TwoColumnRowBinding detailsSection, @NonNull BnhpButton confirmButton,
            @NonNull SummaryContainerView feeView, @NonNull BnhpTextView noteText,
            @NonNull SummaryContainerView rateView, @NonNull BnhpTextView labelOne,
            @NonNull BnhpTextView labelTwo, @NonNull BnhpTextView labelThree) {
        this.rootView = rootView;
        this.amountView = amountView;
        this.titleText = titleText;
        this.detailsSection = detailsSection;
        this.confirmButton = confirmButton;
        this.feeView = feeView;
        this.noteText = noteText;
        this.rateView = rateView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SummaryScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SummaryScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root, which bind then
        // casts to LinearLayout. The parent, if one is given, still supplies the layout params.
        View root = inflater.inflate(LayoutIds.summary_screen, parent, false);
        // A true attachToParent together with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SummaryScreenBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = ResourceIds.amount_view;
            SummaryContainerView amountView = rootView.findViewById(id);
            if (amountView == null) {
                break missingId;
            }

            id = ResourceIds.summary_title_text;
            BnhpTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.details_section;
            View detailsSection = rootView.findViewById(id);
            if (detailsSection == null) {
                break missingId;
            }
            // Binding the nested row here means a details container missing left_text or
            // right_text throws from TwoColumnRowBinding.bind before confirm_button and the later
            // ids are checked.
            TwoColumnRowBinding binding_detailsSection = TwoColumnRowBinding.bind(detailsSection);

            id = ResourceIds.confirm_button;
            BnhpButton confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = ResourceIds.fee_view;
            SummaryContainerView feeView = rootView.findViewById(id);
            if (feeView == null) {
                break missingId;
            }

            id = ResourceIds.summary_note_text;
            BnhpTextView noteText = rootView.findViewById(id);
            if (noteText == null) {
                break missingId;
            }

            id = ResourceIds.rate_view;
            SummaryContainerView rateView = rootView.findViewById(id);
            if (rateView == null) {
                break missingId;
            }

            id = ResourceIds.summary_label_one;
            BnhpTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = ResourceIds.summary_label_two;
            BnhpTextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ResourceIds.summary_label_three;
            BnhpTextView labelThree = rootView.findViewById(id);
            if (labelThree == null) {
                break missingId;
            }

            // This line is reached only when all ten lookups succeed. The LinearLayout cast then
            // fails with ClassCastException if the layout root is of another type.
            return new SummaryScreenBinding((LinearLayout) rootView, amountView, titleText,
                    binding_detailsSection, confirmButton, feeView, noteText, rateView, labelOne,
                    labelTwo, labelThree);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
