package sdk.insert.io.events;

/**
 * Why an insert is shown: the trigger that fired, on which screen.
 */
public final class InsertEvent {

    public enum EventActions {
        SCREEN_VIEW("screenView"),
        ELEMENT_VIEW("elementView"),
        TEXT_VIEW("textView"),
        PUSH("push"),
        PREVIEW("preview");

        public final String action;

        EventActions(String action) {
            this.action = action;
        }
    }

    public static final class Configuration {
        private final String action;
        private final int screenId;

        Configuration(String action, int screenId) {
            this.action = action;
            this.screenId = screenId;
        }

        public String getAction() {
            return action;
        }

        public int getScreenId() {
            return screenId;
        }
    }

    private final Configuration configuration;
    private final int triggerId;
    private final String screenName;

    public InsertEvent(String action, int triggerId, String screenName, int screenId) {
        this.configuration = new Configuration(action, screenId);
        this.triggerId = triggerId;
        this.screenName = screenName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public int getTriggerId() {
        return triggerId;
    }

    public String getScreenName() {
        return screenName;
    }
}
