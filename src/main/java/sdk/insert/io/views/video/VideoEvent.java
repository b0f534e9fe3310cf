package sdk.insert.io.views.video;

/**
 * What the video player reports: a type code (366004 prepared, 366006 playback stopped, 366007
 * completed, 366008 buffering, 366009 seek complete, 366010 size changed) and its value.
 */
public final class VideoEvent {

    public int type;
    public int value;
    public String videoId;
    public String actionId;

    public VideoEvent withType(int type) {
        this.type = type;
        return this;
    }
}
