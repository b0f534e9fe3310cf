/*
 * Holds color resource ids: one raw literal and one alias of R.color.amount_hint.
 */
package app.resources;

import app.R;

public final class Colors {
  public static final int colorOne = 0x7f0601b0;
  public static final int hintColor = R.color.amount_hint;
}
