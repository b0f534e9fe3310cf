package com.soltefen.mobile.logging;

import android.view.View;

/**
 * The SDK's logger. Levels are single characters: 'v', 'd', 'i', 'w', 'e', and 's' (send: also
 * reported as a log event).
 */
public interface Logger {

    void log(char logLevel, String format, Object... args);

    void log(char logLevel, String format, Throwable throwable, Object... args);

    boolean isDebugEnabled();

    void logViewHierarchy(View view);

    void logClassHierarchy(Class<?> clazz);

    String toString(byte[] bytes);

    void logTimeStampBefore(String label);

    void logTimeStampAfter(String label);
}
