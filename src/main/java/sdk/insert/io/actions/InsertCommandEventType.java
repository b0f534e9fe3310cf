package sdk.insert.io.actions;

/**
 * What made a command: a user's touch or the system.
 */
public enum InsertCommandEventType {
    INSERT_COMMAND_EVENT_TYPE_ANY, INSERT_COMMAND_EVENT_TYPE_CLICK, INSERT_COMMAND_EVENT_TYPE_SYSTEM
}
