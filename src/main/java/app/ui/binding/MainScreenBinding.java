/*
 * Inflates or binds the main screen layout, rooted in a ConstraintLayout, and exposes its sixteen
 * child views as typed fields, three of them wrapped in ValueGroupBinding. inflate builds the view
 * tree from LayoutIds.main_screen, optionally adds it to a parent, and passes the result to bind.
 * bind resolves the ids one after another under the root and binds each summary container as soon
 * as it is found. It constructs the holder only when every lookup succeeds; otherwise it reports
 * the first missing id, by resource name, through a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class MainScreenBinding {
    /**
     * This is the root of the inflated or bound tree. getRoot returns it so the caller can attach
     * it or set it as content.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final BnhpButton actionButton;

    /**
     * This class only stores the Lottie animation view; it sets no composition, playback or
     * listener on it.
     */
    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final BnhpTextView labelThree;

    @NonNull
    public final BnhpTextView labelTwo;

    @NonNull
    public final BnhpTextView labelOne;

    @NonNull
    public final BnhpTextView headerText;

    /**
     * bind keeps only a reference to this LinearLayout and neither adds nor reads its children.
     */
    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final BnhpTextView primaryText;

    @NonNull
    public final BnhpTextView secondaryText;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Each summary field wraps a separate container. ValueGroupBinding searches for value_one,
     * value_two and value_three inside that container only, so the three groups can reuse the same
     * child ids without clashing.
     */
    @NonNull
    public final ValueGroupBinding summaryOne;

    @NonNull
    public final ValueGroupBinding summaryTwo;

    @NonNull
    public final ValueGroupBinding summaryThree;

    @NonNull
    public final BnhpTextView footerText;

    private MainScreenBinding(@NonNull ConstraintLayout rootView, @NonNull BnhpTextView primaryText,
            @NonNull BnhpTextView secondaryText, @NonNull ConstraintLayout contentLayout,
            @NonNull BnhpButton actionButton, @NonNull BnhpTextView headerText,
            @NonNull LinearLayout listContainer, @NonNull ValueGroupBinding summaryOne,
            @NonNull ValueGroupBinding summaryTwo, @NonNull ValueGroupBinding summaryThree,
            @NonNull BnhpTextView labelOne, @NonNull BnhpTextView labelTwo,
            @NonNull BnhpTextView labelThree, @NonNull LottieAnimationView animationView,
            @NonNull ScrollView scrollView, @NonNull BnhpTextView footerText,
            @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.headerText = headerText;
        this.listContainer = listContainer;
        this.summaryOne = summaryOne;
        this.summaryTwo = summaryTwo;
        this.summaryThree = summaryThree;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.animationView = animationView;
        this.scrollView = scrollView;
        this.footerText = footerText;
        this.iconImage = iconImage;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent. Because the root is inflated without a container,
     * its layout_ attributes produce no LayoutParams until some container adds it.
     */
    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToRoot false lets the parent create matching layout
        // params while the returned view stays this layout's root. With true, inflate would return
        // the parent instead, and bind would search the wrong tree.
        View root = inflater.inflate(LayoutIds.main_screen, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups follow the constructor's argument order. For example, with summary_two absent,
        // primary_text through summary_one are found and summaryOne is already bound when the
        // exception names summary_two.
        missingId: {
            id = ResourceIds.primary_text;
            BnhpTextView primaryText = rootView.findViewById(id);
            if (primaryText == null) {
                break missingId;
            }

            id = ResourceIds.secondary_text;
            BnhpTextView secondaryText = rootView.findViewById(id);
            if (secondaryText == null) {
                break missingId;
            }

            id = ResourceIds.content_layout;
            ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIds.action_button;
            BnhpButton actionButton = rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }

            id = ResourceIds.header_text;
            BnhpTextView headerText = rootView.findViewById(id);
            if (headerText == null) {
                break missingId;
            }

            id = ResourceIds.list_container;
            LinearLayout listContainer = rootView.findViewById(id);
            if (listContainer == null) {
                break missingId;
            }

            id = ResourceIds.summary_one;
            View summaryOne = rootView.findViewById(id);
            if (summaryOne == null) {
                break missingId;
            }
            ValueGroupBinding binding_summaryOne = ValueGroupBinding.bind(summaryOne);

            id = ResourceIds.summary_two;
            View summaryTwo = rootView.findViewById(id);
            if (summaryTwo == null) {
                break missingId;
            }
            ValueGroupBinding binding_summaryTwo = ValueGroupBinding.bind(summaryTwo);

            id = ResourceIds.summary_three;
            View summaryThree = rootView.findViewById(id);
            if (summaryThree == null) {
                break missingId;
            }
            ValueGroupBinding binding_summaryThree = ValueGroupBinding.bind(summaryThree);

            id = ResourceIds.label_one;
            BnhpTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = ResourceIds.label_two;
            BnhpTextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ResourceIds.label_three;
            BnhpTextView labelThree = rootView.findViewById(id);
            if (labelThree == null) {
                break missingId;
            }

            id = ResourceIds.animation_view;
            LottieAnimationView animationView = rootView.findViewById(id);
            if (animationView == null) {
                break missingId;
            }

            id = ResourceIds.scroll_view;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = ResourceIds.footer_text;
            BnhpTextView footerText = rootView.findViewById(id);
            if (footerText == null) {
                break missingId;
            }

            id = ResourceIds.icon_image;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout. A root of another type
            // throws ClassCastException here even when every child was found.
            return new MainScreenBinding((ConstraintLayout) rootView, primaryText, secondaryText,
                    contentLayout, actionButton, headerText, listContainer, binding_summaryOne,
                    binding_summaryTwo, binding_summaryThree, labelOne, labelTwo, labelThree,
                    animationView, scrollView, footerText, iconImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
