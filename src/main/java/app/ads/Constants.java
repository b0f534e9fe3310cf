package app.ads;

/** Missing from the first commit: written from its callers. */
public enum Constants {
    COMMAND, CONNECTOR, EMV, LOADER_KEY, PAYMENT
}
