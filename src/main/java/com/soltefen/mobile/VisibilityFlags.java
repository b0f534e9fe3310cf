package com.soltefen.mobile;

/**
 * How a sensitive view is hidden: matched by its id, its content description or the view itself,
 * where a touch on it is recorded (CENTER of the view, or NONE: no point), and whether it is left
 * out of analytics.
 */
public class VisibilityFlags {

    public enum TouchState {
        CENTER, NONE
    }

    public final boolean sensitiveByID;
    public final boolean sensitiveByContentDescription;
    public final TouchState touchState;
    public final boolean omitAnalytics;

    public VisibilityFlags(boolean sensitiveByID, boolean sensitiveByContentDescription, TouchState touchState, boolean omitAnalytics) {
        this.sensitiveByID = sensitiveByID;
        this.sensitiveByContentDescription = sensitiveByContentDescription;
        this.touchState = touchState;
        this.omitAnalytics = omitAnalytics;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isSensitiveByID() {
        return sensitiveByID;
    }

    public boolean isSensitiveByContentDescription() {
        return sensitiveByContentDescription;
    }

    /** Whether the view is left out of what is recorded for analytics. */
    public boolean isOmitAnalytics() {
        return omitAnalytics;
    }

    public TouchState getTouchState() {
        return touchState;
    }

    @Override
    public String toString() {
        return "VisibilityFlags{byId=" + sensitiveByID + ", byDescription=" + sensitiveByContentDescription + ", touch=" + touchState + '}';
    }

    public static class Builder {
        public boolean byId;
        public boolean byContentDescription;
        public TouchState touchState = TouchState.CENTER;

        public Builder maskById() {
            byId = true;
            return this;
        }

        public VisibilityFlags build() {
            return new VisibilityFlags(byId, byContentDescription, touchState, false);
        }
    }
}
