package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.bit.bitui.component.BnhpTextView;

import app.resources.ResourceIds;

/**
 * Binds a section included twice in the form layout (as its header and as its footer); each
 * inclusion holds the header and the footer label pairs.
 */
public final class SectionBinding {
    private final LinearLayout rootView;

    public final BnhpTextView headerLabelOne;

    public final BnhpTextView headerLabelTwo;

    public final BnhpTextView footerLabelOne;

    public final BnhpTextView footerLabelTwo;

    private SectionBinding(LinearLayout rootView, BnhpTextView headerLabelOne,
            BnhpTextView headerLabelTwo, BnhpTextView footerLabelOne, BnhpTextView footerLabelTwo) {
        this.rootView = rootView;
        this.headerLabelOne = headerLabelOne;
        this.headerLabelTwo = headerLabelTwo;
        this.footerLabelOne = footerLabelOne;
        this.footerLabelTwo = footerLabelTwo;
    }

    @androidx.annotation.NonNull
    public static SectionBinding bind(@androidx.annotation.NonNull View view) {
        int viewId;
        missingId: {
            viewId = ResourceIds.headerLabelOne;
            BnhpTextView headerLabelOne = view.findViewById(viewId);
            if(headerLabelOne == null) {
                break missingId;
            }
            viewId = ResourceIds.headerLabelTwo;
            BnhpTextView headerLabelTwo = view.findViewById(viewId);
            if(headerLabelTwo == null) {
                break missingId;
            }
            viewId = ResourceIds.footerLabelOne;
            BnhpTextView footerLabelOne = view.findViewById(viewId);
            if(footerLabelOne == null) {
                break missingId;
            }
            viewId = ResourceIds.footerLabelTwo;
            BnhpTextView footerLabelTwo = view.findViewById(viewId);
            if(footerLabelTwo == null) {
                break missingId;
            }
            return new SectionBinding((LinearLayout) view, headerLabelOne, headerLabelTwo,
                    footerLabelOne, footerLabelTwo);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
