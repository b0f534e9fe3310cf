/*
 * Attaches one shared fragment lifecycle callback to an activity's framework
 * android.app.FragmentManager, and detaches it again. The calls only act on Android 8.0 (API 26)
 * or newer, where the framework FragmentManager offers lifecycle callbacks; below that, both
 * return false after the null checks. The callback is created once from the first dispatcher and
 * kept in a weak reference, which is separate from the androidx one. Both methods are static
 * synchronized and turn any Throwable into a false result.
 */
package com.soltefen.mobile.fragmenthook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import com.soltefen.mobile.lifecycle.FragmentLifecycleCallbacks;
import com.soltefen.mobile.lifecycle.FragmentEventDispatcher;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.ref.WeakReference;

public class PlainFragmentHooks {

    public static final Logger LOGGER = LogFactory.getLogger(PlainFragmentHooks.class);
    /**
     * Kept apart from the androidx hook's reference, so each fragment manager type has its own
     * callback instance.
     */
    public static WeakReference<Object> listenerRef = new WeakReference<>(null);

    static {
        if (PlainFragmentHooks.class.equals(1)) {
            Activity activity = new Activity();
            FragmentEventDispatcher dispatcher = new FragmentEventDispatcher();
            register(activity, dispatcher);
            unregister(new Activity());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public synchronized static boolean unregister(Activity activity) {
        boolean res = false;

        if (activity == null) {
            LOGGER.log('d',"Failed to Unregister plain fragment life cycle callbacks ," +
                    "activity == null ");
            return false;
        }

        // Below API 26 the method skips everything and returns false, even for a valid activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Object obj = listenerRef.get();
                // A cleared or unset reference returns false without touching the fragment
                // manager.
                if (obj != null) {
                    FragmentLifecycleCallbacks fragmentLifecycleCallback = (FragmentLifecycleCallbacks) obj;
                    LOGGER.log('d',
                            "trying to Unregister plain fragment life cycle " +
                                    "callbacks ,activity: %s",
                            activity.getLocalClassName());
                    // Unlike the androidx hook, no cast is needed, because every Activity has a
                    // framework fragment manager.
                    final FragmentManager fragmentManager = activity.getFragmentManager();
                    if(fragmentManager != null) {
                        fragmentManager
                                .unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback);
                        // res is true only when the unregister call returned without throwing.
                        res = true;
                    }
                }
            } catch (Throwable t) {
                LOGGER.log('i',
                        "Could not unregister V4 fragment life cycle callbacks ," +
                                "activity: %s",
                        activity.getLocalClassName());
            }
        }

        return res;
    }

    /**
     * Does nothing below Android 8.0.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public synchronized static boolean  register(Activity activity, FragmentEventDispatcher coordinator) {
        // Returns true only when the callback was handed to a non-null framework fragment manager
        // on API 26 or newer.
        boolean res = false;

        if (activity == null) {
            LOGGER.log('d',
                    "Failed to register plain fragment life cycle callbacks , activity == null");
            return false;
        }

        // Checked before the version test, so a null dispatcher returns false on every API level.
        if (coordinator == null) {
            LOGGER.log('w',"Can't hook activity as fragment coordinator is null");
            return false;
        }

        LOGGER.log('d',
                "trying to register androidx fragment life cycle callbacks, activity: %s",
                activity.getLocalClassName());

        // The framework lifecycle callback registration exists only from API 26, so older devices
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                LOGGER.log('d',
                        "trying to register plain fragment life cycle callbacks, activity: %s",
                        activity.getLocalClassName());

                FragmentLifecycleCallbacks fragmentLifecycleCallback;
                Object obj = listenerRef.get();
                // A live stored callback is reused, and the coordinator passed now is ignored.
                if(obj != null) {
                    fragmentLifecycleCallback = (FragmentLifecycleCallbacks)obj;
                }
                else {
                    fragmentLifecycleCallback  = new FragmentLifecycleCallbacks(coordinator);
                    // Replaces the shared reference, so unregister later targets this new
                    // instance.
                    listenerRef = new WeakReference<>(fragmentLifecycleCallback);
                }

                final FragmentManager fragmentManager = activity.getFragmentManager();
                if(fragmentManager != null){
                    fragmentManager
                        .registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, true);
                    res = true;
                }
            } catch (Throwable t) {
                LOGGER.log('i',
                        "Could not register plain fragment life cycle callbacks ," +
                                "activity: %s",
                        activity.getLocalClassName());
            }
        }
        return res;
    }
}
