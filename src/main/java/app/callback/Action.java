package app.callback;

/** How a contactless transaction step ends. */
public enum Action {
    DEFAULT, TRANSACTION_COMPLETED, TERMINATE, TRANSACTION_ABORTED, FAILURE, CARD_UNAVAILABLE
}
