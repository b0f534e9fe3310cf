package com.soltefen.mobile.diagnostics;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers for what the platform or an optional library may or may not hold on this
 * device: hidden fields, class checks by name, and static hook entry points.
 */
public class DeviceCapabilities {
    public static final Logger LOG = LogFactory.getLogger(DeviceCapabilities.class);
    public static final DeviceCapabilities INSTANCE = new DeviceCapabilities();

    /** Whether the SDK's platform hooks (hidden fields, window roots) can be read on this device. */
    public static boolean isSupported() {
        return classExists("android.view.WindowManagerGlobal");
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static DeviceCapabilities getInstance() {
        return INSTANCE;
    }

    /** The value of the named field declared by className on target, or null when it can't be read. */
    public Object getFieldValue(Object target, String className, String fieldName) {
        if (target == null) {
            return null;
        }
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable e) {
            LOG.log('d', "can't read %s.%s", className, fieldName);
            return null;
        }
    }

    public Object getField(Object target, String className, String fieldName) {
        return getFieldValue(target, className, fieldName);
    }

    /** Whether object is an instance of the named class; false when that class isn't there. */
    public boolean isInstanceOf(String className, Object object) {
        try {
            return Class.forName(className).isInstance(object);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Calls the hook class's static register (or else unregister) method whose parameters take
     * args, and returns its result; null when the class or a matching method can't be used here
     * (for example, an optional fragment library that the app doesn't hold).
     */
    public static Object invoke(Class<?> hookClass, Object... args) {
        try {
            for (String name : new String[]{"register", "unregister"}) {
                for (Method method : hookClass.getDeclaredMethods()) {
                    if (name.equals(method.getName()) && Modifier.isStatic(method.getModifiers()) && accepts(method.getParameterTypes(), args)) {
                        return method.invoke(null, args);
                    }
                }
            }
        } catch (Throwable e) {
            LOG.log('w', "can't invoke hook %s", e, hookClass.getSimpleName());
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i] == boolean.class ? Boolean.class : types[i];
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
