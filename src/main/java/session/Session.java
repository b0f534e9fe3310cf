/*
 * Holds a session's id, mode and three strings, fixed at construction. getType delegates to the
 * Mode, and copy builds an equal-valued Session that shares the same Mode and String references.
 */
package session;

import app.core.Provider;
import fr.welvivik.sdk.card.EmvActivationType;
import fr.welvivik.sdk.card.EmvApplicationActivationMethod;

/**
 * Each provide() call builds a new EmvApplicationActivationMethod bound to this session, so callers never share a handle.
 */
public final class Session implements Provider {
	private final Mode mode;
	private final String id, data1, data2, description;

	Session(final String id, final Mode mode, final String data1, final String data2, final String description) {
		this.id = id;
		this.mode = mode;
		this.data1 = data1;
		this.data2 = data2;
		this.description = description;
	}

	public final EmvActivationType getType() {
		// Throws NullPointerException if the constructor got a null mode, since nothing checks it
		// there.
		return mode.getType();
	}

	public final String getData1() {
		return data1;
	}

	public final String getId() {
		return id;
	}

	public final String getData2() {
		return data2;
	}

	public final String getDescription() {
		return description;
	}

	private EmvApplicationActivationMethod newHandle() {
		// Passes this session itself, not a copy, to the new method object.
		return new EmvApplicationActivationMethod(this);
	}

	@Override
	public final Object provide() {
		return newHandle();
	}

	public final Session copy() {
		return new Session(id, mode, data1, data2, description);
	}
}
