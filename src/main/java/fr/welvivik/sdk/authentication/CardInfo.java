package fr.welvivik.sdk.authentication;

import app.policy.AbstractSession;

/**
 * Missing from the first commit: written from its callers. The public handle of one card's
 * authentication session, handed to transaction listeners.
 */
public class CardInfo {
    private final AbstractSession session;

    public CardInfo(AbstractSession session) {
        this.session = session;
    }
}
