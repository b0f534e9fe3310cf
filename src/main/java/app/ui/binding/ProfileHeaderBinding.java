/*
 * Binds a ConstraintLayout header to typed fields for an icon, title, subtitle, primary and
 * secondary buttons, a menu button, a divider, a container and a spacer. inflate produces
 * LayoutIds.profileHeader and passes the root to bind. bind looks each ID up in a fixed order and
 * throws a NullPointerException naming the first one missing. Several fields take IDs named
 * differently from themselves.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class ProfileHeaderBinding {
    private final ConstraintLayout rootView;

    /**
     * Read from ResourceIds.headerDivider.
     */
    public final View divider;

    /**
     * Read from ResourceIds.buttonContainer.
     */
    public final LinearLayout container;

    public final AppCompatImageView iconImage;

    /**
     * Read from ResourceIds.headerTitle.
     */
    public final BnhpTextView titleText;

    public final BnhpTextView subtitleText;

    public final BnhpButton primaryButton;

    public final BnhpButton secondaryButton;

    /**
     * Read from ResourceIds.navigationButton.
     */
    public final ImageButton menuButton;

    /**
     * This Space is required too, so removing it from the layout makes bind throw even though it
     * draws nothing.
     */
    public final Space spacer;

    private ProfileHeaderBinding(ConstraintLayout rootView, View divider, LinearLayout container,
            AppCompatImageView iconImage, BnhpTextView titleText, BnhpTextView subtitleText,
            BnhpButton primaryButton, BnhpButton secondaryButton, ImageButton menuButton,
            Space spacer) {
        this.rootView = rootView;
        this.divider = divider;
        this.container = container;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.menuButton = menuButton;
        this.spacer = spacer;
    }

    @androidx.annotation.NonNull
    public static ProfileHeaderBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            // The order of checks decides which ID the message names. For example, with both the
            // divider and the spacer missing, viewId is ResourceIds.headerDivider at the break, so
            // only the divider is reported.
            viewId = ResourceIds.headerDivider;
            View divider = view.findViewById(viewId);
            if(divider == null) {
                break missingId;
            }
            viewId = ResourceIds.buttonContainer;
            LinearLayout container = view.findViewById(viewId);
            if(container == null) {
                break missingId;
            }
            viewId = ResourceIds.iconImage;
            AppCompatImageView iconImage = view.findViewById(viewId);
            if(iconImage == null) {
                break missingId;
            }
            viewId = ResourceIds.headerTitle;
            BnhpTextView titleText = view.findViewById(viewId);
            if(titleText == null) {
                break missingId;
            }
            viewId = ResourceIds.subtitleText;
            BnhpTextView subtitleText = view.findViewById(viewId);
            if(subtitleText == null) {
                break missingId;
            }
            viewId = ResourceIds.primaryButton;
            BnhpButton primaryButton = view.findViewById(viewId);
            if(primaryButton == null) {
                break missingId;
            }
            viewId = ResourceIds.secondaryButton;
            BnhpButton secondaryButton = view.findViewById(viewId);
            if(secondaryButton == null) {
                break missingId;
            }
            viewId = ResourceIds.navigationButton;
            ImageButton menuButton = view.findViewById(viewId);
            if(menuButton == null) {
                break missingId;
            }
            viewId = ResourceIds.spacer;
            Space spacer = view.findViewById(viewId);
            if(spacer == null) {
                break missingId;
            }
            // The bound view must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ProfileHeaderBinding((ConstraintLayout) view, divider, container, iconImage,
                    titleText, subtitleText, primaryButton, secondaryButton, menuButton, spacer);
        }
        // getResourceName turns the failing ID into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static ProfileHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with parent used only for layout parameters, so bind gets the header
        // root whatever attachToParent is.
        View layout = inflater.inflate(LayoutIds.profileHeader, parent, false);
        if(attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(layout);
        }
        return bind(layout);
    }

    @androidx.annotation.NonNull
    public static ProfileHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the header root unattached.
        return inflate(inflater, null, false);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
