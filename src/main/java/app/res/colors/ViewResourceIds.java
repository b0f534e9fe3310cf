package app.res.colors;

import app.R;

/** View ids of the FAQ list's layouts. */
public final class ViewResourceIds {
    public static final int faqTitle = R.id.faq_title;
    public static final int faqAnswer = R.id.faq_answer;
    public static final int supportCenterOpenHours = R.id.support_center_open_hours;
    public static final int facebookAndWebsite = R.id.facebook_and_website;
}
