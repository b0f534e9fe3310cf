/*
 * Read-only view of one recorded touch: its raw screen position, action name and per-pointer
 * points.
 */
package com.soltefen.mobile.touch;

import android.graphics.Point;

public interface TouchEventInfo {

    int getPointerCount();
    Point getPoint(int pointerId);
    String getActionName();
    float getRawX();
    Point getFirstPoint();
    float getRawY();
}
