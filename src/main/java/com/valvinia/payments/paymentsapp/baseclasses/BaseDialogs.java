package com.valvinia.payments.paymentsapp.baseclasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page: the forced-update screens (this app) and the screens that need the
 * web-view package installed (that package).
 */
public final class BaseDialogs {

    private BaseDialogs() {
    }

    /** Opens the given store page, or this app's own one when storeUri is null. */
    public static void openStore(Context context, String storeUri) {
        openStore(context, storeUri, -1, null);
    }

    /**
     * Opens storeUri, else the store page of packageName (this app's package when null). From an
     * activity with a requestCode of 0 or more, the result comes back to that activity.
     */
    public static void openStore(Context context, String storeUri, int requestCode, String packageName) {
        if (context == null) {
            return;
        }
        String target = packageName != null ? packageName : context.getPackageName();
        Uri uri = Uri.parse(storeUri != null ? storeUri : "market://details?id=" + target);
        try {
            start(context, new Intent(Intent.ACTION_VIEW, uri), requestCode);
        } catch (ActivityNotFoundException noStore) {
            // No store app on the device: the same page on the web.
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + target)), requestCode);
        }
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
