/*
 * Shows error dialogs for failed server calls. showError logs the error code and message, then
 * chooses the dialog text and button actions from the error's severity and code. createErrorDialog
 * turns up to two NamedRunnable actions into the dialog's buttons. Restart-type errors and
 * security codes replace the caller's actions with a single button that reinitialises the app
 * through PaymentsApp.
 */
package com.valvinia.payments.paymentsapp.errors2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;
import com.valvinia.payments.paymentsapp.utils.AppLogger;

public class ErrorHandler {
    /**
     * The first action drives the negative button, which is always present, and the second drives
     * the optional positive button; any action past index 1 is ignored. For example, actions named
     * "Retry" and "Back" give a "Retry" negative button and a "Back" positive one.
     */
    private static Dialog createErrorDialog(final Context context, String message, final NamedRunnable... actions) {

        // The close string is the label unless there is an action whose name is not empty.
        String negativeButtonText = context.getString(R.string.dialog_close);
        if (hasActions(actions) && !TextUtils.isEmpty(actions[0].name) && context != null){
            negativeButtonText = actions[0].name;
        }

        // With no actions this button only dismisses the dialog; otherwise the first action runs
        // before the dismissal.
        DialogButton negativeButton = new DialogButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (hasActions(actions)) {
                    actions[0].execute();
                }
                dialog.dismiss();
            }
        });

        DialogButton positiveButton = null;
        // A single action produces no positive button, so null is passed on to the factory.
        if (hasActions(actions) && actions.length > 1) {
            String positiveButtonText = context.getString(R.string.dialog_cancel);
            if (!TextUtils.isEmpty(actions[1].name)) {
                positiveButtonText = actions[1].name;
            }
            positiveButton = new DialogButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    actions[1].execute();
                    dialog.dismiss();
                }
            });
        }

        return DialogFactory.createBaseDialog(context, null, message, false, positiveButton, negativeButton);
    }

    /**
     * Only logs a warning when either the error object or the context is null.
     */
    public static void showError(Context context, DefaultRestError errorObj, final NamedRunnable... actions) {
        if (errorObj != null && context != null) {
            // The message code wins over the return code: with a null message code and a return
            // code of 401, errorCode is 401.
            int errorCode = (errorObj.getMessageCode() != null) ? errorObj.getMessageCode() : errorObj.getReturnCode();
            AppLogger.error("ErrorManager", "error[" + errorCode + "]: " + errorObj.getMessageException());

            // Severity "R", in either case, bypasses the code switch and ignores the caller's
            // actions.
            if (errorObj.getSeverity() != null && ("R".equals(errorObj.getSeverity().toUpperCase()))) {
                Dialog dialog = createErrorDialog(context, errorObj.getMessageException(), new NamedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PaymentsApp.getInstance().initApp();
                    }
                }));
                dialog.show();
            } else {
                Dialog dialog;
                // Codes 8 and 297, and any code not listed, all show the server message with the
                // caller's actions; only 401 and 131 behave differently.
                switch (errorCode) {
                    case 8:
                        dialog = createErrorDialog(context, errorObj.getMessageException(), actions);
                        // A finishing Activity gets no dialog; any other context shows it
                        // unconditionally.
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing())
                                dialog.show();
                        } else
                            dialog.show();
                        break;
                    case 401:
                    case 131:
                        // Security codes show a fixed local string instead of the server message.
                        dialog = createErrorDialog(context, context.getString(R.string.cyber_security_error), new NamedRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PaymentsApp.getInstance().initApp();
                            }
                        }));
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing())
                                dialog.show();
                        } else
                            dialog.show();
                        break;
                    case 297:
                    default:
                        dialog = createErrorDialog(context, errorObj.getMessageException(), actions);
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing())
                                dialog.show();
                        } else
                            dialog.show();
                        break;
                }
            }
        } else {
            AppLogger.warn("ErrorManager", "No error object provided");
        }
    }

    /**
     * Treats a null varargs array the same as an empty one.
     */
    private static boolean hasActions(NamedRunnable[] actions) {
        return actions != null && actions.length > 0;
    }
}
