/*
 * Holds one integer resource id as a compile-time constant.
 */
package app.res.ids;

public final class ResourceIdFirst {
  public static final int resourceId = 2131624520;
}
