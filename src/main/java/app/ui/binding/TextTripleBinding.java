/*
 * Inflates or binds a three-text block rooted in a ConstraintLayout. inflate creates the block
 * from LayoutIds.text_triple under a required parent. bind finds text_one, text_two and text_three
 * in that order and builds the holder only when all three exist; otherwise it throws a
 * NullPointerException carrying the first missing id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class TextTripleBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BnhpTextView textOne;

    @NonNull
    public final BnhpTextView textThree;

    @NonNull
    public final BnhpTextView textTwo;

    private TextTripleBinding(@NonNull ConstraintLayout rootView, @NonNull BnhpTextView textOne,
            @NonNull BnhpTextView textTwo, @NonNull BnhpTextView textThree) {
        this.rootView = rootView;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Here parent is declared non-null and no overload omits it, so this block is always inflated
     * against a container that supplies its layout params.
     */
    @NonNull
    public static TextTripleBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.text_triple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * HeaderSectionBinding also calls this on its section_view container, so in that case the
     * three lookups run inside that container's subtree.
     */
    @NonNull
    public static TextTripleBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = ResourceIds.text_one;
            BnhpTextView textOne = rootView.findViewById(id);
            if (textOne == null) {
                break missingId;
            }

            id = ResourceIds.text_two;
            BnhpTextView textTwo = rootView.findViewById(id);
            if (textTwo == null) {
                break missingId;
            }

            id = ResourceIds.text_three;
            BnhpTextView textThree = rootView.findViewById(id);
            if (textThree == null) {
                break missingId;
            }

            return new TextTripleBinding((ConstraintLayout) rootView, textOne, textTwo, textThree);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
