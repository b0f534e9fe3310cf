package com.airbnb.lottie.z;

/**
 * Callback supplying the value of an animated property. Returns a fixed value unless overridden.
 */
public class c<T> {
    /**
     * A single frame-info object per callback is passed to every a(b) call.
     */
    private final b<T> a = new b<>();
    // Value returned by default.
    @SuppressWarnings("WeakerAccess")
    protected T c = null;
    private com.airbnb.lottie.t.c.a<?, ?> b;

    public c(T value) {
        this.c = value;
    }

    /**
     * Override this to adjust the value of the animation at a given point.
     * Returns the stored value by default.
     *
     * @param frameInfo The frame and progress information for the current value callback.
     */
    public T a(b<T> frameInfo) {
        return c;
    }

    /**
     * Fills the frame information with the given values and passes it to {@link #a(b)}.
     *
     * @param startFrame The start frame for this keyframe.
     * @param endFrame The end frame for this keyframe.
     * @param startValue The start value for this keyframe.
     * @param endValue The end value for this keyframe.
     * @param linearKeyframeProgress The linear progress within the current keyframe.
     * @param interpolatedKeyframeProgress The interpolated progress within the current keyframe.
     * @param rawValue The raw value for this animation.
     */
    public final T b(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress,
                     float interpolatedKeyframeProgress, float rawValue) {
        return a(a.a(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, rawValue));
    }

    /**
     * Sets the animation this callback belongs to, replacing any previous one.
     */
    public final void c(com.airbnb.lottie.t.c.a<?, ?> animation) {
        this.b = animation;
    }
}
