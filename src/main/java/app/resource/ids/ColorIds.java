/*
 * Three fixed int constants, assigned in a static block, so they are not compile-time constants.
 */
package app.resource.ids;

public final class ColorIds {
  public static final int first;
  public static final int second;
  public static final int third;

  static {
    first = 2131100017;
    second = 2131100018;
    third = 2131100073;
  }
}
