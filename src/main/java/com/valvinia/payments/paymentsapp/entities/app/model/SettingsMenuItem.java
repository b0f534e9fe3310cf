/*
 * Describes one row of a settings list: an int title, the header id it belongs under, a row type
 * and an optional click object. The shorter constructors default the type to ARROW_ITEM and
 * onClick to null.
 */
package com.valvinia.payments.paymentsapp.entities.app.model;

public class SettingsMenuItem {
    public enum Type {
        HEADER,
        ARROW_ITEM,
        SWITCH_ITEM,
        PLAIN_ITEM,
        SHARE_ITEM
    }

    public int title;
    public long headerId;
    public Type type;
    /**
     * No constructor sets this field, so it starts false.
     */
    public boolean switchState;
    public Object onClick;

    public SettingsMenuItem(int title, long headerId) {
        this(title, headerId, Type.ARROW_ITEM, null);
    }

    public int getTitle() {
        return title;
    }

    public SettingsMenuItem(int title, long headerId, Object onClick) {
        this(title, headerId, Type.ARROW_ITEM, onClick);
    }

    public SettingsMenuItem(int title, long headerId, Type type) {
        this(title, headerId, type, null);
    }

    public SettingsMenuItem(int title, long headerId, Type type, Object onClick) {
        this.title = title;
        this.headerId = headerId;
        this.type = type;
        this.onClick = onClick;
    }
}
