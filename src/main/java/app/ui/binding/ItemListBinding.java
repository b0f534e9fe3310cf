/*
 * Binds a list screen rooted in a ConstraintLayout: title, subtitle and caption texts, a
 * RecyclerView and two footer texts. bind finds each view by id in a fixed order and only then
 * constructs the binding, so every public field is set. getRoot returns the root so it can be
 * attached to a parent or set as content. Any absent id stops the search and throws a
 * NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpTextView;

import app.resources.ResourceIds;

public final class ItemListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BnhpTextView captionText;

    @NonNull
    public final BnhpTextView footerOne;

    @NonNull
    public final BnhpTextView footerTwo;

    /**
     * This class sets no adapter or layout manager on the RecyclerView; it only holds the
     * reference.
     */
    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final BnhpTextView subtitleText;

    @NonNull
    public final BnhpTextView titleText;

    /**
     * Arguments follow the order in which bind resolves the ids. Several share one text view type,
     * so swapping two of them would compile without any warning.
     */
    private ItemListBinding(@NonNull ConstraintLayout rootView, @NonNull BnhpTextView titleText,
            @NonNull BnhpTextView subtitleText, @NonNull BnhpTextView captionText,
            @NonNull RecyclerView itemList, @NonNull BnhpTextView footerOne,
            @NonNull BnhpTextView footerTwo) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.itemList = itemList;
        this.footerOne = footerOne;
        this.footerTwo = footerTwo;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // When every view is present, the block returns from inside. Reaching the lines after it
        // means id holds the first unresolved id, for example footer_one_text when only that
        // footer is absent.
        missingId: {
            id = ResourceIds.title_text;
            BnhpTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.subtitle_text;
            BnhpTextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.caption_text;
            BnhpTextView captionText = rootView.findViewById(id);
            if (captionText == null) {
                break missingId;
            }

            id = ResourceIds.item_list;
            RecyclerView itemList = rootView.findViewById(id);
            if (itemList == null) {
                break missingId;
            }

            id = ResourceIds.footer_one_text;
            BnhpTextView footerOne = rootView.findViewById(id);
            if (footerOne == null) {
                break missingId;
            }

            id = ResourceIds.footer_two_text;
            BnhpTextView footerTwo = rootView.findViewById(id);
            if (footerTwo == null) {
                break missingId;
            }

            return new ItemListBinding((ConstraintLayout) rootView, titleText, subtitleText,
                    captionText, itemList, footerOne, footerTwo);
        }
        // The message uses the resource name rather than the raw integer, so the log shows which
        // layout id was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
