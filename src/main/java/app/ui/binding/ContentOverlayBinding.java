/*
 * Holds typed references to the sixteen required child views of a ConstraintLayout-rooted layout,
 * so callers reach each widget without repeated searches. Its constructor is private, so bind is
 * the only way to get an instance. bind checks each ID in a fixed order, stops at the first one
 * not found, and throws an exception that names that resource. Unlike the other bindings here it
 * has no inflate method, so it is built from a view that already exists, as FragmentHostBinding
 * does for its included header.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.accessibility.ClickableLinearLayout;

import app.resources.ResourceIds;

public final class ContentOverlayBinding {
    /**
     * The view passed to bind: the same object is searched for children and returned by
     * getRootView.
     */
    private final ConstraintLayout rootView;

    public final ImageView avatarImage;

    public final ImageButton editButton;

    public final BnhpTextView nameText;

    public final ClickableLinearLayout clickableRow;

    public final BnhpTextView detailText;

    public final View separator;

    public final BnhpTextView captionText;

    public final View bottomDivider;

    public final BnhpTextView footerText;

    /**
     * Read from ResourceIds.headerBackButton, an ID named differently from this field.
     */
    public final ImageButton backButton;

    /**
     * Read from ResourceIds.headerCloseButton.
     */
    public final ImageButton closeButton;

    public final BnhpTextView firstParam;

    public final View secondContainer;

    public final BnhpTextView secondParam;

    public final View thirdContainer;

    public final BnhpTextView thirdParam;

    /**
     * Only bind calls this, and it has already null-checked every child view argument, so no
     * instance is built with a missing child.
     */
    private ContentOverlayBinding(ConstraintLayout rootView, ImageView avatarImage,
            ImageButton editButton, BnhpTextView nameText, ClickableLinearLayout clickableRow,
            BnhpTextView detailText, View separator, BnhpTextView captionText,
            View bottomDivider, BnhpTextView footerText, ImageButton backButton,
            ImageButton closeButton, BnhpTextView firstParam, View secondContainer,
            BnhpTextView secondParam, View thirdContainer, BnhpTextView thirdParam) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.editButton = editButton;
        this.nameText = nameText;
        this.clickableRow = clickableRow;
        this.detailText = detailText;
        this.separator = separator;
        this.captionText = captionText;
        this.bottomDivider = bottomDivider;
        this.footerText = footerText;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.firstParam = firstParam;
        this.secondContainer = secondContainer;
        this.secondParam = secondParam;
        this.thirdContainer = thirdContainer;
        this.thirdParam = thirdParam;
    }

    @androidx.annotation.NonNull
    public static ContentOverlayBinding bind(@androidx.annotation.NonNull View view) {
        // Holds the ID being looked up, so when a lookup fails the exception below can name
        // exactly that resource.
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            // Lookups run in field order and the first absent ID decides the message. For example,
            // if avatarImage is found but editButton is not, viewId is ResourceIds.editButton at
            // the break, and only that resource is named even if later IDs are also absent.
            viewId = ResourceIds.avatarImage;
            // The result is cast to the declared type, so a view with this ID but an incompatible
            // class throws ClassCastException here instead of reaching the missing-view exception.
            ImageView avatarImage = view.findViewById(viewId);
            if(avatarImage == null) {
                break missingId;
            }
            viewId = ResourceIds.editButton;
            ImageButton editButton = view.findViewById(viewId);
            if(editButton == null) {
                break missingId;
            }
            viewId = ResourceIds.nameText;
            BnhpTextView nameText = view.findViewById(viewId);
            if(nameText == null) {
                break missingId;
            }
            viewId = ResourceIds.clickableRow;
            ClickableLinearLayout clickableRow = view.findViewById(viewId);
            if(clickableRow == null) {
                break missingId;
            }
            viewId = ResourceIds.detailText;
            BnhpTextView detailText = view.findViewById(viewId);
            if(detailText == null) {
                break missingId;
            }
            viewId = ResourceIds.separator;
            View separator = view.findViewById(viewId);
            if(separator == null) {
                break missingId;
            }
            viewId = ResourceIds.captionText;
            BnhpTextView captionText = view.findViewById(viewId);
            if(captionText == null) {
                break missingId;
            }
            viewId = ResourceIds.bottomDivider;
            View bottomDivider = view.findViewById(viewId);
            if(bottomDivider == null) {
                break missingId;
            }
            viewId = ResourceIds.footerText;
            BnhpTextView footerText = view.findViewById(viewId);
            if(footerText == null) {
                break missingId;
            }
            viewId = ResourceIds.headerBackButton;
            ImageButton backButton = view.findViewById(viewId);
            if(backButton == null) {
                break missingId;
            }
            viewId = ResourceIds.headerCloseButton;
            ImageButton closeButton = view.findViewById(viewId);
            if(closeButton == null) {
                break missingId;
            }
            viewId = ResourceIds.firstParam;
            BnhpTextView firstParam = view.findViewById(viewId);
            if(firstParam == null) {
                break missingId;
            }
            viewId = ResourceIds.secondContainer;
            View secondContainer = view.findViewById(viewId);
            if(secondContainer == null) {
                break missingId;
            }
            viewId = ResourceIds.secondParam;
            BnhpTextView secondParam = view.findViewById(viewId);
            if(secondParam == null) {
                break missingId;
            }
            viewId = ResourceIds.thirdContainer;
            View thirdContainer = view.findViewById(viewId);
            if(thirdContainer == null) {
                break missingId;
            }
            viewId = ResourceIds.thirdParam;
            BnhpTextView thirdParam = view.findViewById(viewId);
            if(thirdParam == null) {
                break missingId;
            }
            // The bound view itself must be a ConstraintLayout, or this cast throws
            // ClassCastException after every lookup has already succeeded.
            return new ContentOverlayBinding((ConstraintLayout) view, avatarImage, editButton,
                    nameText, clickableRow, detailText, separator, captionText, bottomDivider,
                    footerText, backButton, closeButton, firstParam, secondContainer, secondParam,
                    thirdContainer, thirdParam);
        }
        // Reached only through break missingId. getResourceName turns the numeric ID into its
        // package:type/entry name, and throws Resources.NotFoundException if the ID is not a known
        // resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    /**
     * Returns the view given to bind, typed as ConstraintLayout.
     */
    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
