/*
 * Static cursor fields (count, mask, limit and two chars) shared with a lock object.
 */
package app.codec;

public final class CursorState {
	public static final Object lock = new Object();
	public static int count;
	public static byte mask;
	public static int limit;
	public static char first;

	public static char second;
}
