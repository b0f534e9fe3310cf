/*
 * Picks a PermissionChecker by platform level and supplies the two implementations. On API 23 and
 * above, the checker reads the app's own grant through the Context and requests a permission
 * through whatever activity ViewStackTracker reports on top. Below that level, permissions are
 * fixed at install, so both checking and requesting just query PackageManager. Each check logs its
 * outcome through the shared class logger.
 */
package com.soltefen.mobile.viewstack;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public class Permissions {

    public static final Logger logger = LogFactory.getLogger(Permissions.class);

    public static Logger getLogger(){
        return logger;
    }

    public static PermissionChecker create(Context context) {
            // The runtime-permission methods used by the Marshmallow checker exist only from API
            // 23, hence this branch; the tracker singleton is the one shared with the rest of the
            // view-stack code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return new MarshmallowPermissionChecker(context,ViewStackTracker.getInstance());
            } else {
                return new LegacyPermissionChecker(context);
            }
    }

    public static class LegacyPermissionChecker implements PermissionChecker {

        public Context context;

        public LegacyPermissionChecker(Context context) {
            this.context = context;
        }

        @Override
        public boolean checkPermission(String permission) {
            return isPermissionGranted(permission);
        }

        @Override
        public boolean isPermissionGranted(String permission) {
            boolean supported;
            try {
                PackageManager packageManager = context.getPackageManager();
                // A missing PackageManager counts as not granted, and a NullPointerException, for
                // example from a null context, is caught below and also mapped to false.
                supported = packageManager != null && packageManager.checkPermission(permission, context
                                .getPackageName()) == PackageManager.PERMISSION_GRANTED;
            } catch (NullPointerException wasNulled) {
                getLogger().log('e', "exception %s when trying to check for permission %s access", wasNulled.getMessage(), permission);
                supported = false;
            }
            getLogger().log('i', "Permission %s supported %b", permission, supported);
            return supported;
        }
    }

    public static class MarshmallowPermissionChecker implements PermissionChecker {

        public Context context;
        public ViewStackTracker activityProvider;

        public MarshmallowPermissionChecker(Context context, ViewStackTracker activityProvider) {
            this.context = context;
            this.activityProvider = activityProvider;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public boolean checkPermission(String permission) {
            // The request needs an activity, taken from the most recent stack element that has
            // one; without any, nothing is requested and false is returned.
            final Activity activity = activityProvider.getTopActivity();
            if (activity != null) {
                String[] permissions = new String[1];
                permissions[0] = permission;
                // The request is asynchronous with request code 0, so true only means the system
                // was asked to prompt, not that the permission was granted.
                activity.requestPermissions(permissions, 0);
                return true;
            }
            return false;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public boolean isPermissionGranted(String permission) {
            boolean supported  = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            getLogger().log('i', "Permission %s supported %b", permission, supported);
            return supported;
        }
    }
}
