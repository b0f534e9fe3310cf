/*
 * Copies a MotionEvent's raw position, a readable action name and the coordinates of each pointer
 * into a Snapshot. The Snapshot holds plain values rather than a reference to the event.
 */
package com.soltefen.mobile.touch;

import android.graphics.Point;
import android.view.MotionEvent;

public class TouchEventMapper {

    public static TouchEventInfo fromMotionEvent(MotionEvent event) {
        if (event == null) {
            // A null event gives null rather than an empty snapshot.
            return null;
        }
        // Raw coordinates are screen-based and belong to the first pointer, while the points below
        // are relative to the view that received the event.
        final Snapshot snapshot = new Snapshot(event.getRawX(), event.getRawY());
        snapshot.actionName = actionName(event.getAction());
        snapshot.pointerCount = event.getPointerCount();
        snapshot.points = new Point[snapshot.pointerCount];

        for (int i = 0; i < snapshot.pointerCount; i++) {
            // The cast truncates toward zero, so an x of 12.7 is stored as 12 and -0.5 as 0.
            snapshot.points[i] = new Point((int) event.getX(i), (int) event.getY(i));
        }
        return snapshot;
    }

    public static String actionName(int action) {
        // Whole-value matches are tried first, so an action with pointer index bits set falls
        // through to the masked checks.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_SCROLL:
                return "ACTION_SCROLL";
            case MotionEvent.ACTION_CANCEL:
                return "ACTION_CANCEL";
            case MotionEvent.ACTION_OUTSIDE:
                return "ACTION_OUTSIDE";
            case MotionEvent.ACTION_HOVER_MOVE:
                return "ACTION_HOVER_MOVE";
            case MotionEvent.ACTION_HOVER_ENTER:
                return "ACTION_HOVER_ENTER";
            case MotionEvent.ACTION_HOVER_EXIT:
                return "ACTION_HOVER_EXIT";
        }
        int maskedAction = action & MotionEvent.ACTION_MASK;
        if (maskedAction == MotionEvent.ACTION_POINTER_DOWN || maskedAction == MotionEvent.ACTION_POINTER_UP) {
            // Example: 0x0105 masks to 5, which is ACTION_POINTER_DOWN, and bits 8 to 15 give
            // index 1, so the name is ACTION_POINTER_DOWN(1).
            final int pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            return maskedAction == MotionEvent.ACTION_POINTER_DOWN ? "ACTION_POINTER_DOWN(" + pointerId + ")" : "ACTION_POINTER_UP(" + pointerId + ")";
        } else {
            // Any other action is returned as its decimal value.
            return Integer.toString(action);
        }
    }

    public static class Snapshot implements TouchEventInfo {
        public String actionName;
        public Point[] points;
        public int pointerCount;
        public float rawX;
        public float rawY;

        public Snapshot(float rawX, float rawY) {
            this.rawX = rawX;
            this.rawY = rawY;
        }

        @Override
        public int getPointerCount() {
            return this.pointerCount;
        }

        @Override
        public Point getPoint(int pointerId) {
            // The argument is an index into points, valid from 0 to pointerCount - 1; any other
            // value throws ArrayIndexOutOfBoundsException.
            return this.points[pointerId];
        }

        @Override
        public String getActionName() {
            return this.actionName;
        }

        @Override
        public float getRawX() {
            return rawX;
        }

        @Override
        public Point getFirstPoint() {
            return this.getPoint(0);
        }

        @Override
        public float getRawY() {
            return rawY;
        }
    }
}
