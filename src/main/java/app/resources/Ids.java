/*
 * Holds a single view id written as a raw resource literal.
 */
package app.resources;

public final class Ids {
  public static final int viewId = 0x7f090000;
}
