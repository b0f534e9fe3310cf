package com.soltefen.mobile.logging;

import android.util.Log;

import java.util.Locale;

/**
 * Hands out one logger per class. Each writes to the Android log and hands the call on to the
 * remote logger set with setRemoteLogger (the SDK's BufferedLogger once it runs).
 */
public class LogFactory {
    public static volatile Logger remoteLogger;
    public static volatile char minLevel = 'w';

    public static Logger getLogger(Class<?> clazz) {
        return new AndroidLogger("Glassbox/" + clazz.getSimpleName());
    }

    public static void setRemoteLogger(Logger logger) {
        remoteLogger = logger;
    }

    static int priority(char level) {
        switch (level) {
            case 'v': return Log.VERBOSE;
            case 'd': return Log.DEBUG;
            case 'i': return Log.INFO;
            case 'w': return Log.WARN;
            default: return Log.ERROR;
        }
    }

    public static class AndroidLogger extends BaseLogger {
        public AndroidLogger(String tag) {
            super(null);
            this.tag = tag;
        }

        @Override
        public void log(char logLevel, String format, Throwable throwable, Object... args) {
            super.log(logLevel, format, throwable, args);
            Logger remote = remoteLogger;
            if (remote != null) {
                remote.log(logLevel, format, throwable, args);
            }
        }

        @Override
        public void writeLog(char level, String printMessage, Throwable throwable, Object... args) {
            int priority = priority(level);
            if (printMessage == null || priority < priority(minLevel)) {
                return;
            }
            String message = printMessage;
            if (args != null && args.length > 0) {
                try {
                    message = String.format(Locale.US, printMessage, args);
                } catch (RuntimeException e) {
                    message = printMessage;
                }
            }
            if (throwable != null) {
                message = message + '\n' + Log.getStackTraceString(throwable);
            }
            Log.println(priority, tag, message);
        }

        @Override
        public boolean isDebugEnabled() {
            return priority(minLevel) <= Log.DEBUG;
        }
    }
}
