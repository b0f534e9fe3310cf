package com.valvinia.payments.flows;

/**
 * Android-generated layout identifier replacement.
 */
public final class LayoutIds {
    /**
     * Resource id of the activity layout.
     */
    public static final int layout = 2131624148;
}
