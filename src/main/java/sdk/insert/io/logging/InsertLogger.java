package sdk.insert.io.logging;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * The SDK's logger: static calls go to the planted logger, which tags each line with its caller.
 */
public final class InsertLogger {

    public static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");

    private static volatile BaseLogger2 logger = new BaseLogger2();

    private InsertLogger() {
    }

    public static void plant(BaseLogger2 newLogger) {
        logger = newLogger;
    }

    public static void d(String message, Object... args) { logger.debug(message, args); }
    public static void d(Throwable t, String message, Object... args) { logger.debug(t, message, args); }
    public static void i(String message, Object... args) { logger.info(message, args); }
    public static void i(Throwable t, String message, Object... args) { logger.info(t, message, args); }
    public static void w(String message, Object... args) { logger.warn(message, args); }
    public static void w(Throwable t, String message, Object... args) { logger.warn(t, message, args); }
    public static void e(String message, Object... args) { logger.error(message, args); }
    public static void e(Throwable t, String message, Object... args) { logger.error(t, message, args); }

    /**
     * Writes to logcat, tagged with the calling class and method.
     */
    public static class BaseLogger2 {

        protected String formatElement(StackTraceElement v) {
            return v.getClassName() + ":" + v.getMethodName();
        }

        private String tag() {
            for (StackTraceElement element : new Throwable().getStackTrace()) {
                String cls = element.getClassName();
                if (!cls.startsWith(InsertLogger.class.getName()) && !cls.endsWith("Logger")) {
                    return formatElement(element);
                }
            }
            return "Insert";
        }

        private void log(int priority, Throwable t, String message, Object... args) {
            String text = message == null ? "" : (args != null && args.length > 0 ? String.format(message, args) : message);
            if (t != null) {
                text = text + "\n" + Log.getStackTraceString(t);
            }
            Log.println(priority, "Insert", tag() + " " + text);
        }

        public void debug(String message, Object... args) { log(Log.DEBUG, null, message, args); }
        public void debug(Throwable t, String message, Object... args) { log(Log.DEBUG, t, message, args); }
        public void info(String message, Object... args) { log(Log.INFO, null, message, args); }
        public void info(Throwable t, String message, Object... args) { log(Log.INFO, t, message, args); }
        public void warn(String message, Object... args) { log(Log.WARN, null, message, args); }
        public void warn(Throwable t, String message, Object... args) { log(Log.WARN, t, message, args); }
        public void error(String message, Object... args) { log(Log.ERROR, null, message, args); }
        public void error(Throwable t, String message, Object... args) { log(Log.ERROR, t, message, args); }
    }
}
