/*
 * Binds a ConstraintLayout screen that holds a FragmentContainerView and an included header. The
 * header is wrapped in a ContentOverlayBinding, so its sixteen child views are reachable through
 * one field. inflate builds LayoutIds.fragmentHost and passes the root to bind. A missing ID at
 * either level, including one inside the header, surfaces as a NullPointerException naming that
 * ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class FragmentHostBinding {
    private final ConstraintLayout rootView;

    /**
     * Wraps the view at ResourceIds.header; ContentOverlayBinding.bind checks that view's own
     * required children.
     */
    public final ContentOverlayBinding header;

    public final FragmentContainerView fragmentContainer;

    private FragmentHostBinding(ConstraintLayout rootView, FragmentContainerView fragmentContainer,
            ContentOverlayBinding header) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.header = header;
    }

    @androidx.annotation.NonNull
    public static FragmentHostBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        // A missing required view breaks out to the exception below.
        missingId: {
            viewId = ResourceIds.fragmentContainer;
            FragmentContainerView fragmentContainer = view.findViewById(viewId);
            if(fragmentContainer == null) {
                break missingId;
            }
            viewId = ResourceIds.header;
            View header = view.findViewById(viewId);
            if(header == null) {
                break missingId;
            }
            // The header's children are checked only after fragmentContainer has been found, so a
            // missing container is reported first.
            ContentOverlayBinding headerBinding = ContentOverlayBinding.bind(header);
            return new FragmentHostBinding((ConstraintLayout) view, fragmentContainer, headerBinding);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static FragmentHostBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand below, so bind always receives the layout's own
        // root.
        View layout = inflater.inflate(LayoutIds.fragmentHost, parent, false);
        if(attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(layout);
        }
        return bind(layout);
    }

    @androidx.annotation.NonNull
    public static FragmentHostBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
