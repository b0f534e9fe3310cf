package common;

/** The library's log: lines go to the logger set, none before. */
public final class LibraryLog {
    private static TagLogger logger;

    private LibraryLog() {
    }

    public static void setLogger(TagLogger newLogger) {
        logger = newLogger;
    }

    public static void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
