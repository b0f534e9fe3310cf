package app.res.colors;

import app.R;

/** Layouts of the FAQ list. */
public final class LayoutResourceIds {
    public static final int faqGroupItem = R.layout.faq_group_item;
    public static final int faqSupportItem = R.layout.faq_support_item;
    public static final int faqFooterItem = R.layout.faq_footer_item;
    public static final int faqQuestionItem = R.layout.faq_question_item;
}
