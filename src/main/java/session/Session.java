package session;

import app.core.Provider;
import fr.welvivik.sdk.card.EmvActivationType;
import fr.welvivik.sdk.card.EmvApplicationActivationMethod;

/**
 * Each provide() call builds a new EmvApplicationActivationMethod bound to this session, so callers never share a handle.
 */
public final class Session implements Provider {
	private final Mode mode;
	private final String clientId, endpoint, apiKey, secret;

	/**
	 * Package-private, so instances come only from within the session package; fields are fixed
	 * after construction.
	 */
	Session(final String id, final Mode mode, final String endpoint, final String apiKey, final String secret) {
		clientId = id;
		this.mode = mode;
		this.endpoint = endpoint;
		this.apiKey = apiKey;
		this.secret = secret;
	}

	public final EmvActivationType getConfig() {
		return mode.getConfig();
	}

	public final String getEndpoint() {
		return endpoint;
	}

	public final String getClientId() {
		return clientId;
	}

	public final String getApiKey() {
		return apiKey;
	}

	public final String getSecret() {
		return secret;
	}

	private EmvApplicationActivationMethod newHandle() {
		return new EmvApplicationActivationMethod(this);
	}

	@Override
	public final Object provide() {
		return newHandle();
	}

	/**
	 * The new session holds the same string references and mode as this one.
	 */
	public final Session copy() {
		return new Session(clientId, mode, endpoint, apiKey, secret);
	}
}
