/*
 * Two fixed int constants, assigned in a static block, so they are not compile-time constants.
 */
package app.resource.ids;

public final class AttrIds {
  public static final int first;
  public static final int second;

  static {
    first = 2130771983;
    second = 2130772005;
  }
}
