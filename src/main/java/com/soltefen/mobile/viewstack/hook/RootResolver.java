package com.soltefen.mobile.viewstack.hook;

import com.soltefen.mobile.errors.ChainedRuntimeException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the platform's window roots (WindowManagerGlobal's view roots) by reflection, so every
 * window on screen (activities, dialogs, popups) can be hooked.
 */
public class RootResolver {
    public static final String WINDOW_MANAGER_GLOBAL = "android.view.WindowManagerGlobal";

    public Object getWindowManagerGlobal() {
        try {
            Class<?> globalClass = Class.forName(WINDOW_MANAGER_GLOBAL);
            Method getInstance = globalClass.getMethod("getInstance");
            return getInstance.invoke(null);
        } catch (Exception e) {
            throw new ChainedRuntimeException("WindowManagerGlobal is not available: " + e);
        }
    }

    /** The root views ("mViews") held by the given WindowManagerGlobal. */
    public Iterable<Object> getRoots(Object windowManagerGlobal) {
        if (windowManagerGlobal == null) {
            throw new IllegalStateException("no WindowManagerGlobal");
        }
        try {
            Field views = windowManagerGlobal.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            Object value = views.get(windowManagerGlobal);
            List<Object> roots = new ArrayList<>();
            if (value instanceof Collection) {
                synchronized (windowManagerGlobal) {
                    roots.addAll((Collection<?>) value);
                }
            } else if (value instanceof Object[]) {
                for (Object root : (Object[]) value) {
                    roots.add(root);
                }
            }
            return roots;
        } catch (Exception e) {
            throw new ChainedRuntimeException("Window roots can't be read: " + e);
        }
    }
}
