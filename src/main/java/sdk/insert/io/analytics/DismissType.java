package sdk.insert.io.analytics;

/**
 * One showing of an insert, as the views and the logger see it: it can be told why it was not shown.
 */
public abstract class DismissType {

    /**
     * How a showing ended; the value is sent as the event's "dismissBy".
     */
    public enum Config {
        USER("user"),
        TIMEOUT("timeout"),
        APP_TERMINATION("app_termination");

        private final String value;

        Config(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ErrorReason {
        ERROR_REASON_CONFIGURATION("configuration"),
        ELEMENT_NOT_VISIBLE("element_not_visible"),
        ERROR_REASON_VIDEO("video");

        private final String value;

        ErrorReason(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Records why this showing could not be displayed.
     */
    public abstract void setErrorReason(ErrorReason reason);

    /**
     * The id of the insert shown.
     */
    public abstract int getInsertId();

    /**
     * The id of the trigger that showed it.
     */
    public abstract int getTriggerId();
}
