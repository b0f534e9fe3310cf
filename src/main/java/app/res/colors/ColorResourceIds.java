/*
 * Holds two integer color resource ids as compile-time constants.
 */
package app.res.colors;

public final class ColorResourceIds {
  public static final int firstColorId = 2131100017;

  public static final int secondColorId = 2131100018;
}
