/*
 * Tracks the window-like elements currently shown as a stack, most recent first, together with the
 * app's background state and the names of the fragments on screen. Hooks push and pop HookTarget
 * elements, and readers ask for the top element, the top activity, the window type or the elements
 * visible above the last non-floating window. The class is used through a lazily created
 * singleton. Stack operations synchronize on it, while the background and activity-change flags
 * are volatile and are reset by their consume methods.
 */
package com.soltefen.mobile.viewstack;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.fragmenthook.HookTarget;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps track of all the views and view hierarchies as state changes invoked on the views and their activities.
 */

public class ViewStackTracker implements WindowTypeProvider, Listeners.FragmentListener {

    public static final Logger logger = LogFactory.getLogger(ViewStackTracker.class);
    public static ViewStackTracker instance;
    public final List<Listeners.ObjectLifecycleListener> backgroundListeners;
    /**
     * The front of the deque is the top: push adds there and peek reads it.
     */
    public final Deque<HookTarget> viewStack;
    /**
     * Returned by getTopElement when the stack is empty, so callers never receive null.
     */
    public final HookTarget defaultElement;
    public volatile boolean activityChanged;
    public volatile boolean inBackground;
    /**
     * Resuming a fragment clears this list before adding one name, and pausing removes that name
     * again.
     */
    public final List<String> screenNames;

    public static synchronized void clearAll() {
        instance.viewStack.clear();
        instance.backgroundListeners.clear();
        instance.screenNames.clear();
        instance = null;
    }

    /**
     * The duplicate check uses the elements' equals, which compares the wrapped objects.
     */
    private boolean isNewElement(HookTarget element) {
        for(HookTarget other : viewStack){
            if (other.equals(element)) {
                return false;
            }
        }
        return true;
    }

    private String screenName(Class clazz, EventData eventData){
        // The fragment tag wins when present; otherwise the fragment class's simple name is used.
        return TextUtils.isEmpty(eventData.getFragmentTag()) ? clazz.getSimpleName(): eventData.getFragmentTag();
    }

    public ViewStackTracker(){
        this.backgroundListeners = new CopyOnWriteArrayList<>();
        this.viewStack = new ArrayDeque<>();
        this.defaultElement = new ViewElementFactory.NullViewElement();
        screenNames = Collections.synchronizedList(new ArrayList<String>());
    }

    public static synchronized ViewStackTracker getInstance() {
        if (instance == null) {
            instance = new ViewStackTracker();
        }
        return instance;
    }

    /**
     * Background is announced through each listener's onCreate and foreground through its
     * onDestroy, with this tracker as the argument.
     */
    private void notifyBackground() {
        for (Listeners.ObjectLifecycleListener listener : backgroundListeners) {
            listener.onCreate(this);
        }
    }

    private void notifyForeground() {
        for (Listeners.ObjectLifecycleListener listener : backgroundListeners) {
            listener.onDestroy(this);
        }
    }

    private boolean consumeBackgroundFlag(){
        boolean current = inBackground;
        inBackground = false;
        return current;
    }

    @Override
    public WindowType getWindowType() {
        // While backgrounded, the type is Background regardless of the stack; with an empty stack
        // it is Unknown, taken from the placeholder.
        return inBackground ? WindowType.Background : getTopElement().getState();
    }

    /**
     * Matches on hashCode, which elements fix at construction, so a collected element can still be
     * removed; only the first match is removed.
     */
    public synchronized void removeElement(int elementId) {
        for (Iterator<HookTarget> iterator  = viewStack.iterator(); iterator.hasNext();) {
            HookTarget next = iterator.next();
            if (next.hashCode() == elementId) {
                iterator.remove();
                logger.log('d', "Removed view element from stack: %s",  next);
                break;
            }
        }
    }

    public synchronized void pushElement(HookTarget element) {
        // Elements without a live root view are ignored; a duplicate is not pushed again but can
        // still raise the activity-changed flag.
        if (element != null && element.getRootView() != null) {
            if (isNewElement(element)) {
                viewStack.push(element);
                logger.log('d', "Added new element to the view stack: %s",  element);
            }
            WindowType state = getWindowType();
            // Set only when the top element is a dialog or a non-floating window and the app is
            // not backgrounded; popups and floating windows leave the flag alone.
            if(state.equals(WindowType.Dialog) || state.equals(WindowType.Activity)){
                activityChanged = true;
            }
        }
    }

    public void addBackgroundListener(Listeners.ObjectLifecycleListener listener) {
        if (listener != null) {
            logger.log('i', "New OnAppBackground listener %s added", listener);
            backgroundListeners.add(listener);
        }
    }

    @Override
    public void onFragmentStarted(Class clazz) {}

    @Override
    public void onFragmentResumed(Class clazz, EventData eventData) {
        screenNames.clear();
        screenNames.add(screenName(clazz,eventData));
    }

    public synchronized void setViewStack(Collection<HookTarget> stack){
        viewStack.clear();
        viewStack.addAll(stack);
        logger.log('d', "Setting new view stack: %s",  stack);
    }

    public boolean onActivityChanged(Activity activity){
        // Returning from background fires the foreground notice only once, because the flag is
        // cleared as it is read.
        if(consumeBackgroundFlag()){
            notifyForeground();
        }
        if(activity==null){
            return false;
        }
        screenNames.clear();
        // True when the given activity is not the one on top of the stack, for example the first
        // activity seen while the stack is empty.
        return !activity.equals(getTopActivity());
    }

    @Override
    public void onFragmentCreated(Class clazz) {}

    @Override
    public void onFragmentPaused(Class clazz, EventData eventData) {
        screenNames.remove(screenName(clazz,eventData));
    }

    public String describeStack(){
        Collection<HookTarget> iterator = getVisibleElements();
        StringBuilder sb = new StringBuilder(100);
        sb.append("[");
        for(HookTarget element : iterator){
            sb.append(" ").append(element.getName()).append(" ,");
        }
        sb.append(" ]");
        return sb.toString();
    }

    public synchronized Activity getTopActivity() {
        // Returns the activity of the topmost element that has one.
        for (HookTarget element : viewStack) {
            if (element.getActivity() != null) {
                return element.getActivity();
            }
        }
        return null;
    }

    public synchronized String getTopActivityName() {
        Activity activity = getTopActivity();
        return activity != null ? activity.getClass().getSimpleName() : null;
    }

    public synchronized View getTopWindowView() {
        Activity topActivity = getTopActivity();
        return topActivity != null ? ViewUtils.getRootView(topActivity.getWindow()) : null;
    }

    public synchronized HookTarget getTopElement() {
        HookTarget element = viewStack.peek();
        return element == null ? defaultElement : element;
    }

    public List<String> getScreenNames() {
        return screenNames;
    }

    public synchronized boolean consumeActivityChanged(){
        boolean result = this.activityChanged;
        activityChanged = false;
        return result;
    }

    /**
     * Walks from the top, dropping dead elements from the stack itself, and collects elements up
     * to and including the first one that is not enabled. Pushing onto the result reverses the
     * order, so the result runs bottom to top. Example: a stack of popup, dialog, non-floating
     * activity window, older activity window yields activity window, dialog, popup.
     */
    public synchronized Collection<HookTarget> getVisibleElements() {
        Deque<HookTarget> deque = new ArrayDeque<>();
        for (Iterator<HookTarget> iterator  = viewStack.iterator(); iterator.hasNext();) {
            HookTarget next = iterator.next();
            if(next.getRootView()==null){
                iterator.remove();
                continue;
            }
            deque.push(next);
            if (!next.isEnabled()) {
                break;
            }
        }
        return deque;
    }

    public boolean isInBackground(){
        return inBackground;
    }

    public boolean hasElements(){
        return !viewStack.isEmpty();
    }

    public synchronized void popElement() {
        if (!viewStack.isEmpty()) {
            HookTarget removed = viewStack.pop();
            logger.log('d', "Removed view element from stack: %s",  removed);
        }
    }

    public void onAppBackground() {
        inBackground = true;
        notifyBackground();
    }
}
