package sdk.insert.io.actions;

import sdk.insert.io.logging.InsertLogger;

/**
 * Puts commands on the command bus.
 */
public final class InsertCommandDispatcher {

    public static final class PredefinedCommands {
        public static final InsertCommand BACK_PRESSED = new InsertCommand(InsertCommand.ANY, InsertCommand.ANY,
                InsertCommandAction.InsertCommandGlobalAction.BACK_PRESSED,
                InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_SYSTEM, InsertCommand.InsertCommandScope.INSERT_COMMAND_SCOPE_GLOBAL);

        private PredefinedCommands() {
        }
    }

    private static final InsertCommandDispatcher INSTANCE = new InsertCommandDispatcher();

    private InsertCommandDispatcher() {
    }

    public static InsertCommandDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Posts the command; logged, when asked, for debugging.
     */
    public void dispatchCommand(InsertCommand command, boolean log) {
        if (log) {
            InsertLogger.d(command.toString());
        }
        InsertCommandsEventBus.getInstance().post(command);
    }
}
