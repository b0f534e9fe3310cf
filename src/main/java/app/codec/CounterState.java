/*
 * Static integer counter shared across classes, paired with a lock object.
 */
package app.codec;

public final class CounterState {
	public static final Object lock = new Object();
	public static int counter;
}
