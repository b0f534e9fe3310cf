package sdk.insert.io.network;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Collections;

import sdk.insert.io.Insert;
import sdk.insert.io.actions.InsertCommand;
import sdk.insert.io.actions.InsertCommandAction;
import sdk.insert.io.actions.InsertCommandEventType;
import sdk.insert.io.actions.InsertCommandsEventBus;
import sdk.insert.io.information.collectors.ApplicationInfoCollector;
import sdk.insert.io.information.collectors.DeviceInfoCollector;
import sdk.insert.io.logging.InsertLogger;

/**
 * One value the backend's setup asks for ({"param": name}); invoking it posts the value on the
 * command bus, where SetupManager collects it.
 */
final class SetupAction {

    private final String param;
    private final String destinationId;

    SetupAction(JsonObject action, boolean isInit) {
        this(action, isInit, 0);
    }

    SetupAction(JsonObject action, boolean isInit, int index) {
        this.param = action.has("param") ? action.get("param").getAsString() : "";
        this.destinationId = isInit ? "initSetupAction" : "otherSetupAction" + index;
    }

    private String value() {
        try {
            switch (param) {
                case "deviceInfo":
                    JSONObject info = new JSONObject();
                    DeviceInfoCollector.Companion.getInstance().collect(info);
                    ApplicationInfoCollector.Companion.getInstance().collect(info);
                    return info.toString();
                case "userAttr":
                    return Insert.getUserData();
                case "accountAttr":
                    return Insert.getAccountData();
                case "visitorId":
                    return Insert.getVisitorId();
                case "accountId":
                    return Insert.getAccountId();
                default:
                    return null;
            }
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
            return null;
        }
    }

    void invoke() {
        InsertCommand command = new InsertCommand(destinationId, InsertCommand.ANY,
                InsertCommandAction.InsertCommandGlobalAction.SETUP_VALUE,
                InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_SYSTEM, InsertCommand.InsertCommandScope.INSERT_COMMAND_SCOPE_GLOBAL);
        String value = value();
        command.setParameters(Collections.singletonList(new InsertCommandsEventBus.Parameter(param, value == null ? "" : value)));
        InsertCommandsEventBus.getInstance().post(command);
    }
}
