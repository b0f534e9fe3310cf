package sdk.insert.io.events;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import sdk.insert.io.actions.InsertsManager;
import sdk.insert.io.actions.VisualInsertManager;
import sdk.insert.io.identification.IdentificationDataFactory;
import sdk.insert.io.listeners.ActivityEventDispatcher;
import sdk.insert.io.network.AuthController;
import sdk.insert.io.network.responses.InitModel;
import sdk.insert.io.network.responses.InsertModel;
import sdk.insert.io.network.responses.TriggerModel;

/**
 * The triggers known for this visitor and the screens they watch. A viewed screen is asked of the
 * backend; PassiveTriggersListener then runs the triggers that match it, each once a session.
 */
public final class EventsManager {

    private static final EventsManager INSTANCE = new EventsManager();
    private static final BehaviorSubject<Boolean> inited = BehaviorSubject.createDefault(false);

    private final List<TriggerModel> triggers = new ArrayList<>();
    private final Set<Integer> dispatchedTriggers = new HashSet<>();
    private final Map<String, ActivityModel> activityModels = new HashMap<>();

    private EventsManager() {
    }

    public static EventsManager getInstance() {
        return INSTANCE;
    }

    public static boolean isInited() {
        return inited.getValue();
    }

    public static Observable<Boolean> isInitedObservable() {
        return inited;
    }

    public void init(InitModel model) {
        add(model);
        inited.onNext(true);
    }

    /**
     * Keeps the model's inserts and the triggers not known yet.
     */
    public synchronized void add(InitModel model) {
        if (model == null) {
            return;
        }
        for (InsertModel insert : model.inserts) {
            InsertsManager.getInstance().add(insert);
        }
        for (TriggerModel trigger : model.triggers) {
            if (getTrigger(trigger.getId()) == null) {
                triggers.add(trigger);
            }
        }
    }

    public synchronized TriggerModel getTrigger(int id) {
        for (TriggerModel trigger : triggers) {
            if (trigger.getId() == id) {
                return trigger;
            }
        }
        return null;
    }

    private List<TriggerModel> triggersOn(String activityName, String type) {
        List<TriggerModel> result = new ArrayList<>();
        for (TriggerModel trigger : triggers) {
            if (trigger.getScreenName() != null && trigger.getScreenName().equals(activityName)
                    && (type == null || type.equals(trigger.getType()))) {
                result.add(trigger);
            }
        }
        return result;
    }

    /**
     * Asks the backend for the screen's inserts, then has the trigger listener look at the screen.
     */
    public void onScreenViewed(final Activity activity) {
        AuthController.getInstance().fetchScreen(activity.getLocalClassName(), model -> {
            add(model);
            ActivityEventDispatcher.getInstance().watchViews(activity);
        });
    }

    public synchronized boolean hasElementsForActivity(String activityName) {
        return !triggersOn(activityName, null).isEmpty();
    }

    /**
     * The screen a trigger's screen id stands for; null when no trigger names it.
     */
    public synchronized String getScreenNameFromId(int screenId) {
        for (TriggerModel trigger : triggers) {
            if (screenId != 0 && trigger.getScreenId() == screenId) {
                return trigger.getScreenName();
            }
        }
        return null;
    }

    /**
     * The screen triggers that watch this screen and have not fired in this session.
     */
    public synchronized List<Pair<InsertEvent, TriggerModel>> findSensitiveScreenEvents(Activity activity, String activityName) {
        List<Pair<InsertEvent, TriggerModel>> result = new ArrayList<>();
        for (TriggerModel trigger : triggersOn(activityName, TriggerModel.TYPE_SCREEN)) {
            if (!wasTriggerDispatched(trigger.getId())) {
                result.add(Pair.of(eventFor(trigger, InsertEvent.EventActions.SCREEN_VIEW), trigger));
            }
        }
        return result;
    }

    /**
     * The element triggers of this screen whose element is on it, with that element's view.
     */
    public synchronized List<Triple<InsertEvent, TriggerModel, View>> getTooltipEventsByActivityName(String activityName, View root) {
        List<Triple<InsertEvent, TriggerModel, View>> result = new ArrayList<>();
        for (TriggerModel trigger : triggersOn(activityName, TriggerModel.TYPE_ELEMENT)) {
            List<IdentificationData> elements = trigger.getConditions().elements;
            View view = elements.isEmpty() ? null : findView(root, elements.get(0));
            if (view != null) {
                result.add(Triple.of(eventFor(trigger, InsertEvent.EventActions.ELEMENT_VIEW), trigger, view));
            }
        }
        return result;
    }

    private static View findView(View view, IdentificationData element) {
        if (view == null) {
            return null;
        }
        if (IdentificationDataFactory.create(view).matches(element)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), element);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public synchronized boolean hasViewManipulationsForActivity(String activityName) {
        return !triggersOn(activityName, TriggerModel.TYPE_TEXT).isEmpty();
    }

    /**
     * The texts this screen's text triggers replace; null when it has none.
     */
    public synchronized HashSet<String> getTextModificationStrings(String activityName) {
        HashSet<String> texts = new HashSet<>();
        for (TriggerModel trigger : triggersOn(activityName, TriggerModel.TYPE_TEXT)) {
            if (trigger.getConditions().text != null) {
                texts.add(trigger.getConditions().text);
            }
        }
        return texts.isEmpty() ? null : texts;
    }

    /**
     * The text triggers of this screen for the element (any element, when a trigger names none).
     */
    public synchronized List<InsertEvent> getViewManipulationElement(String activityName, IdentificationData element) {
        List<InsertEvent> events = new ArrayList<>();
        for (TriggerModel trigger : triggersOn(activityName, TriggerModel.TYPE_TEXT)) {
            List<IdentificationData> elements = trigger.getConditions().elements;
            if (elements.isEmpty() || elements.get(0).matches(element)) {
                events.add(eventFor(trigger, InsertEvent.EventActions.TEXT_VIEW));
            }
        }
        return events;
    }

    public synchronized ActivityModel getActivityModelByName(String activityName) {
        if (!hasElementsForActivity(activityName)) {
            return null;
        }
        ActivityModel model = activityModels.get(activityName);
        if (model == null) {
            model = new ActivityModel();
            activityModels.put(activityName, model);
        }
        return model;
    }

    private static InsertEvent eventFor(TriggerModel trigger, InsertEvent.EventActions action) {
        return new InsertEvent(action.action, trigger.getId(), trigger.getScreenName(), trigger.getScreenId());
    }

    public synchronized boolean wasTriggerDispatched(int triggerId) {
        return dispatchedTriggers.contains(triggerId);
    }

    public synchronized void markTriggerDispatched(int triggerId) {
        dispatchedTriggers.add(triggerId);
    }

    /**
     * Shows the insert a push named, asking the backend for it when it is not known yet.
     */
    public void showPushedInsert(final int insertId) {
        final InsertEvent event = new InsertEvent(InsertEvent.EventActions.PUSH.action, 0, null, 0);
        if (InsertsManager.getInsert(insertId) != null) {
            VisualInsertManager.getInstance().show(event, InsertsManager.getInsert(insertId));
            return;
        }
        AuthController.getInstance().fetchScreen(null, model -> {
            add(model);
            if (InsertsManager.getInsert(insertId) != null) {
                VisualInsertManager.getInstance().show(event, InsertsManager.getInsert(insertId));
            }
        });
    }
}
