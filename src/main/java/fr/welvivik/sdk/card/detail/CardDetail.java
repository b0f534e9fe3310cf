package fr.welvivik.sdk.card.detail;

import fr.welvivik.sdk.card.Card;

/** Missing from the first commit: written from its callers. One card of the wallet, as Wallet.getCard gives it. */
public final class CardDetail {
    private final Card card;

    public CardDetail(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }
}
