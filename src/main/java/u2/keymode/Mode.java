package u2.keymode;

public enum Mode {
    CRYPTO_ERROR, READ_FAILED, STORAGE_ERROR, UNREADABLE
}
