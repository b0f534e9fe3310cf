package sdk.insert.io.actions;

import sdk.insert.io.analytics.Tracker;
import sdk.insert.io.network.responses.InsertModel;

/**
 * One insert the backend sent, with the tracker of its current showing.
 */
public class InsertAction {

    private final InsertModel model;
    private Tracker tracker;

    public InsertAction(InsertModel model) {
        this.model = model;
    }

    public int getId() {
        return model.id;
    }

    public InsertModel getModel() {
        return model;
    }

    public InsertActionConfiguration getConfiguration() {
        return model.configuration == null ? new InsertActionConfiguration() : model.configuration;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
