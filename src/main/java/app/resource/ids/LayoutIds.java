/*
 * One fixed int constant, assigned in a static block, so it is not a compile-time constant.
 */
package app.resource.ids;

public final class LayoutIds {
  public static final int first;

  static {
    first = 2131492869;
  }
}
