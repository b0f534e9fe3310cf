package fr.welvivik.sdk.v.f;

import app.card.SecureRecord;

/** The hand-out view of one secure record. */
public final class d implements a {
    private final SecureRecord record;

    public d(SecureRecord record) {
        this.record = record;
    }

    /** The record's card mode (the app reads the card's brand from it). */
    public fr.welvivik.sdk.model.card.CardMode getMode() {
        return record.getMode();
    }
}
