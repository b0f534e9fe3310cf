/*
 * Builds analytics events from track calls and hands them to the AnalyticsManager singleton. Each
 * tracker subscribes to its own PublishSubject in its constructor; track wraps the name, extra
 * data and tag in a timestamped EventData and emits it. The subscriber builds an AnalyticsEvent
 * from either the tracker's JSON data or its stamped action and dispatches it.
 */
package sdk.insert.io.analytics;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.rx.callback.LambdaResourceSubscriber;

public class Tracker {

    private final io.reactivex.subjects.PublishSubject<EventData> events;
    private final Stamped action;
    /**
     * Not final: on a data tracker, setData changes the payload of later track calls because the
     * callback reads this field at each emission.
     */
    private JSONObject data;

    protected Tracker() {
        this.events = io.reactivex.subjects.PublishSubject.create();
        this.action = null;
        this.data = null;
        // With no data and a null action, events carry only name, timestamp, extra data and
        // endpoint.
        events.subscribe(LambdaResourceSubscriber.create(new io.reactivex.functions.Consumer<EventData>() {
            @Override
            public void accept(EventData event) {
                InsertLogger.d("Sending analytics.");
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(action, event);
                AnalyticsManager.getInstance().dispatch(analyticsEvent);
            }
        }));
    }

    protected Tracker(JSONObject data) {
        this.events = io.reactivex.subjects.PublishSubject.create();
        this.action = null;
        this.data = data;
        events.subscribe(LambdaResourceSubscriber.create(new io.reactivex.functions.Consumer<EventData>() {
            @Override
            public void accept(EventData event) {
                InsertLogger.d("Sending analytics.");
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(Tracker.this.data, event);
                AnalyticsManager.getInstance().dispatch(analyticsEvent);
            }
        }));
    }

    protected Tracker(Stamped action) {
        this.events = io.reactivex.subjects.PublishSubject.create();
        this.action = action;
        this.data = null;
        if (action != null) {
            // Links the action back to this tracker; a null action skips the link but is still
            // passed to each event.
            action.getAction().setTracker(this);
        }
        events.subscribe(LambdaResourceSubscriber.create(new io.reactivex.functions.Consumer<EventData>() {
            @Override
            public void accept(EventData event) {
                InsertLogger.d("Sending analytics.");
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(Tracker.this.action, event);
                AnalyticsManager.getInstance().dispatch(analyticsEvent);
            }
        }));
    }

    public Stamped getAction() {
        return action;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * The tag becomes the endpoint and appears as endpointURL when non-empty; the subject delivers
     * on the calling thread, so the event is dispatched before track returns.
     */
    public void track(String eventName, JSONObject eventData, String tag) {
        EventData data = new EventData(eventName, eventData, tag);
        this.events.onNext(data);
    }

    public JSONObject getData() {
        return data;
    }

    public final class EventData {
        private final String name;
        private final JSONObject eventData;
        private final long timestamp;
        private final String endpoint;

        public EventData(String name, JSONObject eventData, String endpoint) {
            this.name = name;
            this.eventData = eventData;
            // Captured when track builds this object, not when the event is submitted.
            this.timestamp = System.currentTimeMillis();
            this.endpoint = endpoint;
        }

        protected String getName() {
            return this.name;
        }

        protected JSONObject getEventData() {
            return this.eventData;
        }

        protected long getTimestamp() {
            return this.timestamp;
        }

        protected String getEndpoint() {
            return this.endpoint;
        }
    }
}
