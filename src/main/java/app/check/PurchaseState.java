package app.check;

/** Missing from the first commit: written from its callers. Where a subscription's sign-up stands. */
public enum PurchaseState {
    TERMS_PENDING, ACCEPTED
}
