package com.soltefen.mobile.logging;

import android.view.View;

/**
 * A logger that writes each line itself (writeLog) and then hands the same call on to a delegate.
 */
public abstract class BaseLogger implements Logger {
    public static final String messageFormat = "%s";
    public final Logger delegate;
    public String tag = "Glassbox";

    public BaseLogger(Logger delegate) {
        this.delegate = delegate;
    }

    public abstract void writeLog(char level, String printMessage, Throwable throwable, Object... args);

    public String getTag() {
        return tag;
    }

    @Override
    public void log(char logLevel, String format, Object... args) {
        log(logLevel, format, null, args);
    }

    @Override
    public void log(char logLevel, String format, Throwable throwable, Object... args) {
        writeLog(logLevel, format, throwable, args);
        if (delegate != null) {
            delegate.log(logLevel, format, throwable, args);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void logViewHierarchy(View view) {
    }

    @Override
    public void logClassHierarchy(Class<?> clazz) {
    }

    @Override
    public String toString(byte[] bytes) {
        return bytes == null ? null : new String(bytes);
    }

    @Override
    public void logTimeStampBefore(String label) {
    }

    @Override
    public void logTimeStampAfter(String label) {
    }
}
