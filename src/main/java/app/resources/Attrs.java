package app.resources;

import app.R;

// The loans screens load these as animations. Their first-commit values (0x7f010026, 0x7f010027) lie in
// type 0x01, which Debian's aapt keeps for attr, so they name the animations instead.
public final class Attrs {
  public static final int attrFirst = R.anim.loan_fade_in;
  public static final int attrSecond = R.anim.loan_header_value_in;
}
