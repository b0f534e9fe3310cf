package com.soltefen.mobile.fragmenthook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.soltefen.mobile.diagnostics.DeviceCapabilities;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.touch.DelegatingTouchListener;
import com.soltefen.mobile.touch.GestureDetectorFactory;
import com.soltefen.mobile.touch.TouchWindowCallback;
import com.soltefen.mobile.lifecycle.FragmentEventDispatcher;
import com.soltefen.mobile.lifecycle.Listeners.AttachListener;
import com.soltefen.mobile.lifecycle.Listeners.ObjectUpdateListener;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.tasks.TaskScheduler;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Installs touch tracking on activity windows, plain windows, popup windows and popup decor views,
 * and removes it from windows.
 */
public class ViewHooker {

    public static final Logger LOGGER = LogFactory.getLogger(ViewHooker.class);

    /**
     * If set to true then fragment lifecycle callbacks are also registered for hooked activities.
     */
    public final boolean registerFragments, forceFragments;
    /**
     * Creates the detectors used by the {@link DelegatingTouchListener} and {@link TouchWindowCallback}
     */
    public final GestureDetectorFactory detectorFactory;
    /**
     * Used to resolve private field values using reflection in runtime
     */
    public final DeviceCapabilities resolver;
    /**
     * Listens to changes in focus
     */
    public final ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    /**
     * Passed to every hooked window callback
     */
    public AttachListener focusCallback;
    /**
     * Passed to hooked window callbacks and notified when a hooked popup window is dismissed
     */
    public ObjectUpdateListener dismissCallback;

    public ViewHooker(GestureDetectorFactory detectorFactory,ViewTreeObserver.OnGlobalFocusChangeListener focusListener, boolean enableFragmentTracking) {
        this(detectorFactory, DeviceCapabilities.getInstance(),focusListener,enableFragmentTracking);
    }

    public ViewHooker(GestureDetectorFactory detectorFactory, DeviceCapabilities resolver,ViewTreeObserver.OnGlobalFocusChangeListener focusListener, boolean enableFragmentTracking) {
        this(detectorFactory, resolver,focusListener,enableFragmentTracking,true);
    }

    public ViewHooker(GestureDetectorFactory detectorFactory, DeviceCapabilities resolver, ViewTreeObserver.OnGlobalFocusChangeListener focusListener, boolean enableFragmentTracking, boolean forceFragmentTracking) {
        this.detectorFactory = detectorFactory;
        this.resolver = resolver;
        this.focusListener = focusListener;
        this.registerFragments = enableFragmentTracking;
        this.forceFragments = forceFragmentTracking;
    }

    private void logWindowHook(Window window, String windowId) {
        LOGGER.log('d',
                "Hooking window [Window:%s; debugName:%s; callBack:%s]", window, windowId, window.getCallback());
    }

    /**
     * Wraps the existing callback instead of replacing it, so the app keeps receiving its own
     * window events.
     */
    private void hookWindow(Window window, String windowId, ContentViewProvider contentViewProvider) {

        if (LOGGER.isDebugEnabled()) {
            logWindowHook(window, windowId);
        }
        final View decorView = window.getDecorView();
        if(decorView != null)
        decorView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        Window.Callback originalCallback = window.getCallback();

        // Detect when the user touches a UI element in the window
        TouchWindowCallback windowCallback = new TouchWindowCallback(originalCallback,
                detectorFactory.createDetector(window.getContext(),contentViewProvider), windowId, window.hashCode());
        // The field is read once into a local so a concurrent setter cannot turn it null between
        // the check and the use.
        ObjectUpdateListener dismissCallback = this.dismissCallback;
        if (dismissCallback != null) {
            windowCallback.addWindowListener(dismissCallback);
        }
        AttachListener focusCallback = this.focusCallback;
        if (focusCallback != null) {
            windowCallback.addKeyListener(focusCallback);
        }
        // Set last, after all listeners are attached, so the window never runs a partially
        // configured callback.
        window.setCallback(windowCallback);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.logViewHierarchy(contentViewProvider.getRootView());
        }
    }

    /**
     * Throws HookException when there is no content view, because no touch listener can be
     * attached without one.
     */
    private void validatePopup(Object obj, View popupContent) {
        LOGGER.log('d',"about to hook popup window %s", obj);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.logClassHierarchy(obj.getClass());
        }

        if (popupContent == null) {
            throw new HookException(String.format("Popup window %s does not have content view, can't set touch listener", obj));
        }
    }

    /**
     * Set the activity's window callback to the tracking wrapper {@link TouchWindowCallback}.
     * If fragment tracking is enabled, it will also register to the activity fragment events.
     * If the activity's window is already tracked, then it will not set the callback.
     *
     * @param activity the activity containing the target window
     * @param provider used to supply the {@link TouchWindowCallback} with activity specific data
     * @return true if successfully attached the tracking callback to the activity window
     */
    private boolean hookActivity(Activity activity, ContentViewProvider provider, FragmentEventDispatcher fragmentFlowCoordinator) {
        LOGGER.log('d',"hookActivity : %s", activity.getLocalClassName());
        Window window = activity.getWindow();

        // Skips windows whose callback is already a TouchWindowCallback; without this check each
        // call would stack another wrapper.
        if (isWindowHooked(window)) {
            LOGGER.log('w',
                    "Examplecorp callback already set, Skipping setting window callback for activity %s", activity.getLocalClassName());
            return false;
        }
        // Fragment callbacks are registered before the window is wrapped.
        if (registerFragments) {
            DeviceCapabilities.invoke(SupportFragmentHooks.class, activity, fragmentFlowCoordinator , forceFragments);
        }
        hookWindow(window, activity.getLocalClassName(), provider);
        return true;
    }

    /**
     * Attach a {@link DelegatingTouchListener} to the given view.
     *
     * @param view     the view to which the touch listener will be attached
     * @param provider used to supply the {@link DelegatingTouchListener} with activity specific data
     * @return true if the view has been successfully hooked
     */
    private boolean hookView(View view, ContentViewProvider provider) {
        validatePopup(view, provider.getRootView());

        // Reads the view's existing touch listener through reflection so it can be wrapped; that
        // listener is null when either field is absent.
        Object touchInfo = resolver.getField(view, View.class.getName(), "mListenerInfo");
        View.OnTouchListener touchListener = null;
        if (touchInfo != null) {
            touchListener = (View.OnTouchListener) resolver.getField(touchInfo, touchInfo.getClass().getName(),
                    "mOnTouchListener");
        }
        view.setOnTouchListener(new DelegatingTouchListener(detectorFactory.createDetector(view.getContext(),provider), touchListener));

        return true;
    }

    private boolean isWindowHooked(Window window) {
        return window != null && window.getCallback() instanceof TouchWindowCallback;
    }

    /**
     * Attach {@link DelegatingTouchListener} and can hook {@link DismissListenerWrapper}
     * to the PopupWindow to register when the PopupWindow has been dismissed
     *
     * @param popupWindow popup window to hook
     * @param provider provides info about popup window within the activity
     * @return true if successfully attached DelegatingTouchListener, false if already attached
     */
    private boolean hookPopup(PopupWindow popupWindow, ContentViewProvider provider) {
        View contentView = provider.getRootView();
        validatePopup(popupWindow, contentView);

        View.OnTouchListener touchListener = (View.OnTouchListener) resolver.getField(popupWindow, PopupWindow.class.getName(),
                "mTouchInterceptor");

        // A wrapped interceptor means the popup is already hooked; hooking again would chain
        // wrappers.
        if (touchListener instanceof DelegatingTouchListener) {
            LOGGER.log('d',"Popup window %s already hooked", popupWindow);
            return false;
        }

        if (touchListener == null) {
            LOGGER.log('d',"Popup window %s does not have an on touch listener", popupWindow);
        } else {
            LOGGER.log('d',"Wrapping popup window touch listener %s", touchListener);
        }

        popupWindow.setTouchInterceptor(new DelegatingTouchListener(detectorFactory.createDetector(contentView.getContext(),provider), touchListener));

        // The dismiss listener is wrapped only on API 27 (O_MR1) and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            PopupWindow.OnDismissListener dismissListener = (PopupWindow.OnDismissListener) resolver.getField(popupWindow, PopupWindow.class.getName(), "mOnDismissListener");

            // The wrapper check stops a second wrapper from being added when this runs twice.
            if (!(dismissListener instanceof DismissListenerWrapper)) {
                popupWindow.setOnDismissListener(new DismissListenerWrapper(popupWindow, dismissListener, dismissCallback));
            }

            if (dismissListener == null) {
                LOGGER.log('d',"Popup window %s does not have dismiss listener", popupWindow);
            } else {
                LOGGER.log('d',"wrapping popup window dismiss listener %s", dismissListener);
            }
        }
        return true;
    }

    /**
     * Checks whether the given object is the PopupDecorView of a popup window.
     */
    public static boolean isPopupDecorView(Object obj) {
        // Matched by simple class name, so any class named PopupDecorView matches, whatever its
        // package.
        return obj != null && obj.getClass().getSimpleName().equals("PopupDecorView");
    }

    /**
     * Attempts to remove the tracking {@link Window.Callback} from the window if set.
     * If fragment tracking is enabled and the window has an {@link Activity} set as it's context
     * then it will also unregister the activity's fragment callbacks
     *
     * @param window the window to remove the callback from
     * @return true if successfully removed, false otherwise
     */
    public boolean unhookWindow(Window window) {
        // Restores the original callback only when ours is installed, so other wrappers are left
        // untouched.
        if (isWindowHooked(window)) {
            if (registerFragments && window.getContext() instanceof Activity) {
                DeviceCapabilities.invoke(SupportFragmentHooks.class, (Activity) window.getContext(), forceFragments);
            }
            TouchWindowCallback callback = (TouchWindowCallback) window.getCallback();
            window.setCallback(callback.getDelegate());
            if(window.getDecorView()!= null)
            window.getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
            return true;
        }
        return false;
    }

    /**
     * Maps an activity to its window and a window to the Dialog that owns it, looking through our
     * wrapper; anything else is returned unchanged.
     */
    public Object unwrap(Object obj) {
        if (obj instanceof Activity) {
            return ((Activity) obj).getWindow();
        }

        if (obj instanceof Window) {
            Window.Callback windowCallback = ((Window) obj).getCallback();
            if (windowCallback instanceof Dialog) {
                obj = windowCallback;
            }
            if (windowCallback instanceof TouchWindowCallback) {
                windowCallback = ((TouchWindowCallback) windowCallback).getDelegate();
                if (windowCallback instanceof Dialog) {
                    obj = windowCallback;
                }
            }
        }
        return obj;
    }

    public void setFocusCallback(AttachListener callback) {
        focusCallback = callback;
    }

    public void setDismissCallback(ObjectUpdateListener callback) {
        dismissCallback = callback;
    }

    public boolean isActivityHooked(Activity activity) {
        return activity != null && isWindowHooked(activity.getWindow());
    }

    /**
     * Returns false for an already hooked window and for unsupported target types.
     */
    public boolean hook(Object target, ContentViewProvider provider, EventSink eventSink, TaskScheduler scheduler, FragmentEventDispatcher fragmentFlowCoordinator) {
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            LOGGER.log('d',"About to hook activity %s", activity.getLocalClassName());
            return hookActivity(activity, provider, fragmentFlowCoordinator);
        }
        if (target instanceof Window) {
            Window targetWindow = (Window) target;
            if (!isWindowHooked(targetWindow)) {
                LOGGER.log('d',"About to hook window %s", targetWindow);
                Window.Callback originalCallback = targetWindow.getCallback();
                String windowId = originalCallback != null ? originalCallback.getClass().getSimpleName() : "";
                hookWindow(targetWindow, windowId, provider);
                return true;
            }
        }
        if (target instanceof PopupWindow) {
            return hookPopup((PopupWindow) target, provider);
        }
        if (isPopupDecorView(target)) {
            // Assumes the decor view is a FrameLayout whose first child holds the popup content.
            View view = ((FrameLayout) target).getChildAt(0);
            return hookView(view, provider);
        }
        return false;
    }

    /**
     * A Set, so an activity that is both the window context and the dialog owner is listed once.
     */
    public Collection<Activity> getOwnerActivities(Window window) {
        if (window == null) {
            return Collections.emptyList();
        }

        Set<Activity> owners = new HashSet<>();
        if (window.getContext() instanceof Activity) {
            owners.add((Activity) window.getContext());
        }

        Object dialog = unwrap(window);
        if (dialog instanceof Dialog) {
            Activity owner = ((Dialog) dialog).getOwnerActivity();
            if (owner != null) {
                owners.add(owner);
            }
        }

        return owners;
    }

    /**
     * Only windows can be unhooked; every other target returns false.
     */
    public boolean unhook(Object target) {
        if (target instanceof Window) {
            Window windowTarget = (Window) target;
            return unhookWindow(windowTarget);
        }
        return false;
    }
}
