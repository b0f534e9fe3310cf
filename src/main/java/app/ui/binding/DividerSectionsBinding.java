/*
 * Holds typed references to the views of a layout rooted in a ConstraintLayout: a divider, two
 * split rows and a note text. The static bind method finds each view by id under the given root
 * and wraps each of the two row containers in a SplitRowBinding. It builds an instance only when
 * every required view exists, and otherwise throws a NullPointerException naming the first missing
 * id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;

import app.resources.ResourceIds;

public final class DividerSectionsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View dividerView;

    /**
     * Bound from the section_one container. Its two text views are looked up only inside that
     * container, so both sections can use the same child ids.
     */
    @NonNull
    public final SplitRowBinding sectionOne;

    @NonNull
    public final SplitRowBinding sectionTwo;

    @NonNull
    public final BnhpTextView noteText;

    private DividerSectionsBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
            @NonNull SplitRowBinding sectionOne, @NonNull SplitRowBinding sectionTwo,
            @NonNull BnhpTextView noteText) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.noteText = noteText;
    }

    @NonNull
    public static DividerSectionsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Checks run in a fixed order, so a layout missing several views reports only the first.
        // sectionOne is bound before section_two is looked up, so a broken first row throws from
        // SplitRowBinding.bind with that row's child id.
        missingId: {
            id = ResourceIds.divider_view;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = ResourceIds.section_one;
            View sectionOne = rootView.findViewById(id);
            if (sectionOne == null) {
                break missingId;
            }
            SplitRowBinding binding_sectionOne = SplitRowBinding.bind(sectionOne);

            id = ResourceIds.section_two;
            View sectionTwo = rootView.findViewById(id);
            if (sectionTwo == null) {
                break missingId;
            }
            SplitRowBinding binding_sectionTwo = SplitRowBinding.bind(sectionTwo);

            id = ResourceIds.section_note_text;
            BnhpTextView noteText = rootView.findViewById(id);
            if (noteText == null) {
                break missingId;
            }

            return new DividerSectionsBinding((ConstraintLayout) rootView, dividerView, binding_sectionOne, binding_sectionTwo, noteText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
