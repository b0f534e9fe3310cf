package app.resources;

import app.R;

/** Texts of the loans screens' header (the amount, purpose and payments shown above each screen). */
public final class StringIds {
  public static final int firstParamDescription = R.string.loan_header_amount_description;
  public static final int secondParamDescription = R.string.loan_header_purpose_description;
  public static final int thirdParamDescription = R.string.loan_header_number_description;
  public static final int thirdParamSuffix = R.string.loan_header_number_suffix;
}
