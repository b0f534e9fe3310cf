/*
 * Holds one more integer resource id as a compile-time constant.
 */
package app.res.ids;

public final class ResourceIdThird {
  public static final int resourceId = 2132018017;
}
