package app.events3;

import app.pending.Config;
import app.policy.CachePolicy;

/** A server response with its cache policy. */
public abstract class ResponseBase {
    private final CachePolicy policy;
    private final String name;
    private final boolean discovery;
    private Config config;

    protected ResponseBase(CachePolicy policy, String name, boolean discovery) {
        this.policy = policy;
        this.name = name;
        this.discovery = discovery;
    }

    public String getName() {
        return name;
    }

    public void applyConfig(Config config) {
        this.config = config;
    }
}
