package app.resources;

import app.R;

/** Layouts of the loans screens, their view bindings and their dialogs. */
public final class LayoutIds {
  public static final int editForm = R.layout.loan_edit_form;
  public static final int expandableDetails = R.layout.loan_expandable_details;
  public static final int form = R.layout.loan_form;
  public static final int fragmentHost = R.layout.loan_fragment_host;
  public static final int main_screen = R.layout.loan_main_screen;
  public static final int pdfControls = R.layout.loan_pdf_controls;
  public static final int pdfDialog = R.layout.loan_pdf_dialog;
  public static final int pdfPage = R.layout.loan_pdf_page;
  public static final int profileHeader = R.layout.loan_profile_header;
  public static final int recyclerList = R.layout.loan_recycler_list;
  public static final int scrollableForm = R.layout.loan_scrollable_form;
  public static final int spinner_form = R.layout.loan_spinner_form;
  public static final int summary_screen = R.layout.loan_summary_screen;
  public static final int text_triple = R.layout.loan_text_triple;
  public static final int toolbarPanel = R.layout.loan_toolbar_panel;
  public static final int purposeItem = R.layout.loan_purpose_item;
  public static final int dialogLayout = R.layout.loan_bit_dialog;
  public static final int buttonPositive = R.layout.action_dialog_button;
  public static final int buttonNegative = R.layout.action_dialog_button;
  public static final int rowLayout = R.layout.loan_summary_row;
  public static final int dividerLayout = R.layout.loan_summary_divider;
}
