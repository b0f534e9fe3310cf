package sdk.insert.io.actions;

import android.view.View;

/**
 * Marks the views whose text the SDK watches: their content description ends with four spaces,
 * which PassiveTriggersListener searches for.
 */
public final class InsertContentDescriptionManager {

    public static final String MARKER = "    ";

    private static final InsertContentDescriptionManager INSTANCE = new InsertContentDescriptionManager();

    private InsertContentDescriptionManager() {
    }

    public static InsertContentDescriptionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the description (the view's own, when given) followed by the marker.
     */
    public void setContentDescription(View view, String text, String description) {
        String base = description != null ? description : text;
        if (base != null && !base.endsWith(MARKER)) {
            view.setContentDescription(base + MARKER);
        }
    }
}
