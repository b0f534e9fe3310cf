/*
 * Binds a ConstraintLayout group of three text views found by value_one, value_two and value_three
 * under the given root, and builds the holder only when all three exist. MainScreenBinding calls
 * bind once per summary container. A missing view ends the lookup with a NullPointerException
 * naming the first absent id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;

import app.resources.ResourceIds;

public final class ValueGroupBinding {
    /**
     * This is the root passed to bind, cast to ConstraintLayout. With no accessor for it, only the
     * three value fields are reachable.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BnhpTextView valueOne;

    @NonNull
    public final BnhpTextView valueThree;

    @NonNull
    public final BnhpTextView valueTwo;

    private ValueGroupBinding(@NonNull ConstraintLayout rootView, @NonNull BnhpTextView valueOne,
            @NonNull BnhpTextView valueTwo, @NonNull BnhpTextView valueThree) {
        this.rootView = rootView;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
    }

    @NonNull
    public static ValueGroupBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // For example, a container holding value_one and value_three but not value_two fails at
        // the second step, and the message names value_two even though value_three exists.
        missingId: {
            id = ResourceIds.value_one;
            BnhpTextView valueOne = rootView.findViewById(id);
            if (valueOne == null) {
                break missingId;
            }

            id = ResourceIds.value_two;
            BnhpTextView valueTwo = rootView.findViewById(id);
            if (valueTwo == null) {
                break missingId;
            }

            id = ResourceIds.value_three;
            BnhpTextView valueThree = rootView.findViewById(id);
            if (valueThree == null) {
                break missingId;
            }

            return new ValueGroupBinding((ConstraintLayout) rootView, valueOne, valueTwo, valueThree);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
