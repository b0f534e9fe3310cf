package sdk.insert.io.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * What a command asks for.
 */
public interface InsertCommandAction {

    InsertCommandAction INSERT_COMMAND_ACTION_ANY = InsertCommandGlobalAction.ANY;

    enum InsertCommandVideoAction implements InsertCommandAction {
        PLAY, PAUSE, SEEK, STOP
    }

    enum InsertCommandGlobalAction implements InsertCommandAction {
        ANY, NOTIFY_CLOSE, BACK_PRESSED, SETUP_VALUE;

        public static final class InsertInfoConsts {
            private InsertInfoConsts() {
            }

            public static List<InsertCommandsEventBus.Parameter> createInsertMetadataParams(int insertId) {
                List<InsertCommandsEventBus.Parameter> parameters = new ArrayList<>();
                parameters.add(new InsertCommandsEventBus.Parameter("insertId", String.valueOf(insertId)));
                return parameters;
            }
        }
    }
}
