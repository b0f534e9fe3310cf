/*
 * Empty abstract base type for the result a session hands to listeners.
 */
package ui.sdk;

public abstract class SessionResult {
}
