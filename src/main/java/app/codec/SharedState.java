/*
 * Static position and length pair shared across classes, with a lock object.
 */
package app.codec;

public final class SharedState {
	public static final Object lock = new Object();
	public static int position;
	public static int length;

}
