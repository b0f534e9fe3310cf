/*
 * Single static integer offset shared across classes, alongside a lock object.
 */
package app.codec;

public final class OffsetState {
	public static final Object lock = new Object();
	public static int offset;
}
