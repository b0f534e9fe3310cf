/*
 * Contract for detectors that take raw MotionEvents through dispatchEvent and report gestures to
 * listeners, either as one event or as a start and end pair.
 */
package com.soltefen.mobile.touch;

import android.view.MotionEvent;
import android.view.View;

import com.soltefen.mobile.event.EventType;

public interface TouchEventDetector {

    interface TouchEventListener {
        void onEvent(Object source, TouchEventInfo info, EventType eventType, View view);
        void onPairEvent(Object source, TouchEventInfo start, TouchEventInfo end, EventType eventType, View view);
        void onAttached(Object source);
    }

    void addListener(TouchEventListener event);
    void dispatchEvent(MotionEvent event);
}
