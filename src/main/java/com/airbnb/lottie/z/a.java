package com.airbnb.lottie.z;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * A keyframe: a start and end value, the frames they belong to and the interpolators used
 * between them.
 */
public class a<T> {
    /**
     * Keyframe timing is kept in frames and turned into composition progress in e() and b(); a
     * null composition pins the range to 0..1.
     */
    private final com.airbnb.lottie.d a;
    public final T b;
    public T c;
    public final Interpolator d;
    public final Interpolator e;
    public final Interpolator f;

    public final float g;
    public PointF o = null;
    public PointF p = null;

    /**
     * Null end frame means the keyframe runs to the end of the composition; b() then returns 1.
     */
    public Float h_3;
    // Start and end progress, computed lazily; Float.MIN_VALUE means not yet computed.
    private float m = Float.MIN_VALUE;
    private float n = Float.MIN_VALUE;

    // Cached start/end values as float or int; the sentinel values mean not yet cached.
    private float i = -3.9876458E06F;
    private float j = -3.9876458E06F;
    private int k = 784923401;
    private int l = 784923401;

    /**
     * Keyframe that interpolates between the given values.
     */
    public a(com.airbnb.lottie.d composition, T startValue, T endValue,
             Interpolator interpolator, float startFrame, Float endFrame) {
        this.a = composition;
        this.b = startValue;
        this.c = endValue;
        this.d = interpolator;
        this.e = null;
        this.f = null;
        this.g = startFrame;
        this.h_3 = endFrame;
    }

    /**
     * Keyframe with separate interpolators for the x and the y coordinate.
     */
    public a(com.airbnb.lottie.d composition, T startValue, T endValue,
             Interpolator xInterpolator,
             Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.a = composition;
        this.b = startValue;
        this.c = endValue;
        this.d = null;
        this.e = xInterpolator;
        this.f = yInterpolator;
        this.g = startFrame;
        this.h_3 = endFrame;
    }

    protected a(com.airbnb.lottie.d composition, T startValue, T endValue,
                Interpolator interpolator, Interpolator xInterpolator,
                Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.a = composition;
        this.b = startValue;
        this.c = endValue;
        this.d = interpolator;
        this.e = xInterpolator;
        this.f = yInterpolator;
        this.g = startFrame;
        this.h_3 = endFrame;
    }

    /**
     * Keyframe holding a single value over all frames.
     */
    public a(T value) {
        this.a = null;
        this.b = value;
        this.c = value;
        this.d = null;
        this.e = null;
        this.f = null;
        this.g = Float.MIN_VALUE;
        this.h_3 = Float.MAX_VALUE;
    }

    /**
     * @return Whether this keyframe holds its value, having no interpolator.
     */
    public boolean h() {
        return d == null && e == null && f == null;
    }

    /**
     * @return Whether the given progress lies within this keyframe.
     */
    public boolean a(float frame) {
        return frame >= e() && frame < b();
    }

    /**
     * @return The start progress of this keyframe within the composition.
     */
    public float e() {
        // Start frame offset by composition.o() and divided by a.e(). For example, if o() is 0 and
        // e() is 100, a start frame of 25 gives 0.25. The result is cached after the first call.
        com.airbnb.lottie.d composition = a;
        if (composition == null) {
            return 0f;
        }
        if (m == Float.MIN_VALUE) {
            m = (g - composition.o()) / a.e();
        }
        return m;
    }

    /**
     * @return The end progress of this keyframe within the composition.
     */
    public float b() {
        if (a == null) {
            return 1f;
        }
        if (n == Float.MIN_VALUE) {
            // If o() is 0 and e() is 100, frames 25 to 75 give 0.25 + 0.5 = 0.75.
            if (h_3 == null) {
                n = 1f;
            } else {
                // The frame span of this keyframe taken as a fraction of the composition's duration.
                float progressEnd = e() + ((h_3 - g) / a.e());
                n = progressEnd;
            }
        }
        return n;
    }

    /**
     * @return The start value as a float, cached.
     */
    public float f() {
        if (i == -3.9876458E06F) {
            //noinspection ConstantConditions
            i = (Float) b;
        }
        return i;
    }

    /**
     * @return The start value as an int, cached.
     */
    public int g() {
        if (k == 784923401) {
            // Throws ClassCastException if T is not Integer, and NullPointerException if the value
            // is null.
            k = (Integer) b;
        }
        return k;
    }

    /**
     * @return The end value as a float, cached.
     */
    public float c() {
        if (j == -3.9876458E06F) {
            //noinspection ConstantConditions
            j = (Float) c;
        }
        return j;
    }

    /**
     * @return The end value as an int, cached.
     */
    public int d() {
        if (l == 784923401) {
            l = (Integer) c;
        }
        return l;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + b +
                ", endValue=" + c +
                ", startFrame=" + g +
                ", endFrame=" + h_3 +
                ", interpolator=" + d +
                '}';
    }
}
