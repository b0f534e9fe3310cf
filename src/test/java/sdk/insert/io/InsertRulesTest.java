package sdk.insert.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.functions.Predicate;

import android.app.Application;

import sdk.insert.io.actions.InsertCommand;
import sdk.insert.io.actions.InsertCommandAction;
import sdk.insert.io.actions.InsertCommandDispatcher;
import sdk.insert.io.actions.InsertCommandEventType;
import sdk.insert.io.analytics.AnalyticsEvent;
import sdk.insert.io.analytics.EventType;
import sdk.insert.io.analytics.Tracker;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.socket.CaptureModeEnterHandler;
import sdk.insert.io.network.socket.CaptureModeExitHandler;
import sdk.insert.io.network.socket.DisconnectHandler;
import sdk.insert.io.network.socket.PairedModeUpdateHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsertRulesTest {

    /**
     * The dashboard's socket events move the SDK between its modes; an unpaired update and a
     * disconnect take it out of them.
     */
    @Test
    public void socketEventsMoveTheDashboardState() throws Exception {
        AppStateManager state = AppStateManager.getInstance();
        new PairedModeUpdateHandler().call(new JSONObject().put("paired", true));
        assertEquals(AppStateManager.AppState.STATE_PAIRED, state.getState());
        new CaptureModeEnterHandler().call();
        assertTrue(state.isCaptureMode());
        new CaptureModeExitHandler().call();
        assertEquals(AppStateManager.AppState.STATE_PAIRED, state.getState());
        new PairedModeUpdateHandler().call(new JSONObject().put("paired", false));
        assertEquals(AppStateManager.AppState.STATE_CONNECTED, state.getState());
        new DisconnectHandler().call();
        assertEquals(AppStateManager.AppState.STATE_DISCONNECTED, state.getState());
    }

    /**
     * InsertVisualActivity closes on its own insert's close command only, whoever sends it.
     */
    @Test
    public void closeFilterMatchesOnlyItsInsert() throws Exception {
        Predicate<InsertCommand> filter = InsertCommand.createFilter("7", "any",
                InsertCommandAction.InsertCommandGlobalAction.NOTIFY_CLOSE,
                InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_ANY, InsertCommand.InsertCommandScope.INSERT_COMMAND_SCOPE_ANY);
        assertTrue(filter.test(InsertCommand.close(7)));
        assertFalse(filter.test(InsertCommand.close(8)));
        assertFalse(filter.test(InsertCommandDispatcher.PredefinedCommands.BACK_PRESSED));
    }

    /**
     * A session's end is sent at once, with its data; other events wait for the buffer.
     */
    @Test
    public void sessionEndIsSentImmediately() throws Exception {
        Tracker tracker = new Tracker() { };
        JSONObject end = new AnalyticsEvent(new JSONObject().put("screen", "Home"),
                tracker.new EventData(EventType.APP_SESSION_END.getValue(), null, null)).toJson();
        assertEquals("immediate", end.getString("sendMode"));
        assertEquals("Home", end.getString("screen"));
        JSONObject shown = new AnalyticsEvent((JSONObject) null,
                tracker.new EventData(EventType.INSERT_SHOWN.getValue(), null, null)).toJson();
        assertFalse(shown.has("sendMode"));
    }
}
