package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * Binds one loan purpose tile: the whole tile is the clickable container, with its icon and label.
 */
public final class PurposeBinding {
    private final LinearLayout rootView;

    public final LinearLayout container;

    public final ImageView icon;

    public final BnhpTextView label;

    private PurposeBinding(LinearLayout rootView, ImageView icon, BnhpTextView label) {
        this.rootView = rootView;
        this.container = rootView;
        this.icon = icon;
        this.label = label;
    }

    @androidx.annotation.NonNull
    public static PurposeBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        missingId: {
            viewId = ResourceIds.purposeIcon;
            ImageView icon = view.findViewById(viewId);
            if(icon == null) {
                break missingId;
            }
            viewId = ResourceIds.purposeLabel;
            BnhpTextView label = view.findViewById(viewId);
            if(label == null) {
                break missingId;
            }
            return new PurposeBinding((LinearLayout) view, icon, label);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @androidx.annotation.NonNull
    public static PurposeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PurposeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View layout = inflater.inflate(LayoutIds.purposeItem, parent, false);
        if(attachToParent) {
            parent.addView(layout);
        }
        return bind(layout);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
