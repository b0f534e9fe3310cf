package sdk.insert.io.views.video;

/**
 * How the full-screen player shows its title and logo.
 */
public final class FullScreenConfig {

    public int titleWeight;
    public int titleColor;
    public float textSize;
    public int videoTextColorResId;
    public int textShadowColor;
    public int logoDrawableResId;
}
