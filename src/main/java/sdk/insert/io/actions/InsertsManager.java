package sdk.insert.io.actions;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

import sdk.insert.io.actions.configurations.InsertTypeValue;
import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.analytics.EventType;
import sdk.insert.io.events.EventsManager;
import sdk.insert.io.events.InsertEvent;
import sdk.insert.io.network.responses.InsertModel;
import sdk.insert.io.network.responses.TriggerModel;
import sdk.insert.io.utilities.SessionStore;
import sdk.insert.io.views.custom.TooltipAction;

/**
 * The inserts known so far, by id, and the running of those a trigger names.
 */
public final class InsertsManager {

    private static final InsertsManager INSTANCE = new InsertsManager();

    private final SparseArray<InsertAction> inserts = new SparseArray<>();

    private InsertsManager() {
    }

    public static InsertsManager getInstance() {
        return INSTANCE;
    }

    public static InsertAction getInsert(int insertId) {
        synchronized (INSTANCE) {
            return INSTANCE.inserts.get(insertId);
        }
    }

    public synchronized InsertAction add(InsertModel model) {
        InsertAction action = model.configuration != null && InsertActionConfiguration.TYPE_TWEAK.equals(model.configuration.type)
                ? new AppTweakInsert(model) : new VisualInsert(model);
        inserts.put(model.id, action);
        return action;
    }

    /**
     * The trigger's inserts that are known and were not dismissed, each with the trigger.
     */
    public List<Pair<InsertAction, TriggerModel>> getInserts(InsertEvent event, View view) {
        List<Pair<InsertAction, TriggerModel>> result = new ArrayList<>();
        TriggerModel trigger = EventsManager.getInstance().getTrigger(event.getTriggerId());
        if (trigger != null) {
            for (Integer insertId : trigger.getInsertIds()) {
                InsertAction insert = getInsert(insertId);
                if (insert != null && !SessionStore.isInsertDismissed(insertId)) {
                    result.add(Pair.of(insert, trigger));
                }
            }
        }
        return result;
    }

    /**
     * Shows the first of the trigger's inserts, and marks the trigger as run in this session.
     */
    public void runScreenViewInsert(InsertEvent event, TriggerModel trigger) {
        List<Pair<InsertAction, TriggerModel>> found = getInserts(event, null);
        if (!found.isEmpty()) {
            EventsManager.getInstance().markTriggerDispatched(trigger.getId());
            VisualInsertManager.getInstance().show(event, found.get(0).getLeft());
        }
    }

    /**
     * Shows the tooltips of the trigger's first insert at the element's view; the trigger counts
     * as run once one is shown.
     */
    public void runElementViewInsert(InsertEvent event, TriggerModel trigger, View view) {
        List<Pair<InsertAction, TriggerModel>> found = getInserts(event, view);
        if (found.isEmpty() || found.get(0).getLeft().getModel().actions == null) {
            return;
        }
        InsertAction insert = found.get(0).getLeft();
        for (JsonElement element : insert.getModel().actions) {
            JsonObject action = element.getAsJsonObject();
            if (action.has("destination") && TooltipAction.WIDGET_NAME.equals(action.get("destination").getAsString())) {
                InsertTypeValue timeout = action.has("timeout")
                        ? new Gson().fromJson(action.get("timeout"), InsertTypeValue.class) : null;
                TooltipAction tooltip = new TooltipAction(action.getAsJsonArray("parameters"), timeout);
                if (tooltip.runInsert(AnalyticsManager.getInstance().newAction(insert, event), view)) {
                    EventsManager.getInstance().markTriggerDispatched(trigger.getId());
                }
            }
        }
    }

    /**
     * Puts the trigger's text insert in place of the view's text; the insert's id, or -1 when none
     * applies.
     */
    public int runVisualManipulationInsert(InsertEvent event, View view, TriggerModel trigger) {
        for (Pair<InsertAction, TriggerModel> pair : getInserts(event, view)) {
            if (pair.getLeft() instanceof AppTweakInsert && view instanceof TextView) {
                AppTweakInsert insert = (AppTweakInsert) pair.getLeft();
                final TextView textView = (TextView) view;
                textView.post(() -> textView.setText(insert.getText()));
                EventsManager.getInstance().markTriggerDispatched(trigger.getId());
                AnalyticsManager.send(EventType.INSERT_SHOWN, AnalyticsManager.getInstance().newAction(insert, event));
                return insert.getId();
            }
        }
        return -1;
    }

    public boolean wasInsertFullyDisplayedAfterAnimation(int insertId) {
        return VisualInsertManager.getInstance().wasDisplayed(insertId);
    }
}
