package sdk.insert.io.listeners;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import sdk.insert.io.actions.VisualInsertManager;
import sdk.insert.io.activities.InsertVisualActivity;
import sdk.insert.io.events.EventsManager;
import sdk.insert.io.events.PassiveTriggersListener;
import sdk.insert.io.listeners.views.HierarchyTreeChangeListener;
import sdk.insert.io.listeners.views.InsertDrawerListener;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.utilities.ActivityViewUtils;
import sdk.insert.io.views.text.TextManipulationWatcher;

/**
 * Hands the host app's activity events to the SDK's parts: a resumed screen is captured for the
 * dashboard when it asks and checked for inserts, and a created InsertVisualActivity gets its insert.
 */
public final class ActivityEventDispatcher {

    private static final ActivityEventDispatcher INSTANCE = new ActivityEventDispatcher();

    private ActivityEventDispatcher() {
    }

    public static ActivityEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Activity activity, ActivityEvent event) {
        if (activity instanceof InsertVisualActivity) {
            if (event == ActivityEvent.CREATE) {
                VisualInsertManager.getInstance().attach(activity);
            }
            return;
        }
        if (event == ActivityEvent.RESUME) {
            AppStateManager.getInstance().captureScreen(activity);
        }
        if (event == ActivityEvent.RESUME && EventsManager.isInited()) {
            EventsManager.getInstance().onScreenViewed(activity);
        }
    }

    /**
     * Follows the screen's views: drawers, texts that text inserts replace, and views added later,
     * each of which has the trigger listener look at the screen again.
     */
    public void watchViews(Activity activity) {
        View content = ActivityViewUtils.getView(activity);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        InsertDrawerListener.attach(content);
        final boolean watchTexts = EventsManager.getInstance().hasViewManipulationsForActivity(activity.getLocalClassName());
        HierarchyTreeChangeListener listener = HierarchyTreeChangeListener.wrap(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (watchTexts && child instanceof TextView) {
                    TextManipulationWatcher.watchView((TextView) child);
                }
                PassiveTriggersListener.getInstance().activityStateChange();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ViewGroup group = (ViewGroup) content;
        group.setOnHierarchyChangeListener(listener);
        for (int i = 0; i < group.getChildCount(); i++) {
            listener.onChildViewAdded(group, group.getChildAt(i));
        }
        PassiveTriggersListener.getInstance().activityStateChange();
    }
}
