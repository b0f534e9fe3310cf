/*
 * Single type combining the four listener interfaces, as implemented by WindowCallbackHook.
 */
package com.soltefen.mobile.lifecycle;

public interface ActivityListener extends
        Listeners.ActivityResumeListener, Listeners.ActivityEventListener, Listeners.ObjectUpdateListener,
        Listeners.SessionListener {
}
