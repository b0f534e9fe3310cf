package app.callback;

/** Missing from the first commit: written from its callers. How a contactless transaction step ends. */
public enum Action {
    DEFAULT, TRANSACTION_COMPLETED, TERMINATE, TRANSACTION_ABORTED, FAILURE, CARD_UNAVAILABLE
}
