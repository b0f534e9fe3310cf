package sdk.insert.io.analytics;

/**
 * The analytics event names the SDK reports.
 */
public enum EventType {
    APP_SESSION_END("app_session_end"),
    APP_SCREEN_LEFT("app_screen_left"),
    INSERT_SHOWN("insert_shown"),
    INSERT_DISMISSED("insert_dismissed"),
    INSERT_NOT_DISPLAYED("insert_not_displayed"),
    SDK_ERROR("sdk_error"),
    VIDEO_PLAY("video_play"),
    VIDEO_RESUMED("video_resumed"),
    VIDEO_PAUSE("video_pause"),
    VIDEO_STOPPED("video_stopped"),
    VIDEO_BUFFERING("video_buffering"),
    VIDEO_FULL_SCREEN("video_full_screen"),
    VIDEO_ORIENTATION_CHANGE("video_orientation_change");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
