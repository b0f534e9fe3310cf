package app.listener;

import app.expiry.Config;

/** The store of a subscription, on its wallet. */
public class Storage {
    private final Config wallet;

    public Storage(Config wallet) {
        this.wallet = wallet;
    }
}
