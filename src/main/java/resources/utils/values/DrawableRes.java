package resources.utils.values;

import app.R;

/** The progress bar's stripe image. */
public final class DrawableRes {
    public static final int progressLines = R.drawable.progress_lines;
}
