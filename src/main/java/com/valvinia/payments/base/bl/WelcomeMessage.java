/*
 * Read-only holder for message text, an int image and from/to time strings; no code in this class
 * assigns these fields.
 */
package com.valvinia.payments.base.bl;

public class WelcomeMessage {

    private String message;

    private int image;

    private String fromTime;

    private String toTime;

    public String getFromTime() {
        return fromTime;
    }

    public int getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getToTime() {
        return toTime;
    }
}
