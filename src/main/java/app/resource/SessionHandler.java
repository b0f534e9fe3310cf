package app.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import app.expiry.Config;
import app.loader2.CallbackRegistry;
import app.policy.AbstractSession;
import app.task.TaskHelper;
import app.token.Event;

/**
 * Decides what authorises a server call: the user's authentication the helper holds, else an
 * event of the registry the subclass accepts, else none (an empty outcome). When the subclass is
 * not ready the outcome holds no session and is not valid.
 */
public abstract class SessionHandler {
    private final Context context;
    private final TaskHelper helper;

    protected SessionHandler(Context context, TaskHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    public abstract boolean isReady();

    public abstract boolean matches(CallbackRegistry registry);

    /** Active while the SDK holds a loaded wallet. */
    public boolean isActive() {
        return context != null && Config.getInstance().isReady();
    }

    public final LoadOutcome open(CallbackRegistry registry) {
        if (!isReady()) {
            return LoadOutcome.fromList(new ArrayList<AbstractSession>());
        }
        if (helper != null && helper.getSource() != null) {
            return LoadOutcome.fromResource(helper.getSource());
        }
        if (registry != null && matches(registry)) {
            Iterator<Event> events = registry.getAll().iterator();
            if (events.hasNext()) {
                return LoadOutcome.fromResource(events.next());
            }
        }
        return LoadOutcome.empty();
    }
}
