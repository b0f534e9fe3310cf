package u2.keymode;

/** Missing from the first commit: written from its callers. */
public enum Mode {
    CRYPTO_ERROR, READ_FAILED, STORAGE_ERROR, UNREADABLE
}
