/*
 * Package-private holder of two static int counters that start at one and zero.
 */
package app.callback;

final class StatusSwitchMap {

    private static int toggleA = 1;

    private static int toggleB = 0;
}
