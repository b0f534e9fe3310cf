package sdk.insert.io.actions.handlers;

import io.reactivex.functions.Predicate;

import sdk.insert.io.actions.InsertCommand;
import sdk.insert.io.actions.InsertCommandAction;
import sdk.insert.io.actions.InsertCommandEventType;

/**
 * The commands every insert obeys: a close of any insert dismisses what it plays.
 */
public final class InsertGlobalCommandHandler {

    public static final Predicate<InsertCommand> DISMISS_INSERT_FILTER = InsertCommand.createFilter(InsertCommand.ANY,
            InsertCommand.ANY, InsertCommandAction.InsertCommandGlobalAction.NOTIFY_CLOSE,
            InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_ANY, InsertCommand.InsertCommandScope.INSERT_COMMAND_SCOPE_ANY);

    private InsertGlobalCommandHandler() {
    }
}
