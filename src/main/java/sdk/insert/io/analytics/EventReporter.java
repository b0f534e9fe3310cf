package sdk.insert.io.analytics;

/**
 * Reports an event of one showing of an insert.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void send(EventType event, DismissType showing) {
        AnalyticsManager.send(event, (Stamped) showing);
    }
}
