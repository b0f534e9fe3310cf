/*
 * Combines the androidx and framework fragment hooks into one register and one unregister call.
 * The androidx hook runs only when forceFragments is set, and the framework hook runs only on API
 * 26 or newer. Each hook is called through DeviceCapabilities.invoke, and the boolean results are
 * ORed together. Both methods are static synchronized.
 */
package com.soltefen.mobile.fragmenthook;

import android.app.Activity;
import android.os.Build;

import com.soltefen.mobile.diagnostics.DeviceCapabilities;
import com.soltefen.mobile.lifecycle.FragmentEventDispatcher;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public class SupportFragmentHooks {

    public static final Logger LOGGER = LogFactory.getLogger(SupportFragmentHooks.class);

    static {
        if (SupportFragmentHooks.class.equals(1)) {
            Activity activity = new Activity();
            FragmentEventDispatcher dispatcher = new FragmentEventDispatcher();
            register(activity, dispatcher, true);
            unregister(new Activity(), true);
        }
    }

    /**
     * Returns true when at least one hook reports success; a null result from invoke counts as no
     * success.
     */
    public synchronized static boolean register(Activity activity, FragmentEventDispatcher coordinator, boolean forceFragments) {
        if (activity == null) {
            LOGGER.log('d',"Failed to register androidx fragment life cycle callbacks , activity == null");
            return false;
        }

        // A null coordinator is rejected before either hook runs, so neither hook is tried.
        if (coordinator == null) {
            LOGGER.log('w',"Can't hook activity as fragment coordinator is null");
            return false;
        }
        LOGGER.log('d',
                "trying to register androidx fragment life cycle callbacks, activity: %s",
                activity.getLocalClassName());
        boolean hookSucceeded = false;
        Object result;

        // The assignment inside the condition lets a null invoke result skip the cast, which would
        // throw on null. When forceFragments is false, invoke is never called.
        if (forceFragments && null != (result = DeviceCapabilities.invoke(AndroidxFragmentHooks.class, activity, coordinator))) {
            hookSucceeded = (boolean) result;
        }

        // On Android 8.0 or newer the android.app.FragmentManager hook can be loaded
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != (result = DeviceCapabilities.invoke(PlainFragmentHooks.class, activity, coordinator))) {
                // The results are ORed. For example, androidx false and framework true gives true,
                // while both null gives false.
                hookSucceeded |= (boolean) result;
            }
        }
        return hookSucceeded;
    }

    /**
     * Mirrors register: a success of either hook is reported.
     */
    public synchronized static boolean unregister(Activity activity, boolean forceFragments) {

        if (activity == null) {
            LOGGER.log('d',"Failed to Unregister androidx fragment life cycle callbacks ," +
                    "activity == null ");
            return false;
        }

        boolean hadFragments = false;
        Object result;

        // Takes no coordinator, because unregistering only needs the stored callbacks.
        if (forceFragments && null != (result = DeviceCapabilities.invoke(AndroidxFragmentHooks.class, activity))) {
            hadFragments = (boolean) result;
        }

        // On Android 8.0 or newer the android.app.FragmentManager hook can be loaded
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != (result = DeviceCapabilities.invoke(PlainFragmentHooks.class, activity))) {
                // Same combination as in register. If androidx returns true and the framework hook
                // returns null, the result is true.
                hadFragments |= (boolean) result;
            }
        }
        return hadFragments;
    }
}
