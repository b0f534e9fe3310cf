/*
 * Extends the base logger so each entry at every level is also appended to the shared LogBuffer
 * with a one-letter level tag and, when a throwable is given, its text. Warnings and errors are
 * also sent to the server, but only while AuthController reports an authenticated session: plain
 * messages go as configuration errors and throwables as exceptions. Debug and info entries are
 * never reported.
 */
package sdk.insert.io.logging;

import java.util.regex.Matcher;

import javax.net.ssl.SSLPeerUnverifiedException;

import sdk.insert.io.analytics.DismissType;
import sdk.insert.io.network.AuthController;
import sdk.insert.io.utilities.ErrorReporter;

/**
 * Logger that mirrors every entry into the log buffer and reports warnings and errors to the server.
 */
public class ReportingLogger extends InsertLogger.BaseLogger2 {

    private void sendConfigurationError(String message) {
        if (AuthController.getInstance().isAuthenticated())
            ErrorReporter.reportError(DismissType.ErrorReason.ERROR_REASON_CONFIGURATION, message);
    }

    private void sendException(Throwable t, String message) {
        // SSLPeerUnverifiedException is only noted at debug level and is never reported.
        if (t instanceof SSLPeerUnverifiedException) {
            InsertLogger.d("Cannot send SSLPeerUnverifiedException to server yet.");
            return;
        }

        if (AuthController.getInstance().isAuthenticated())
            ErrorReporter.reportException(t, message);
    }

    @Override
    protected final String formatElement(StackTraceElement v) {
        String cls = v.getClassName();
        String mtd = v.getMethodName();
        int lno = v.getLineNumber();
        Matcher m = InsertLogger.ANONYMOUS_CLASS.matcher(cls);
        if (m.find()) {
            cls = m.replaceAll("");
        }
        String simpleName = cls.substring(cls.lastIndexOf('.') + 1);
        return "Insert::" + simpleName + ":" + mtd + "():" + Integer.toString(lno) + ":";
    }

    @Override public void debug(String message, Object... args) {
        // The buffer gets the raw message, not the version formatted with args.
        super.debug(null, message, args);
        LogBuffer.getInstance().append(message, "D");
    }

    @Override public void debug(Throwable t, String message, Object... args) {
        super.debug(t, message, args);
        LogBuffer.getInstance().append(message, "D", t.toString());
    }

    @Override public void info(String message, Object... args) {
        super.info(null, message, args);
        LogBuffer.getInstance().append(message, "I");
    }

    @Override public void info(Throwable t, String message, Object... args) {
        super.info(t, message, args);
        LogBuffer.getInstance().append(message, "I", t.toString());
    }

    @Override public void warn(String message, Object... args) {
        super.warn(null, message, args);
        LogBuffer.getInstance().append(message, "W");
        sendConfigurationError(message);
    }

    @Override public void warn(Throwable t, String message, Object... args) {
        super.warn(t, message, args);
        LogBuffer.getInstance().append(message, "W", t.toString());
        sendException(t, message);
    }

    @Override public void error(String message, Object... args) {
        super.error(null, message, args);
        LogBuffer.getInstance().append(message, "E");
        sendConfigurationError(message);
    }

    @Override public void error(Throwable t, String message, Object... args) {
        super.error(t, message, args);
        LogBuffer.getInstance().append(message, "E", t.toString());
        sendException(t, message);
    }
}
