/*
 * Provides a BaseLogger base that hands its parent a NoOpLogger, along with a static console
 * printer and a stack-trace formatter. The formatter returns an empty string for a null throwable
 * or when any exception in the cause chain is an UnknownHostException, and the full printed trace
 * otherwise.
 */
package com.soltefen.mobile.loggers;

import com.soltefen.mobile.logging.BaseLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public abstract class StackTraceConsoleLogger extends BaseLogger {
    public static final String logFormat = "%s %s: %s %s";

    public StackTraceConsoleLogger() {
        super(new NoOpLogger());
    }

    /**
     * Prints tag, level, message and trace joined by single spaces on standard output.
     */
    public static void printLog(String tag, String level, String msg, String stackTrace) {
        System.out.println(String.format(logFormat, tag, level, msg, stackTrace));
    }

    @Override
    public void writeLog(char level, String printMessage, Throwable throwable, Object... args) {
        getTag();
        formatStackTrace(throwable);
        if (args != null && printMessage != null) {
            String.format(messageFormat, printMessage, args);
        }
    }

    private String formatStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            Throwable exception = throwable;
            // Example: an IOException whose cause is an UnknownHostException yields an empty
            // string.
            while (exception != null) {
                if (exception instanceof UnknownHostException) {
                    return "";
                }
                exception = exception.getCause();
            }
            StringWriter buffer = new StringWriter();
            PrintWriter printer = new PrintWriter(buffer);
            throwable.printStackTrace(printer);
            printer.flush();
            return buffer.toString();
        }
    }

    /**
     * A BufferedLogger whose four-argument log ignores everything; the varargs log inherited from
     * BufferedLogger delegates to it, so both overloads drop their calls.
     */
    public static class NoOpLogger extends BufferedLogger {
        public NoOpLogger() {
            super(null, true);
        }

        @Override
        public void log(char lvl, String msg, Throwable e, Object... args) {
        }
    }
}
