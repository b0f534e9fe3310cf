package lib.loans.sdk;

import app.R;

/** What the period screen announces to screen readers when a repayment period is picked. */
public final class Announcements {
  public static final int period12 = R.string.loan_period_12_selected;
  public static final int period24 = R.string.loan_period_24_selected;
  public static final int period36 = R.string.loan_period_36_selected;
}
