package com.valvinia.payments.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Helpers for checking and explaining runtime permissions declared in Permission.
 */
public class PermissionUtils {
    public interface RequestCodeCallback {
        void onPermissionResult(int requestCode);
    }

    public interface BooleanResultCallback {
        void onResult(Boolean success);
    }

    /**
     * Determine if rationale dialog should be displayed to the user
     *
     * @param permission The permission
     * @return True if display is allowed, false otherwise
     */
    public static boolean shouldShowPermissionRationale(Activity activity, Permission permission) {

        // Up to API 22 permissions are granted at install, so no rationale is ever needed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.getPermissionName())) {
            return true;
        }

        return false;
    }

    /**
     * @param context        An instance of context
     * @param permissionName The permission
     * @return Check if this permission is granted to the application
     */
    public static boolean isPermissionGranted(Context context, Permission permissionName) {
        // Up to API 22 every declared permission counts as granted at install time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permissionName.getPermissionName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Create intent for starting app settings
     *
     * @param context An instance of context
     * @return intent for starting app settings
     */
    public static Intent createAppSettingsIntent(Context context) {
        // Opens this app's own details page in system settings, where the user can grant a
        // permission denied permanently.
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        // No-history and exclude-from-recents keep the settings screen off the back stack and the
        // recents list once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return i;
    }

}
