package sdk.insert.io.actions;

import java.util.List;

import io.reactivex.functions.Predicate;

/**
 * A message between the SDK's parts on the command bus: an action for a destination.
 */
public final class InsertCommand {

    public static final String ANY = "any";

    public enum InsertCommandScope {
        INSERT_COMMAND_SCOPE_ANY, INSERT_COMMAND_SCOPE_INSERT, INSERT_COMMAND_SCOPE_GLOBAL
    }

    private final String destinationId;
    private final String sourceId;
    private final InsertCommandAction action;
    private final InsertCommandEventType eventType;
    private final InsertCommandScope scope;
    private List<InsertCommandsEventBus.Parameter> parameters;

    public InsertCommand(String destinationId, String sourceId, InsertCommandAction action,
                         InsertCommandEventType eventType, InsertCommandScope scope) {
        this.destinationId = destinationId;
        this.sourceId = sourceId;
        this.action = action;
        this.eventType = eventType;
        this.scope = scope;
    }

    public static InsertCommand close(int insertId) {
        return new InsertCommand(String.valueOf(insertId), String.valueOf(insertId),
                InsertCommandAction.InsertCommandGlobalAction.NOTIFY_CLOSE,
                InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_CLICK, InsertCommandScope.INSERT_COMMAND_SCOPE_INSERT);
    }

    /**
     * Matches the commands for destinationId from sourceId with this action, type and scope;
     * "any" and the _ANY values match every command.
     */
    public static Predicate<InsertCommand> createFilter(final String destinationId, final String sourceId,
                                                        final InsertCommandAction action,
                                                        final InsertCommandEventType eventType,
                                                        final InsertCommandScope scope) {
        return command -> command != null
                && (ANY.equals(destinationId) || destinationId.equals(command.destinationId))
                && (ANY.equals(sourceId) || sourceId.equals(command.sourceId))
                && (action == InsertCommandAction.INSERT_COMMAND_ACTION_ANY || action == command.action)
                && (eventType == InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_ANY || eventType == command.eventType)
                && (scope == InsertCommandScope.INSERT_COMMAND_SCOPE_ANY || scope == command.scope);
    }

    public String getDestinationId() {
        return destinationId;
    }

    public InsertCommandEventType getEventType() {
        return eventType;
    }

    public InsertCommandAction getAction() {
        return action;
    }

    public List<InsertCommandsEventBus.Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<InsertCommandsEventBus.Parameter> parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "InsertCommand{" + destinationId + ", " + action + ", " + parameters + "}";
    }
}
