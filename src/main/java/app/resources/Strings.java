/*
 * Holds string resource ids as raw literals, plus the ActionDialog style id taken from R.
 */
package app.resources;

import app.R;

public final class Strings {
  public static final int stringOne = 0x7f140104;
  public static final int stringTwo = 0x7f140114;
  public static final int stringThree = 0x7f140361;
  public static final int stringFour = 0x7f140369;
  public static final int dialogTheme = R.style.ActionDialog;
}
