/*
 * Inflates or binds a small form rooted in a ConstraintLayout that holds a submit button, a
 * spinner and a status text. inflate creates the tree from LayoutIds.spinner_form, adds it to the
 * parent only when asked, and then calls bind. bind resolves the three ids in order and builds the
 * holder once all are found. A missing view ends the lookup with a NullPointerException naming its
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpButton;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class SpinnerFormBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This class sets no adapter or listener on the spinner; it only holds the reference.
     */
    @NonNull
    public final AppCompatSpinner categorySpinner;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final BnhpButton submitButton;

    private SpinnerFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull BnhpButton submitButton, @NonNull AppCompatSpinner categorySpinner,
            @NonNull TextView statusText) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.categorySpinner = categorySpinner;
        this.statusText = statusText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpinnerFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is nullable, but passing null with attachToParent true fails at parent.addView, so
     * request attaching only together with a real container.
     */
    @NonNull
    public static SpinnerFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false so that the inflated view itself is returned and bound;
        // attaching is done separately on the next lines.
        View root = inflater.inflate(LayoutIds.spinner_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpinnerFormBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = ResourceIds.submit_button;
            BnhpButton submitButton = rootView.findViewById(id);
            if (submitButton == null) {
                break missingId;
            }

            id = ResourceIds.category_spinner;
            AppCompatSpinner categorySpinner = rootView.findViewById(id);
            if (categorySpinner == null) {
                break missingId;
            }

            id = ResourceIds.status_text;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            // The root type is checked by this cast only after the children are found, so a wrong
            // root type gives ClassCastException rather than the missing-view message.
            return new SpinnerFormBinding((ConstraintLayout) rootView, submitButton, categorySpinner, statusText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
