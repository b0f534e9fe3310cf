/*
 * Builds the app's dialogs: ActionDialog variants assembled through
 * ActionDialog.ActionDialogBuilder, full-screen dialogs configured on FullScreenDialogFragment,
 * and a MessageDialog. The ActionDialog builders share one button convention: the secondary button
 * is added before the primary, and an empty button text falls back to the OK or Cancel string.
 * When no button is given, a default OK button that dismisses is supplied, except in
 * createNewStyleDialog. Most of the dialogs built here are made non-cancelable, so they are closed
 * through the buttons wired in these methods. handleConnectionError drives the connection-error
 * flow: it shows an error dialog only in debug config mode and otherwise continues at once.
 */
package com.valvinia.payments.paymentsapp.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bit.bitui.component.ActionDialog;
import com.bit.bitui.component.DialogButton;
import com.bit.bitui.component.FullScreenDialogFragment;
import com.bit.bitui.component.MessageDialog;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.address.search.SuccessDialog;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.config.BaseConfig;
import com.valvinia.payments.paymentsapp.features.dialogs.WalletLoadingDialog;
import com.dynatrace.android.callback.Callback;

/**
 * Holds only static factory methods and nested types and keeps no state, so each call builds a
 * fresh dialog.
 */
public class DialogFactory {

    /**
     * Chooses the message createInternetErrorDialog shows; only INTERNET_CONNECTION is tested
     * there, so SYSTEM_TEST gets the second text.
     */
    public enum ConnectionErrorType {
        SYSTEM_TEST,
        INTERNET_CONNECTION
    }

    /**
     * Builds a dialog on dialog_base_layout with up to two buttons and a close button that, when
     * visible, runs the primary button's listener with which set to 1. An empty title falls back
     * to the dear_customer string. Passed DialogButton objects are changed in place when their
     * text is empty.
     */
    public static ActionDialog createBaseDialog(Context context,
                                                String dialogTitle,
                                                String dialogMsg,
                                                boolean displayCloseButton,
                                                @Nullable DialogButton primaryButton,
                                                @Nullable DialogButton secondaryButton) {
        // Inflated with no parent so it can be handed to the builder as content; the close button
        // is looked up here, before build, because its listener is attached to this view.
        ViewGroup baseDialogLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_base_layout, null, false);
        View closeButtonView = baseDialogLayout.findViewById(R.id.close_button);
        if (closeButtonView != null) {
            // The close button shows only when asked for and when a click on it has a listener to
            // run: either no button was passed, and a default OK with a dismiss listener is
            // created below, or the primary has its own listener. Example: displayCloseButton
            // true, primary null and secondary set gives INVISIBLE, since there is no primary
            // listener to call.
            if (displayCloseButton && ((primaryButton == null && secondaryButton == null)
                    || (primaryButton != null && primaryButton.getOnClickListener() != null))) {
                closeButtonView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the button but keeps its space in the layout.
                closeButtonView.setVisibility(View.INVISIBLE);
            }
        }

        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder()
                .setTitle(TextUtils.isEmpty(dialogTitle)? context.getString(R.string.dear_customer):dialogTitle)
                .setMessage(dialogMsg)
                .setContentView(baseDialogLayout);

        // Runs after the close-button decision, which already counted this case as visible; this
        // default's dismiss listener is what the close button calls below.
        if (primaryButton == null && secondaryButton == null) {
            primaryButton = new DialogButton(
                    context.getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        // The secondary is added first, so it comes before the primary in the builder's button
        // order.
        if (secondaryButton != null) {
            if (TextUtils.isEmpty(secondaryButton.getText())) {
                secondaryButton.setText(context.getString(R.string.dialog_ok));
            }
            builder.addButton(secondaryButton);
        }

        if (primaryButton != null) {
            // An empty primary text becomes OK when it is alone and Cancel when a secondary
            // exists; for example, a secondary titled Pay with an untitled primary gives the
            // buttons Pay and Cancel.
            if (TextUtils.isEmpty(primaryButton.getText())) {
                if (secondaryButton == null) {
                    primaryButton.setText(context.getString(R.string.dialog_ok));
                } else {
                    primaryButton.setText(context.getString(R.string.dialog_cancel));
                }
            }
            builder.addButton(primaryButton);
        }

        final ActionDialog dialog = builder.build(context);

        // When neither button was passed, primaryButton is the default OK here; with only a
        // secondary it stays null and no close listener is set.
        if (primaryButton != null) {
            // The listener is read into a final local so the anonymous class can capture it, and
            // is called with the built dialog.
            final DialogInterface.OnClickListener leftListener = primaryButton.getOnClickListener();
            if (closeButtonView != null) {
                closeButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ENTER and EXIT bracket the handler; EXIT sits in finally so it runs even
                        // if the listener throws.
                        Callback.onClick_ENTER(view);
                        try {
                            leftListener.onClick(dialog, 1);
                        } finally {
                            Callback.onClick_EXIT();
                        }
                    }
                });
            }
        }

        // Non-cancelable, so closing relies on the buttons and the close button set up above.
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Builds the gradient-title dialog used by the deprecated color wrappers and by
     * createInternetErrorDialog; backgroundResId picks the background drawable. Unlike
     * createBaseDialog, the title is used as given, and the close button only dismisses, calling
     * no button listener.
     */
    private static ActionDialog createColorfulTitleDialog(Context context,
                                                          int backgroundResId,
                                                          String dialogTitle,
                                                          String dialogMsg,
                                                          @Nullable String footerText,
                                                          @Nullable DialogButton primaryButton,
                                                          @Nullable DialogButton secondaryButton,
                                                          final boolean showCloseButton) {

        ActionDialog.ActionDialogBuilder actionDialogBuilder = new ActionDialog.ActionDialogBuilder()
                .setTitle(dialogTitle)
                .setMessage(dialogMsg)
                .setContentLayout(context, R.layout.colorful_title_dialog)
                .setBackgroundRes(backgroundResId)
                .setCloseButtonVisible(showCloseButton);

        // The footer is set only when one is given.
        if (footerText != null) actionDialogBuilder.setFooter(footerText);
        if (secondaryButton != null) {
            if (TextUtils.isEmpty(secondaryButton.getText())) {
                secondaryButton.setText(context.getString(R.string.dialog_ok));
            }
            actionDialogBuilder.addButton(secondaryButton);
        }

        if (primaryButton != null) {
            if (TextUtils.isEmpty(primaryButton.getText())) {
                if (secondaryButton == null) {
                    primaryButton.setText(context.getString(R.string.dialog_ok));
                } else {
                    primaryButton.setText(context.getString(R.string.dialog_cancel));
                }
            }
            actionDialogBuilder.addButton(primaryButton);
        }

        // The default OK is added last and only when no button was passed; its listener dismisses
        // the dialog.
        if (primaryButton == null && secondaryButton == null) {
            DialogButton okButton = new DialogButton(
                    context.getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            actionDialogBuilder.addButton(okButton);
        }

        final ActionDialog dialog = actionDialogBuilder.build(context);
        dialog.setCancelable(false);

        // The close button is looked up through dialog.findViewById when the dialog is shown, not
        // before build as in createBaseDialog.
        dialog.addOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The cast and the calls after it require colorful_title_dialog to contain an
                // ImageButton with id close_button.
                ImageButton closeButtonView = (ImageButton)dialog.findViewById(R.id.close_button);
                // GONE removes the button from the layout entirely, unlike the INVISIBLE used by
                // createBaseDialog.
                closeButtonView.setVisibility(showCloseButton? View.VISIBLE : View.GONE);
                closeButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Callback.onClick_ENTER(view);
                        try {
                            dialog.dismiss();
                        } finally {
                            Callback.onClick_EXIT();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Fixes the green-blue gradient background and passes every other argument through unchanged.
     */
    @Deprecated
    public static ActionDialog createGreenBlueTitleDialog(Context context,
                                                          String dialogTitle,
                                                          String dialogMsg,
                                                          @Nullable String footerText,
                                                          @Nullable DialogButton primaryButton,
                                                          @Nullable DialogButton secondaryButton,
                                                          final boolean showCloseButton) {
        return createColorfulTitleDialog(context, R.drawable.colorful_title_dialog_green_blue_gradient, dialogTitle, dialogMsg, footerText, primaryButton, secondaryButton, showCloseButton);
    }

    /**
     * Uses the same orange-pink gradient as createOrangePinkTitleDialog but always passes a null
     * footer.
     */
    @Deprecated
    public static ActionDialog createOrangePinkDialog(Context context,
                                                      String dialogTitle,
                                                      String dialogMsg,
                                                      @Nullable DialogButton primaryButton,
                                                      @Nullable DialogButton secondaryButton,
                                                      final boolean showCloseButton) {
        return createColorfulTitleDialog(context, R.drawable.colorful_title_dialog_orange_pink_gradient, dialogTitle, dialogMsg, null, primaryButton, secondaryButton, showCloseButton);
    }

    @Deprecated
    public static ActionDialog createOrangePinkTitleDialog(Context context,
                                                           String dialogTitle,
                                                           String dialogMsg,
                                                           @Nullable String footerText,
                                                           @Nullable DialogButton primaryButton,
                                                           @Nullable DialogButton secondaryButton,
                                                           final boolean showCloseButton) {
        return createColorfulTitleDialog(context, R.drawable.colorful_title_dialog_orange_pink_gradient, dialogTitle, dialogMsg, footerText, primaryButton, secondaryButton, showCloseButton);
    }

    /**
     * Full-screen credit card dialog: layout full_dialog_credit_card, with
     * full_credit_card_dialog_confirm registered as its confirm button and the cancelable flag set
     * to true.
     */
    public static FullScreenDialogFragment createCreditCardDialog() {

        return FullScreenDialogFragment.newInstance(8, 4f, false, false, true)
                .setLayoutResId(R.layout.full_dialog_credit_card)
                .addConfirmButtonId(R.id.full_credit_card_dialog_confirm)
                .setDialogHeight(R.drawable.gradient_full_contact_dialog_background)
                .setCancelableFlag(true);
    }

    /**
     * Returns the builder rather than a dialog, so the caller can add more before calling build.
     * The close button is always INVISIBLE, a null dialogButton becomes a single OK that
     * dismisses, and the builder is marked non-cancelable.
     */
    public static ActionDialog.ActionDialogBuilder createBaseBuilder(Context context,
                                                                     String title,
                                                                     String body,
                                                                     @Nullable DialogButton dialogButton) {
        ViewGroup baseLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_base_layout, null, false);
        View closeButtonView = baseLayout.findViewById(R.id.close_button);
        if (closeButtonView != null) {
            closeButtonView.setVisibility(View.INVISIBLE);
        }
        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder()
                .setTitle(TextUtils.isEmpty(title)? context.getString(R.string.dear_customer):title)
                .setMessage(body)
                .setContentView(baseLayout);

        if (dialogButton == null) {
            builder.addButton(new DialogButton(
                    context.getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }));
        } else {
            builder.addButton(dialogButton);
        }

        // Cancelable is set on the builder because no dialog has been built yet to set it on.
        builder.setCancelable(false);

        return builder;
    }

    /**
     * Registers the layout's root id as a cancel button id, while touches outside the dialog are
     * disabled.
     */
    public static FullScreenDialogFragment createHceHistoryDialog() {
        return FullScreenDialogFragment.newInstance(4, 3.0f, false, false, false)
                .setTouchOutsideEnabled(false)
                .setLayoutResId(R.layout.dialog_explain_hce_history)
                .addCancelButtonId(R.id.root)
                .setCancelableFlag(true);
    }

    /**
     * Same configuration as createHceHistoryDialog, with the block-bitcard disclosure layout.
     */
    public static FullScreenDialogFragment createBlockBitcardDisclosureDialog() {
        return FullScreenDialogFragment.newInstance(4, 3.0f, false, false, false)
                .setTouchOutsideEnabled(false)
                .setLayoutResId(R.layout.dialog_explain_block_bitcard_disclosure)
                .addCancelButtonId(R.id.root)
                .setCancelableFlag(true);
    }

    /**
     * Creates a MessageDialog with one button text and listener, then makes it non-cancelable.
     */
    public static MessageDialog createInfoDialog(Context context, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        MessageDialog dialog = new MessageDialog.Builder().create(context, message, buttonText, onClickListener);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Builds the bit_new_dialog style with an optional header icon. Title, message and footer are
     * set only when non-null, and each button gets a fixed layout: colored for the primary, gray
     * for the secondary. Here the primary is added before the secondary, and no default OK is
     * supplied, so with both buttons null no action button is added.
     */
    public static ActionDialog createNewStyleDialog(Context context,
                                                    @DrawableRes int iconId,
                                                    String dialogTitle,
                                                    String dialogMsg,
                                                    @Nullable String footerText,
                                                    @Nullable DialogButton primaryButton,
                                                    @Nullable DialogButton secondaryButton,
                                                    final boolean showCloseButton) {

        ActionDialog.ActionDialogBuilder actionDialogBuilder = new ActionDialog.ActionDialogBuilder()
                .setContentLayout(context, R.layout.bit_new_dialog)
                .setThemeResId(R.style.CustomNewDialog)
                .setWidth(300)
                .setCloseButtonVisible(showCloseButton);

        // -1 means no header icon
        if (iconId != -1) {
            actionDialogBuilder.setHeaderIconResId(iconId);
        }

        if (dialogTitle != null) {
            actionDialogBuilder.setTitle(dialogTitle);
        }

        if (dialogMsg != null) {
            actionDialogBuilder.setMessage(dialogMsg);
        }

        if (footerText != null) {
            actionDialogBuilder.setFooter(footerText);
        }

        if (primaryButton != null) {
            // setLayoutResId changes the passed button object itself, so the same object reused
            // elsewhere keeps this layout.
            primaryButton.setLayoutResId(R.layout.dialog_base_color_btn);
            actionDialogBuilder.addButton(primaryButton);
        }

        if (secondaryButton != null) {
            secondaryButton.setLayoutResId(R.layout.dialog_base_gray_btn);
            actionDialogBuilder.addButton(secondaryButton);
        }

        final ActionDialog dialog = actionDialogBuilder.build(context);
        dialog.setCancelable(false);

        // The close-button wiring matches createColorfulTitleDialog and requires bit_new_dialog to
        // hold an ImageButton with id close_button.
        dialog.addOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                ImageButton closeButtonView = (ImageButton)dialog.findViewById(R.id.close_button);
                closeButtonView.setVisibility(showCloseButton? View.VISIBLE : View.GONE);
                closeButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Callback.onClick_ENTER(view);
                        try {
                            dialog.dismiss();
                        } finally {
                            Callback.onClick_EXIT();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Configured like createCreditCardDialog, but with the PIN layout, its own confirm id and
     * background drawable, and a show delay.
     */
    public static FullScreenDialogFragment createPinDialog() {

        return FullScreenDialogFragment.newInstance(8, 4f, false, false, true)
                .setLayoutResId(R.layout.full_dialog_pin)
                .addConfirmButtonId(R.id.full_pin_dialog_confirm)
                .setCancelableFlag(true)
                .setShowDelay(300)
                .setDialogHeight(R.drawable.sign_in_dialog_background);
    }

    /**
     * Same setup as createBaseBuilder plus the v_icon_with_circle_background icon, but it builds
     * and returns the dialog itself.
     */
    public static ActionDialog createIconDialog(Context context, String title, String body, @Nullable DialogButton dialogButton) {
        ViewGroup baseLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_base_layout, null, false);
        View closeButtonView = baseLayout.findViewById(R.id.close_button);
        if (closeButtonView != null) {
            closeButtonView.setVisibility(View.INVISIBLE);
        }
        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder()
                .setIconResId(R.drawable.v_icon_with_circle_background)
                .setTitle(TextUtils.isEmpty(title)? context.getString(R.string.dear_customer):title)
                .setMessage(body)
                .setContentView(baseLayout);

        if (dialogButton == null) {
            builder.addButton(new DialogButton(
                    context.getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }));
        } else {
            builder.addButton(dialogButton);
        }

        builder.setCancelable(false);

        return builder.build(context);
    }

    public static SuccessDialog createCustomDialog(Context context) {
        return new SuccessDialog.SuccessDialogCreator().build(context);
    }

    public static ActionDialog createStyledDialog(Context context, WalletLoadingDialog.LoadingType loadingType, Boolean haveTransitionWhenShowHide) {
        return new WalletLoadingDialog.Factory(loadingType, haveTransitionWhenShowHide).build(context);
    }

    /**
     * Single callback that handleConnectionError calls once the flow may go on, either at once or
     * after the error dialog's button.
     */
    public interface DialogActionListener {
        void onProceed();
    }

    /**
     * Builds the connection-error dialog on the internet_gradient background, with no footer and
     * no close button. The one button goes in as the secondary, so its non-empty text is kept and
     * no primary or default OK is added.
     */
    private static ActionDialog createInternetErrorDialog(@NonNull Context context, DialogFactory.ConnectionErrorType connectionErrorType, final DialogInterface.OnClickListener proceedListener) {

        String msg;
        // Only INTERNET_CONNECTION picks the first message; SYSTEM_TEST and a null type both fall
        // through to the second.
        if (connectionErrorType == ConnectionErrorType.INTERNET_CONNECTION) {
            msg = "\u05d1\u05e9\u05d1\u05d9\u05dc \u05dc\u05d4\u05de\u05e9\u05da \u05d1\u05ea\u05d4\u05dc\u05d9\u05da \u05d4\u05d7\u05dc\u05e3 \u05d0\u05ea \u05d4\u05d1\u05d9\u05d8\u05e8\u05e0\u05d8 \u05d1\u05de\u05db\u05e9\u05d9\u05e8 \u05dcPCAMP";
        } else {
            msg = "\u05d1\u05e9\u05d1\u05d9\u05dc \u05dc\u05d4\u05de\u05e9\u05da \u05d1\u05ea\u05d4\u05dc\u05d9\u05da \u05d4\u05d7\u05dc\u05e3 \u05d0\u05ea \u05d4\u05d1\u05d9\u05d8\u05e8\u05e0\u05d8 \u05d1\u05de\u05db\u05e9\u05d9\u05e8 SYSTEM";
        }

        DialogButton dialogButton = new DialogButton("\u05d4\u05d7\u05dc\u05e4\u05ea\u05d9, \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d4\u05de\u05e9\u05d9\u05da", proceedListener);

        return DialogFactory.createColorfulTitleDialog(context, R.drawable.internet_gradient, "\u05d1\u05d9\u05d8\u05e8\u05e0\u05d8 \u2708\ufe0e", msg, null, null, dialogButton, false);
    }

    /**
     * Shows the error dialog only when the app config mode is MODE_DEBUG; in any other mode it
     * calls onProceed at once with no UI. In debug mode onProceed runs only after the user taps
     * the dialog's button, which dismisses the dialog first.
     */
    public static void handleConnectionError(@NonNull Context context, ConnectionErrorType connectionErrorType, final DialogActionListener listener) {
        if (AppConfig.getInstance().getConfig().getMode() == BaseConfig.ConfigMode.MODE_DEBUG) {

            ActionDialog errorDialog = DialogFactory.createInternetErrorDialog(context, connectionErrorType, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // listener is called without a null check on both paths, so callers must pass
                    // one.
                    listener.onProceed();
                }
            });
            errorDialog.show();
        } else {
            listener.onProceed();
        }
    }
}
