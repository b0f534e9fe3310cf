/*
 * Shows a modal dialog with a colored title background, body, footer and up to two buttons, and
 * reports the user's choice back to the flow through submitResult or optional listeners.
 * newInstance packs the initial texts, color, close flag and overlay resource into arguments.
 * createView binds the views, reads those arguments back into fields and paints them with
 * applyViewState. onRootViewReady puts the parts that have no text yet into a loading state.
 * onBindStep later clears that state, merges any DialogContent into the fields, repaints, fades
 * the title background to the new color and wires the buttons. The static colorResources map,
 * filled by newInstance, is shared by every instance.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.SingleTapBnhpButton;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;

import java.util.HashMap;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

public class ColorfulDialogFragment extends FrameFlowFragment {

    public enum DialogColor {RED, GREEN};

    /**
     * Payload that onBindStep accepts as its data; a null title or message keeps the value already
     * shown, while a null footer, decline or approve hides that part.
     */
    public static class DialogContent {
        DialogColor dialogColor;
        String title;
        String message;
        String footer;
        String decline;
        String approve;

        public DialogContent(DialogColor dialogColor, String title,
                             String message,  String footer,
                             String decline, String approve) {
            this.dialogColor = dialogColor;
            this.title = title;
            this.message = message;
            this.footer = footer;
            this.decline = decline;
            this.approve = approve;
        }
    }

    /**
     * When set, these replace the default submitResult call of the approve or decline button, so
     * the fragment then submits nothing itself for that button.
     */
    public interface ApproveListener {
        void onApprove();
    }
    public interface DeclineListener {
        void onDecline();
    }
    private ApproveListener approveListener;
    private DeclineListener declineListener;

    protected ConstraintLayout overlayLayout, dialogLayout;
    protected BnhpTextView titleView, bodyView, footerView;
    protected SingleTapBnhpButton declineButton, approveButton;
    protected ImageButton closeButton;

    private DialogColor dialogColor;
    private String title, message, footer, decline, approve;
    /**
     * Overlay resource, where -1 means none was given: applyViewState then leaves the overlay
     * alone and getDefaultBackground falls back to black_overlay.
     */
    private int overlayColor = -1;
    /**
     * False hides the close button and makes decline report EXIT; true leaves the close button as
     * laid out and makes decline report CONTINUE.
     */
    private boolean closeAllowed = false;
    /**
     * Static and filled only in newInstance; applyViewState and onBindStep look up title
     * backgrounds here, so newInstance must have run in this process before either of them.
     */
    private static HashMap<DialogColor, Integer> colorResources = new HashMap<>();
    /**
     * Action the decline button submits; onBindStep recomputes it from closeAllowed, and it is
     * EXIT until then.
     */
    private NavigationAction result = NavigationAction.EXIT;


    @Override
    public void onRootViewReady(View dialog) {
        // Only the parts whose text is still null show a loading state, and both buttons stay
        // disabled until onBindStep calls setLoading(false).
        setLoading(true);
    }

    @Override
    public void onContentViewReady(View view) {

    }

    /**
     * Pushes the stored fields onto the views. A null text leaves whatever the layout or an
     * earlier call set, and the title background always follows the original dialogColor. Message
     * and footer get a bold style through TextFormatter.
     */
    private void applyViewState() {
        titleView.setBackgroundResource(colorResources.get(dialogColor));
        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            bodyView.setText(TextFormatter.applyStyle(message, TextFormatter.SpanStyle.BOLD));
        }

        if (footer != null) {
            footerView.setText(TextFormatter.applyStyle(footer, TextFormatter.SpanStyle.BOLD));
        }

        if (decline != null) {
            declineButton.setText(decline);
        }
        if (approve != null) {
            approveButton.setText(approve);
        }

        // This only hides the button; a later true value never shows it again here.
        if (!closeAllowed) {
            closeButton.setVisibility(View.GONE);
        }

        if (overlayColor != -1) {
            overlayLayout.setBackgroundResource(overlayColor);
        }
    }

    /**
     * Overlay variant: the close button is hidden, so decline exits.
     */
    public static ColorfulDialogFragment newInstanceWithOverlay(DialogColor dialogColor, String title, String message, String decline, String approve, int overlayColor) {
        return newInstance(dialogColor, title, message,
                decline, approve, false, overlayColor);
    }
    
    /**
     * Close variant: passes -1, so no overlay is set and getDefaultBackground returns the black
     * overlay.
     */
    public static ColorfulDialogFragment newInstanceWithCloseAllowed(DialogColor dialogColor, String title, String message, String decline, String approve, boolean closeAllowed) {
        return newInstance(dialogColor, title, message,
                decline, approve, closeAllowed, - 1);
    }

    public static ColorfulDialogFragment newInstance(DialogColor dialogColor,
                                                  String title,
                                                  String message,
                                                  String decline,
                                                  String approve,
                                                  boolean closeAllowed,
                                                  int overlayColor) {
        Bundle args = new Bundle();
        ColorfulDialogFragment fragment = new ColorfulDialogFragment();
        // The color is stored as a Serializable enum. A null string is not put at all, so
        // getString returns null in createView and the matching view stays as laid out.
        args.putSerializable("dialog_color", dialogColor);
        if (title != null) args.putString("title", title);
        if (message != null) args.putString("message", message);
        if (decline != null) args.putString("decline", decline);
        if (approve != null) args.putString("approve", approve);
        args.putBoolean("close_allowed",closeAllowed);
        args.putInt("background_overlay_color", overlayColor);
        fragment.setArguments(args);

        // Refilled on every call; these are the map's only two keys.
        colorResources.put(DialogColor.RED, R.drawable.colorful_title_dialog_orange_pink_gradient);
        colorResources.put(DialogColor.GREEN, R.drawable.colorful_title_dialog_green_blue_gradient);

        return fragment;
    }

    /**
     * Applies only to parts whose field is still null. For example, a dialog built with a title
     * shows that title at once while a missing body shows its loading state. Completion of loading
     * is also announced to accessibility services through titleView.
     */
    private void setLoading(boolean loading) {
        if (title == null) titleView.setLoading(loading);
        if (message == null) bodyView.setLoading(loading);
        if (footer == null) footerView.setLoading(loading);
        if (approve == null) approveButton.setLoading(loading);
        if (decline == null) declineButton.setLoading(loading);

        declineButton.setEnabled(!loading);
        approveButton.setEnabled(!loading);

        titleView.announceForAccessibility(loading ? getString(R.string.loading_dialog_string): getString(R.string.loading_complete_dialog_string));
    }

    @Override
    public void onBindStep(View view, Object data) {
        // Clears the loading state before the fields are replaced, because setLoading tests those
        // same null fields to pick which views to touch.
        setLoading(false);
        DialogColor newColor = null;
        if (data != null) {
            DialogContent content = (DialogContent) data;

            newColor = content.dialogColor;
            if (content.title != null) this.title = content.title;
            if (content.message != null) this.message = content.message;

            // Unlike title and message, these are overwritten even with null; content with approve
            // null therefore hides the approve button on this bind.
            this.footer = content.footer;
            this.decline = content.decline;
            this.approve = content.approve;
        }
        applyViewState();

        if (newColor != null) {
            // Layer 0 is the background applyViewState just set for the original color, and layer
            // 1 is the new color's drawable. With cross-fade disabled, the first layer stays drawn
            // while the second fades in over it during 700 ms.
            Drawable[] transitionLayers = new Drawable[2];
            transitionLayers[0] = titleView.getBackground();
            transitionLayers[1] = ContextCompat.getDrawable(
                    titleView.getContext(), colorResources.get(newColor));

            TransitionDrawable changeBackground = new TransitionDrawable(transitionLayers);
            titleView.setBackground(changeBackground);
            changeBackground.setCrossFadeEnabled(false);
            changeBackground.startTransition(700);

        }

        // Placed before the visibility changes so the transition captures the start state and
        // animates them inside dialogLayout.
        TransitionManager.beginDelayedTransition(dialogLayout, new AutoTransition());

        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        bodyView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        footerView.setVisibility(footer == null ? View.GONE : View.VISIBLE);
        approveButton.setVisibility(approve == null ? View.GONE : View.VISIBLE);
        declineButton.setVisibility(decline == null ? View.GONE : View.VISIBLE);

        // With closeAllowed true, decline submits CONTINUE with false; with it false, decline
        // submits EXIT with false. Approve submits CONTINUE with true and close submits EXIT with
        // null, unless a listener replaces the button's default.
        result = closeAllowed ? NavigationAction.CONTINUE : NavigationAction.EXIT;

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (declineListener == null)
                    submitResult(result, false);
                else
                    declineListener.onDecline();
            }
        });
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (approveListener == null)
                    submitResult(NavigationAction.CONTINUE, true);
                else
                    approveListener.onApprove();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitResult(NavigationAction.EXIT, null);
            }
        });

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_colorful_fragment, container, false);

        dialogLayout = rootView.findViewById(R.id.dialog_layout);
        titleView = rootView.findViewById(R.id.title);
        bodyView = rootView.findViewById(R.id.body);
        footerView = rootView.findViewById(R.id.footer);
        declineButton = rootView.findViewById(R.id.dialog_button_left);
        approveButton = rootView.findViewById(R.id.dialog_button_right);
        closeButton = rootView.findViewById(R.id.close_button);
        overlayLayout = rootView.findViewById(R.id.backgroundOverlay);

        // The fields are filled from the keys newInstance wrote, after the views are bound, so the
        // following applyViewState has both.
        dialogColor = (DialogColor) requireArguments().getSerializable("dialog_color");
        title = requireArguments().getString("title");
        message = requireArguments().getString("message");
        footer = requireArguments().getString("footer");
        decline = requireArguments().getString("decline");
        approve = requireArguments().getString("approve");
        closeAllowed = requireArguments().getBoolean("close_allowed");
        overlayColor = requireArguments().getInt("background_overlay_color");

        applyViewState();

        return rootView;
    }

    @Override
    protected int getDefaultBackground() {
        // If an overlay resource was given, it is both set on overlayLayout and returned here; -1
        // yields black_overlay.
        return overlayColor != -1 ? overlayColor : R.color.black_overlay;
    }

    /**
     * Returns this so the setters can be chained onto newInstance.
     */
    public ColorfulDialogFragment setApproveListener(ApproveListener approveListener) {
        this.approveListener = approveListener;
        return this;
    }

    public ColorfulDialogFragment setDeclineListener(DeclineListener declineListener) {
        this.declineListener = declineListener;
        return this;
    }
}
