/*
 * Hooks the window callbacks of activities and other window roots, and keeps the ViewStackTracker
 * in step with the windows it knows about. Activities are hooked from three paths: ActivityLoaded
 * events on the event bus, onActivityResumed and onActivityStarted. onInit and popup dismissal
 * instead rescan every window root through verifyNewRoots and rebuild the whole view stack.
 * onActivityCreated, onUpdate and onRelease drop single elements, mostly keyed by hash code. The
 * shared monitoring flag gates all of this: onStop clears it, after which shouldHook unhooks
 * windows lazily instead of hooking them. One lock guards element creation, hooking and pushing
 * for activities.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.touch.TouchWindowCallback;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.tasks.TaskScheduler.ExecutionMode;
import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.viewstack.ViewElementFactory;
import com.soltefen.mobile.viewstack.ViewStackTracker;
import com.soltefen.mobile.viewstack.WindowTypeProvider.WindowType;
import com.soltefen.mobile.fragmenthook.HookException;
import com.soltefen.mobile.fragmenthook.HookTarget;
import com.soltefen.mobile.viewstack.hook.RootResolver;
import com.soltefen.mobile.fragmenthook.ViewHooker;
import com.soltefen.mobile.fragmenthook.WindowLayoutTracker;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;

public class WindowCallbackHook implements ActivityListener {

    public static final Logger logger = LogFactory.getLogger(WindowCallbackHook.class);
    public final ViewHooker windowHooker;
    public final RootResolver rootResolver;
    public final ViewStackTracker viewStack;
    public final WindowLayoutTracker activityWindowHandler;
    public final SensitiveDataManager sensitivityChecker;
    public final EventSink eventBus;
    public final TaskScheduler taskScheduler;
    /**
     * Serializes createElement, hook and pushElement between hookActivity and onActivityStarted;
     * verifyNewRoots rebuilds the view stack without taking it.
     */
    public final Object lock = new Object();
    public final ViewElementFactory elementFactory;
    public final FragmentEventDispatcher fragmentDispatcher;
    /**
     * Volatile so a clear in onStop is seen by callbacks running on other threads; nothing in this
     * class sets it back to true, so once stopped this instance stays stopped.
     */
    public volatile boolean monitoring = true;

    public WindowCallbackHook(ViewStackTracker viewStack,
                              ViewHooker windowHooker,
                              RootResolver rootResolver,
                              Listeners.AttachListener attachListener,
                              WindowLayoutTracker activityWindowHandler,
                              final SensitiveDataManager sensitivityChecker,
                              final EventSink eventBus,
                              final TaskScheduler taskScheduler,
                              final ViewElementFactory elementFactory,
                              final FragmentEventDispatcher fragmentDispatcher) {

        this.windowHooker = windowHooker;
        this.rootResolver = rootResolver;
        this.viewStack = viewStack;
        this.activityWindowHandler = activityWindowHandler;
        this.sensitivityChecker = sensitivityChecker;
        this.eventBus = eventBus;
        this.taskScheduler = taskScheduler;
        this.elementFactory =  elementFactory;
        this.fragmentDispatcher = fragmentDispatcher;

        // Both hooker callbacks are registered in the constructor, before any hooking path in this
        // object can run.
        windowHooker.setFocusCallback(attachListener);
        windowHooker.setDismissCallback(this);
        eventBus.register(EventSink.EventType.ActivityLoaded, new EventSink.EventHandler(){
            @Override
            public void onEvent(EventData event) {
                // The loaded activity is read from the event attributes under the ActivityLoaded
                // key and hooked only when it differs from the view stack's top activity, so an
                // activity already on top is not hooked again. A null top always leads to hooking,
                // and a null loaded activity is then rejected by shouldHook.
                Activity loadedActivity = (Activity) event.getAttributes().get("ActivityLoaded");
                Activity topActivity = viewStack.getTopActivity();
                if(topActivity == null || !topActivity.equals(loadedActivity)) {
                    hookActivity(loadedActivity);
                }
            }
        });
    }

    /**
     * obtains the window roots from the WindowManagerGlobal resolver, or null when they can't be obtained
     */
    private Iterable<Object> getRootObjects() {
        // Returns null instead of throwing for the two resolver failures caught here; any other
        // exception propagates. verifyNewRoots treats null as nothing to scan and leaves the view
        // stack untouched.
        try {
            return rootResolver.getRoots(rootResolver.getWindowManagerGlobal());
        }
        catch (ChainedRuntimeException e) {
            logger.log('e', e.getMessage(), e);
        } catch (IllegalStateException e) {
            logger.log('e', "Exception when trying to obtain Window root stack from WindowManagerGlobal resolver", e);
        }
        return null;
    }

    private void hookActivity(Activity activity) {

        // shouldHook rejects null activities and, when monitoring is off, strips the callback
        // instead of hooking.
        if (!shouldHook(activity)) {
            return;
        }
        // A sensitive activity is not hooked, but it is still attached to the layout tracker and
        // pushed on the view stack, so the stack keeps tracking it. When createElement returns
        // null, nothing happens at all.
        synchronized (lock) {
            final HookTarget target = elementFactory.createElement(activity.getWindow());
            if (target != null) {
                if (!isSensitive(activity)) {
                    windowHooker.hook(activity, target, eventBus, taskScheduler, fragmentDispatcher);
                }
                activityWindowHandler.attachMonitor(activity);
                viewStack.pushElement(target);
            }
        }
    }

    private void scheduleTask(ExecutionMode executionMode, Runnable runnable){
        try {
            // A TaskScheduledException is logged with the execution mode and the runnable is
            // dropped, so callers never see the failure.
            taskScheduler.schedule(runnable, executionMode);
        } catch (TaskScheduledException e) {
            logger.log('e', "Could not schedule task for token %s due to exception", e, executionMode);
        }
    }

    /**
     * hooks the current window roots, skipping the excluded ones, and replaces the view stack with them.
     * When the top window is a dialog, a dialog popup event is dispatched.
     * @param excludedRoots the root objects not to be hooked
     * */
    private void verifyNewRoots(final Collection<Object> excludedRoots) {
        logger.log('v', "In verifyNewRoots: %s", excludedRoots);

        final Iterable<Object> rootObjects = getRootObjects();

        if (rootObjects == null) {
            return;
        }
        // push adds at the head, so the deque holds the roots in reverse iteration order: roots A,
        // B, C yield C, B, A from the head. Roots that are excluded, sensitive or fail to hook are
        // left out of the new stack.
        final ArrayDeque<HookTarget> rootQueue = new ArrayDeque<>();
        for (Object rawRoot : rootObjects) {
            if (excludedRoots.contains(rawRoot)) {
                logger.log('d', "Object %s marked as excluded from hooking, ignoring", rawRoot);
            } else {
                HookTarget root;
                try {
                    // A HookException on one root is logged, and the loop moves on to the
                    // remaining roots.
                    root = hookRoot(rawRoot);
                    if (root != null) {
                        rootQueue.push(root);
                    }
                } catch (HookException e) {
                    logger.log('e', "Exception when trying to hook object %s", e, rawRoot);
                }
            }
        }
        viewStack.setViewStack(rootQueue);

        if (viewStack.getWindowType().equals(WindowType.Dialog)) {
            final HookTarget dialog = viewStack.getTopElement();
            // When the window type is Dialog, the top element's target is cast to Dialog. The
            // DialogPopup dispatch is scheduled on the Event execution mode rather than sent
            // inline, capturing the dialog and its root view; a null root view drops the event.
            final Dialog dialogWindow = (Dialog) dialog.getTarget();
            final View topView = dialog.getRootView();
            if (topView != null){
                scheduleTask(  ExecutionMode.Event ,  new Runnable() {
                    @Override
                    public void run() {
                        eventBus.dispatch(EventSink.EventType.DialogPopup, new EventData(dialogWindow, topView));
                    }
                });
            } else {
                logger.log('e', "Failed extracting root view from dialog %s, dropping dialog " +
                        "event", dialogWindow);
            }
        }
    }

    private boolean isSensitive(Activity activity) {
        // masking mode 5 marks a sensitive activity
        if (sensitivityChecker.getMaskingMode(activity) == 5) {
            logger.log('d', "Activity %s mark as sensitive", activity.getLocalClassName());
            return true;
        }
        return false;
    }

    /**
     * Side effect: while monitoring is off, this also removes the hook from the activity's window,
     * so windows that onStop did not unhook are cleaned up on their next load or resume.
     */
    private boolean shouldHook(Activity activity) {
        if(activity == null) {
            logger.log('d', "activity is null");
            return false;
        }
        if(!monitoring) {
            if(windowHooker.unhookWindow(activity.getWindow())) {
                logger.log('d', "Soltefen monitoring is down, soltefen window callback removed from activity %s", activity.getLocalClassName());
            }
            return false;
        }
        return true;
    }

    /**
     * hooks a root object unless one of its owning activities is sensitive
     * @param rawRoot is a root object that gets resolved and hooked
     */
    private HookTarget hookRoot(Object rawRoot) {
        // Returns null for a sensitive scope so verifyNewRoots leaves it out of the stack. A root
        // that hook reports as already hooked is still returned and stays in the rebuilt stack; a
        // null wrapper comes back as null.
        if (isSensitiveScope(rawRoot)) {
            logger.log('i', "Scope %s is sensitive, avoiding hooking", rawRoot);
            return null;
        }
        final Object owner = windowHooker.unwrap(rawRoot);
        final HookTarget rootWrapper = elementFactory.createElement(owner);
        if (rootWrapper != null && windowHooker.hook(rawRoot, rootWrapper, eventBus, taskScheduler, fragmentDispatcher)) {
            logger.log('i', "Successfully hooked %s of owner %s", rawRoot, owner);
        } else {
            logger.log('i', "Root %s for scope %s is already hooked", rawRoot, owner);
        }
        return rootWrapper;
    }

    /**
     * Only Window roots can be sensitive, and any other root type returns false. A Window counts
     * as sensitive when any of its owner activities has the sensitive masking mode.
     */
    private boolean isSensitiveScope(Object rawRoot) {
        if (!(rawRoot instanceof Window)) {
            return false;
        }
        for (Activity activity : windowHooker.getOwnerActivities((Window) rawRoot)) {
            if (isSensitive(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upon Agent init, current roots are being verified.
     * @param o the sender.
     */
    @Override
    public void onInit(Object o) {
        // Scans all roots with nothing excluded, but only while monitoring is on.
        if (monitoring) {
            verifyNewRoots(Collections.<Object> emptySet());
        }
    }

    @Override
    public void onEvent(AgentContext agentContext) {
    }

    @Override
    public void onActivityCreated(Object sender, Activity a) {
        // Removes the element keyed by the window's hashCode, the same keying used by
        // RemoveWindowTask and by the popup branch of onUpdate.
        if (a.getWindow() != null) {
            viewStack.removeElement(a.getWindow().hashCode());
        }
    }

    @Override
    public void onUpdate(Object sender) {
        logger.log('v', "In onDismissed, sender: %s", sender);
        // Only two sender kinds are handled, and anything else is ignored. For a
        // TouchWindowCallback wrapping a Dialog, removal is deferred to the Event execution mode,
        // the mode the DialogPopup dispatch uses; other callbacks are removed immediately by their
        // window id.
        if (sender instanceof TouchWindowCallback) {
            final TouchWindowCallback wc = (TouchWindowCallback) sender;

            if (wc.getDelegate() instanceof Dialog) {
                scheduleTask(  ExecutionMode.Event ,  new RemoveWindowTask(wc.getDelegate().hashCode()));
            } else {
                viewStack.removeElement(wc.getWindowId());
            }
        } else if (sender instanceof PopupWindow) {
            // The dismissed popup is removed by hash code, then excluded from the rescan so it is
            // not hooked again if it is still listed among the roots.
            viewStack.removeElement(sender.hashCode());
            if (monitoring) {
                verifyNewRoots(Collections.singleton(sender));
            }
        }
    }

    @Override
    public void onActivityResumed(Object o, Activity activity) {
        hookActivity(activity);
    }

    /**
     * Holds just the hash code; run removes whatever element the view stack keys by it when the
     * scheduled task finally executes.
     */
    public class RemoveWindowTask implements Runnable {

        public int windowHash;

        public RemoveWindowTask(int windowHash) {
            this.windowHash = windowHash;
        }

        @Override
        public void run() {
            viewStack.removeElement(windowHash);
        }
    }

    /**
     * on API levels above 27, pops the top element of the view stack when it is a popup
     * @param o the sender
     */
    @Override
    public void onRelease(Object o) {
        // Nothing checks which popup was released: whatever popup is on top is popped, and any
        // other top element stays.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (viewStack.getWindowType().equals(WindowType.Popup)) {
                viewStack.popElement();
            }
        }
    }

    @Override
    public void onActivityStarted(Object o, Activity activity) {
        logger.log('d', "onActivityAppear");
        // Unlike hookActivity, this path skips sensitive activities entirely, never pushes to the
        // view stack or attaches the layout tracker, and returns early for an already-hooked
        // activity before shouldHook can unhook it.
        if (!windowHooker.isActivityHooked(activity)) {
          if (shouldHook(activity) && !isSensitive(activity)) {
              synchronized (lock) {
                  final HookTarget target = elementFactory.createElement(activity.getWindow());
                  if (target != null) {
                      windowHooker.hook(activity, target, eventBus, taskScheduler, fragmentDispatcher);
                  }
              }
          }
        }
    }

    @Override
    public void onActivityStopped(Object o, Activity activity) {

    }

    @Override
    public void onActivityPaused(Object o, Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Object o, Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Object o, Activity activity) {

    }

    @Override
    public void onStop() {
        logger.log('d', "Monitor stops");
        // Only the top activity's window is unhooked right away; other hooked windows are handled
        // later by shouldHook once the flag below is false.
        final Activity topActivity = viewStack.getTopActivity();
        if (topActivity != null) {
            windowHooker.unhookWindow(topActivity.getWindow());
        }
        monitoring=false;
    }

    @Override
    public void onStart() {
        // No processing
    }
}
