/*
 * Four fixed int constants, assigned in a static block, so they are not compile-time constants and
 * callers read them at run time.
 */
package app.resource.ids;

public final class DrawableIds {
  public static final int first;
  public static final int second;
  public static final int third;
  public static final int fourth;

  static {
    first = 2131231238;
    second = 2131231240;
    third = 2131231281;
    fourth = 2131231851;
  }
}
