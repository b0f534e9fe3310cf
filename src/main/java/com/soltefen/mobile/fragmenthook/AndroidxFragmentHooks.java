/*
 * Attaches one shared androidx fragment lifecycle callback to an activity's support fragment
 * manager, and detaches it again. register builds the callback from the given dispatcher only when
 * listenerRef holds nothing, stores it there, and registers it with the activity; unregister
 * removes whatever callback listenerRef still holds. Both methods are static synchronized, so the
 * check-and-create on listenerRef cannot interleave between threads. Both catch every Throwable
 * and report false instead of propagating it.
 */
package com.soltefen.mobile.fragmenthook;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.soltefen.mobile.lifecycle.AndroidXFragmentLifecycleCallbacks;
import com.soltefen.mobile.lifecycle.FragmentEventDispatcher;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.ref.WeakReference;

public class AndroidxFragmentHooks {

    public static final Logger LOGGER = LogFactory.getLogger(AndroidxFragmentHooks.class);
    /**
     * Held weakly, so once nothing else strongly references the callback it can be cleared, and
     * the next register builds a fresh one. While it is still set, the dispatcher passed to later
     * register calls is ignored.
     */
    public static WeakReference<Object> listenerRef = new WeakReference<>(null);
    static {
        if (AndroidxFragmentHooks.class.equals(1)) {
            Activity activity = new Activity();
            FragmentEventDispatcher dispatcher = new FragmentEventDispatcher();
            register(activity, dispatcher);
            unregister(new Activity());
        }
    }


    @SuppressWarnings("unchecked")
    public synchronized static boolean unregister(Activity activity) {
        boolean res = false;

        if (activity == null) {
            LOGGER.log('d',"Failed to Unregister androidx fragment life cycle callbacks ," +
                    "activity == null ");
            return false;
        }

        LOGGER.log('d',
                "trying to Unregister androidx fragment life cycle callbacks ,activity: %s",
                activity.getLocalClassName());

        try {
            // A cleared or never-set reference means there is nothing to remove, and the method
            // returns false.
            Object obj = listenerRef.get();
            if (obj != null) {
                AndroidXFragmentLifecycleCallbacks fragmentLifecycleCallback = (AndroidXFragmentLifecycleCallbacks) obj;
                // A plain Activity that is not a FragmentActivity throws ClassCastException here;
                // the catch below turns that into a false result.
                final FragmentManager fragmentManager = ((FragmentActivity) activity)
                        .getSupportFragmentManager();
                if(fragmentManager !=null) {
                    LOGGER.log('i',"Unregistering androidX fragment lifecycle listener %s from activity %s",
                                    fragmentLifecycleCallback,
                                    activity.getLocalClassName());
                    // res becomes true only after this call returns; a throw here skips to the
                    // catch and leaves res false.
                    fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback);
                    res = true;
                }
            }
            else {
                LOGGER.log('d',
                        "Activity %s does not have fragment listener, not unregistering",
                        activity.getLocalClassName());
            }
        } catch (Throwable t) {
            LOGGER.log('i',
                    "Could not unregister androidx fragment life cycle callbacks ," +
                            "activity: %s",
                    activity.getLocalClassName());
        }

        return res;
    }

    public synchronized static boolean register(Activity activity, FragmentEventDispatcher eventDispatcher) {
        boolean res = false;
        if (activity == null) {
            LOGGER.log('d',"Failed to register androidx fragment life cycle callbacks , activity == null");
            return false;
        }

        if (eventDispatcher == null) {
            LOGGER.log('w',"Can't hook activity as fragment coordinator is null");
            return false;
        }
        LOGGER.log('d',
                "trying to register androidx fragment life cycle callbacks, activity: %s",
                activity.getLocalClassName());

        try {
            AndroidXFragmentLifecycleCallbacks fragmentLifecycleCallback;
            // Reusing the stored callback means every hooked activity reports to the dispatcher
            // that created it, not to the one passed in now.
            Object obj = listenerRef.get();
            if (obj != null) {
                fragmentLifecycleCallback = (AndroidXFragmentLifecycleCallbacks) obj;
            } else {
                fragmentLifecycleCallback = new AndroidXFragmentLifecycleCallbacks(eventDispatcher);
                // Replaces the static reference, so unregister on any activity afterwards targets
                // this instance.
                listenerRef = new WeakReference<>(fragmentLifecycleCallback);
            }
            final FragmentManager fragmentManager = ((FragmentActivity) activity)
                    .getSupportFragmentManager();
            if(fragmentManager != null) {
                // The true flag makes the callback also receive events for child fragments nested
                // inside the activity's fragments.
                fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback,true);

                LOGGER.log('i',"registered androidx fragment life cycle callbacks!! " + ",activity: %s",
                        activity.getLocalClassName());
                res = true;
            }
            else {
                LOGGER.log('i',"Fragment activity %s wasn't hooked as fragment manager is null", activity.getLocalClassName());
            }
        } catch (Throwable t) {
            LOGGER.log('i',
                    "Could not register androidx fragment life cycle callbacks ..,activity: %s",
                    activity.getLocalClassName());
        }
        return res;
    }
}
