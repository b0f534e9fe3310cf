package app.resources;

import app.R;

/** Icons and backgrounds of the loans screens and their dialogs. */
public final class AppResources {
  public static final int iconInfo = R.drawable.loan_icon_info;
  public static final int iconError = R.drawable.loan_icon_error;
  public static final int iconWarning = R.drawable.loan_icon_warning;
  public static final int dialogIcon = R.drawable.loan_dialog_icon;
  public static final int dialogBackground = R.color.loan_dialog_background;
  public static final int iconRes = R.drawable.loan_inline_icon;
  public static final int social_intro2 = R.drawable.loan_social_intro;
  public static final int purposeIcon10 = R.drawable.loan_purpose_10;
  public static final int purposeIcon8 = R.drawable.loan_purpose_8;
  public static final int purposeIcon31 = R.drawable.loan_purpose_31;
}
