package sdk.insert.io.events;

import android.app.Activity;
import android.net.Uri;

/**
 * Shows the insert that a link opening the app names (a query parameter insert_id).
 */
public final class DirectLinkEventManager {

    private static final DirectLinkEventManager INSTANCE = new DirectLinkEventManager();

    private Uri lastLink;

    private DirectLinkEventManager() {
    }

    public static DirectLinkEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateDirectLinkIfNeeded(Activity activity) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (link == null || link.equals(lastLink) || link.isOpaque()) {
            return;
        }
        lastLink = link;
        String insertId = link.getQueryParameter("insert_id");
        if (insertId != null && EventsManager.isInited()) {
            try {
                EventsManager.getInstance().showPushedInsert(Integer.parseInt(insertId));
            } catch (NumberFormatException ignored) {
                // not a link for an insert
            }
        }
    }
}
