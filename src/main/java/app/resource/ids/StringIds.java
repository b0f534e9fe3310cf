/*
 * Two fixed int constants, assigned in a static block, so they are not compile-time constants.
 */
package app.resource.ids;

public final class StringIds {
  public static final int first;
  public static final int second;

  static {
    first = 2131952546;
    second = 2131953121;
  }
}
