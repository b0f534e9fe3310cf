/*
 * Collects the views of an option panel rooted in a LinearLayout: an expandable container, two
 * radio buttons, several text views and two plain divider views. bind looks up nine ids in a fixed
 * order under the given root and returns an instance only if all nine are found; getRoot then
 * exposes the root. The first id that resolves to no view ends the lookup, and its resource name
 * goes into a NullPointerException, so callers never receive a partly filled binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bit.bitui.component.BnhpTextView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.branotec.utils.widgets.ExpandableLayoutContainer;

import app.resources.ResourceIds;

public final class ExpandableOptionsBinding {
    /**
     * Typed as LinearLayout because bind casts the incoming root to that type. A root of any other
     * type fails there with ClassCastException before the constructor runs.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BnhpTextView amountText;

    @NonNull
    public final ExpandableLayoutContainer customDateExpandable;

    @NonNull
    public final View dividerView;

    /**
     * Filled from the view with id option_description_text, and datePickerTitle from
     * option_title_text, so trace these two by id rather than by field name.
     */
    @NonNull
    public final BnhpTextView datePickerErrorTv;

    @NonNull
    public final MaterialRadioButton optionOne;

    @NonNull
    public final MaterialRadioButton optionTwo;

    @NonNull
    public final View separatorView;

    @NonNull
    public final BnhpTextView datePickerTitle;

    @NonNull
    public final BnhpTextView noteText;

    /**
     * The parameter order differs from the field declaration order, and bind passes arguments in
     * this constructor's order. Several parameters share the same text view type, so a swap here
     * would still compile and silently bind the wrong views.
     */
    private ExpandableOptionsBinding(@NonNull LinearLayout rootView,
            @NonNull ExpandableLayoutContainer customDateExpandable, @NonNull View dividerView,
            @NonNull BnhpTextView datePickerTitle, @NonNull BnhpTextView datePickerErrorTv,
            @NonNull BnhpTextView amountText, @NonNull MaterialRadioButton optionOne,
            @NonNull MaterialRadioButton optionTwo, @NonNull View separatorView,
            @NonNull BnhpTextView noteText) {
        this.rootView = rootView;
        this.customDateExpandable = customDateExpandable;
        this.dividerView = dividerView;
        this.datePickerTitle = datePickerTitle;
        this.datePickerErrorTv = datePickerErrorTv;
        this.amountText = amountText;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.separatorView = separatorView;
        this.noteText = noteText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpandableOptionsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step assigns id before its lookup, so when break leaves the block, id still holds
        // the id that failed. For example, if option_one is absent, the first five lookups succeed
        // and the exception names option_one.
        missingId: {
            id = ResourceIds.expandable_container;
            ExpandableLayoutContainer customDateExpandable = rootView.findViewById(id);
            if (customDateExpandable == null) {
                break missingId;
            }

            id = ResourceIds.options_divider;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = ResourceIds.option_title_text;
            BnhpTextView datePickerTitle = rootView.findViewById(id);
            if (datePickerTitle == null) {
                break missingId;
            }

            id = ResourceIds.option_description_text;
            BnhpTextView datePickerErrorTv = rootView.findViewById(id);
            if (datePickerErrorTv == null) {
                break missingId;
            }

            id = ResourceIds.option_amount_text;
            BnhpTextView amountText = rootView.findViewById(id);
            if (amountText == null) {
                break missingId;
            }

            id = ResourceIds.option_one;
            MaterialRadioButton optionOne = rootView.findViewById(id);
            if (optionOne == null) {
                break missingId;
            }

            id = ResourceIds.option_two;
            MaterialRadioButton optionTwo = rootView.findViewById(id);
            if (optionTwo == null) {
                break missingId;
            }

            id = ResourceIds.separator_view;
            View separatorView = rootView.findViewById(id);
            if (separatorView == null) {
                break missingId;
            }

            id = ResourceIds.option_note_text;
            BnhpTextView noteText = rootView.findViewById(id);
            if (noteText == null) {
                break missingId;
            }

            return new ExpandableOptionsBinding((LinearLayout) rootView, customDateExpandable, dividerView, datePickerTitle, datePickerErrorTv, amountText, optionOne, optionTwo, separatorView, noteText);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message. An
        // id unknown to the resources would make this call throw Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
