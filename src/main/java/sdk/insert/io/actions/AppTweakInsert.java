package sdk.insert.io.actions;

import sdk.insert.io.network.responses.InsertModel;

/**
 * An insert that replaces a text on the host app's screen with its own text.
 */
public class AppTweakInsert extends InsertAction {

    public AppTweakInsert(InsertModel model) {
        super(model);
    }

    public String getText() {
        return getConfiguration().text;
    }
}
