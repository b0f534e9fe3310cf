package com.soltefen.mobile.capture.processing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session's shared services for the processors that look them up when they are built:
 * 1 view stack tracker, 7 sensitive data manager, 9 main-thread registry, 13 device info,
 * 25 performance monitor.
 */
public class ServiceLocator {
    public static final Map<Integer, Object> services = new ConcurrentHashMap<>();

    public static void register(int id, Object service) {
        services.put(id, service);
    }

    /** The service, or IllegalStateException when the session hasn't registered it. */
    public static Object locate(int id) {
        Object service = services.get(id);
        if (service == null) {
            throw new IllegalStateException("Service " + id + " isn't registered");
        }
        return service;
    }
}
