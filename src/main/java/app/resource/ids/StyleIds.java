/*
 * Four fixed int constants, assigned in a static block, so they are not compile-time constants and
 * callers read them at run time.
 */
package app.resource.ids;

public final class StyleIds {
  public static final int first;
  public static final int second;
  public static final int third;
  public static final int fourth;

  static {
    first = 2132017403;
    second = 2132017416;
    third = 2132018017;
    fourth = 2132018026;
  }
}
