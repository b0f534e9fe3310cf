/*
 * Reports the kind of window now on top; ViewStackTracker implements it.
 */
package com.soltefen.mobile.viewstack;

public interface WindowTypeProvider {

    public static enum WindowType {
        Unknown, Dialog, Popup, FloatingWindow, Activity, Background
    }

    public WindowType getWindowType();


}
