package app.listener;

import app.expiry.Config;

/** Missing from the first commit: written from its callers. The store of a subscription, on its wallet. */
public class Storage {
    private final Config wallet;

    public Storage(Config wallet) {
        this.wallet = wallet;
    }
}
