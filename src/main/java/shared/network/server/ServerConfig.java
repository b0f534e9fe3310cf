package shared.network.server;

import app.login.ApiConfig;

/**
 * The server settings of a static-file manager: the same settings ApiClient reads from ApiConfig.
 */
public class ServerConfig extends ApiConfig {
    public static final int CONFIG_ADD_NOTHING = ApiConfig.CONFIG_ADD_NOTHING;

    public ServerConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends ApiConfig.Builder {
        public Builder(int mode, String baseUrl, String clientId) {
            super(mode, baseUrl, clientId);
        }

        @Override
        public ServerConfig build() {
            return new ServerConfig(this);
        }
    }
}
