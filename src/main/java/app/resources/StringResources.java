package app.resources;

import app.R;

/** Texts of the loan purpose tiles. */
public final class StringResources {
  public static final int purposeSuffix = R.string.loan_purpose_description_suffix;
}
