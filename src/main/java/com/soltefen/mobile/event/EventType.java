package com.soltefen.mobile.event;

/**
 * The type of user interaction which occurred.
 **/
public enum EventType {
    /**
     * Each constant holds a display label and a category that the is* helpers compare.
     */
    Back("Navigate back", EventType.CATEGORY_NAVIGATION),
    Activity("View Loaded", EventType.CATEGORY_SYSTEM),
    Tap("Tap", EventType.CATEGORY_GESTURE),
    SetText("SetText", EventType.CATEGORY_DATA),
    LongPress("Long Press", EventType.CATEGORY_GESTURE),
    Swipe("Swipe", EventType.CATEGORY_SCROLL),
    ZoomOut("Zoom Out", EventType.CATEGORY_SCROLL),
    ZoomIn("Zoom In", EventType.CATEGORY_SCROLL),
    Scroll("Scroll", EventType.CATEGORY_SCROLL),
    Tilt("Tilt", EventType.CATEGORY_NAVIGATION),
    UnHandledException("UnHandledException", EventType.CATEGORY_SYSTEM),
    Alert("Alert", EventType.CATEGORY_SYSTEM),
    NonNative("NonNative", EventType.CATEGORY_SYSTEM),
    PageUnload("PageUnload", EventType.CATEGORY_DATA),
    Background("Background", EventType.CATEGORY_NAVIGATION);

    // Gesture (Tap / Long Press)
    public static final int CATEGORY_GESTURE = 0,
            // Scroll (Swipe / Zoom / Scroll)
            CATEGORY_SCROLL = 1,
            // Navigation (Back, Tilt, Background)
            CATEGORY_NAVIGATION = 2,
            // Data event (Set Text, Page Unload)
            CATEGORY_DATA = 3,
            // System (View Loaded, Crash, Alert, Non Native)
            CATEGORY_SYSTEM = 4;

    /**
     * Mutable: withLabel overwrites NonNative's label for every user of that constant.
     */
    public String label;
    public int category;

    EventType(final String label,
              final int category) {
        this.label = label;
        this.category = category;
    }

    @Override
    public String toString() {
        return label;
    }


    /**
     * Does not create a new value; it relabels the shared NonNative constant and returns it.
     */
    public static EventType withLabel(final String label) {
        NonNative.label = label;
        return NonNative;
    }

    /**
     * @return true for Scroll
     */
    public static boolean isScroll(EventType type) {
        if(type == null){
            return false;
        }
        return CATEGORY_SCROLL == type.category;
    }

    /**
     * @return true for Navigation
     */
    public static boolean isNavigation(final EventType type) {
        // Unlike isScroll and isGesture, null throws NullPointerException here and in isData.
        return CATEGORY_NAVIGATION == type.category;
    }

    /**
     * @return true for Gesture or Scroll
     */
    public static boolean isInteraction(final EventType type) {
        return isGesture(type) || isScroll(type);
    }

    /**
     * @return true for Gesture
     */
    public static boolean isGesture(final EventType type) {
        if(type == null){
            return false;
        }
        return CATEGORY_GESTURE == type.category;
    }

    /**
     * @return true for Tap or Long Press
     */
    public static boolean isTapLike(EventType type) {
        return Tap == type
                || LongPress == type;
    }

    /**
     * @return true for Data events
     */
    public static boolean isData(final EventType type) {
        return CATEGORY_DATA == type.category;
    }
}
