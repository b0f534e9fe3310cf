package sdk.insert.io.actions;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

import sdk.insert.io.analytics.DismissType;

/**
 * An insert's action shown at an element of the screen; its command is a list of
 * {"name", "value"} parameters.
 */
public abstract class ElementBoundAction {

    private final JsonArray command;

    protected ElementBoundAction(JsonArray command) {
        this.command = command;
    }

    public JsonArray getCommand() {
        return command;
    }

    /**
     * Copies the named parameters' values into properties.
     */
    protected static void extractProperties(JsonArray command, Map<String, Object> properties, Set<String> names) {
        if (command == null) {
            return;
        }
        for (JsonElement element : command) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject parameter = element.getAsJsonObject();
            if (parameter.has("name") && parameter.has("value") && names.contains(parameter.get("name").getAsString())) {
                properties.put(parameter.get("name").getAsString(), parameter.get("value").getAsString());
            }
        }
    }

    /**
     * Shows the action at the view; false when it could not be shown.
     */
    public abstract boolean runInsert(DismissType dismissType, View view);
}
