/*
 * Marks a Provider as a transform; declares no members of its own.
 */
package app.crypto;

import app.core.Provider;

public interface Transform extends Provider {
}
