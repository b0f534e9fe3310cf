/*
 * Binds a header block rooted in a ConstraintLayout: header and subheader texts, a nested
 * three-text section, a label and two footer texts. bind resolves the ids in order under the given
 * root and hands the section container to TextTripleBinding.bind, which resolves its own three
 * texts inside it. The holder is constructed only when all views are present. A missing view stops
 * the lookup and raises a NullPointerException carrying that view's resource name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;

import app.resources.ResourceIds;

public final class HeaderSectionBinding {
    /**
     * This is the root passed to bind, cast to ConstraintLayout; no accessor exposes it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound from section_footer_text. footerTwo comes from footer_two_text, an id that
     * ItemListBinding also resolves.
     */
    @NonNull
    public final BnhpTextView footerOne;

    @NonNull
    public final BnhpTextView footerTwo;

    @NonNull
    public final BnhpTextView headerText;

    /**
     * Wraps the section_view container, so its three texts are looked up only within that
     * container.
     */
    @NonNull
    public final TextTripleBinding sectionView;

    @NonNull
    public final BnhpTextView labelOne;

    @NonNull
    public final BnhpTextView subheaderText;

    private HeaderSectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull BnhpTextView headerText, @NonNull BnhpTextView subheaderText,
            @NonNull TextTripleBinding sectionView, @NonNull BnhpTextView labelOne,
            @NonNull BnhpTextView footerOne, @NonNull BnhpTextView footerTwo) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.subheaderText = subheaderText;
        this.sectionView = sectionView;
        this.labelOne = labelOne;
        this.footerOne = footerOne;
        this.footerTwo = footerTwo;
    }

    @NonNull
    public static HeaderSectionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // findViewById searches the whole subtree of rootView, including the nested section, and
        // returns the first match in traversal order.
        missingId: {
            id = ResourceIds.title_text;
            BnhpTextView headerText = rootView.findViewById(id);
            if (headerText == null) {
                break missingId;
            }

            id = ResourceIds.caption_text;
            BnhpTextView subheaderText = rootView.findViewById(id);
            if (subheaderText == null) {
                break missingId;
            }

            id = ResourceIds.section_view;
            View sectionView = rootView.findViewById(id);
            if (sectionView == null) {
                break missingId;
            }
            // Binding the nested section at this point means a section lacking one of its texts
            // throws from TextTripleBinding.bind, naming the inner id, before labelOne and the
            // footers are checked.
            TextTripleBinding binding_sectionView = TextTripleBinding.bind(sectionView);

            id = ResourceIds.section_label_text;
            BnhpTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = ResourceIds.section_footer_text;
            BnhpTextView footerOne = rootView.findViewById(id);
            if (footerOne == null) {
                break missingId;
            }

            id = ResourceIds.footer_two_text;
            BnhpTextView footerTwo = rootView.findViewById(id);
            if (footerTwo == null) {
                break missingId;
            }

            return new HeaderSectionBinding((ConstraintLayout) rootView, headerText, subheaderText, binding_sectionView, labelOne, footerOne, footerTwo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
