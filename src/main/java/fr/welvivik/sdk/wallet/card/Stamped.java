package fr.welvivik.sdk.wallet.card;

import fr.welvivik.sdk.card.Card;

/** A wallet card as the cards live data lists it. */
public class Stamped {
    private final Card card;

    public Stamped(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }
}
