package sdk.insert.io.network.payloads;

/**
 * The events the SDK emits on the backend's socket.
 */
public enum EventType {
    EVENT_CAPTURE_MODE_ENTERED("captureModeEntered"),
    EVENT_CAPTURE_MODE_EXITED("captureModeExited"),
    EVENT_IDENTIFY_MODE_ENTERED("identifyModeEntered"),
    EVENT_IDENTIFY_MODE_EXITED("identifyModeExited"),
    EVENT_IDENTIFY_SCREEN_IDENTIFIED("screenIdentified"),
    EVENT_PAIRED_MODE_UPDATED("pairedModeUpdated"),
    EVENT_PREPARE_TO_RECEIVE_SCREEN("prepareToReceiveScreen"),
    EVENT_READY_TO_RECEIVE_SCREEN("readyToReceiveScreen"),
    EVENT_SCREEN_CAPTURED("screenCaptured"),
    EVENT_PREVIEW_DISPLAYED("previewDisplayed"),
    EVENT_TEST_MODE_ENTERED("testModeEntered"),
    EVENT_TEST_MODE_EXITED("testModeExited");

    private final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
