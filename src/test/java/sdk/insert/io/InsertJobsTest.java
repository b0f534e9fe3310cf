package sdk.insert.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.activity.ComponentActivity;

import n2.a.a.a.h.TooltipManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.valvinia.payments.paymentsapp.JobsTestSupportKt;
import sdk.insert.io.activities.InsertVisualActivity;
import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.events.EventsManager;
import stubs.insert.InsertBackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsertJobsTest {

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static boolean has(List<JSONObject> events, String name, int insertId) {
        for (JSONObject event : events) {
            if (name.equals(event.optString("event"))
                    && (insertId == 0 || event.optInt("insertId") == insertId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Jobs, in one session (the SDK starts once per process): a message kept by the backend for a
     * screen is fetched and shown in InsertVisualActivity; the showing is tracked, and the event
     * reaches the backend; the close button ends the showing; on the next screen, a tooltip message
     * is shown at its view; over the socket, the dashboard pairs with the device and previews an
     * insert on it; pushes show the message they name.
     */
    @Test
    public void messagesForScreensAreShownAndTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InsertBackendStandIn backend = InsertBackendStandIn.start(app.getString(R.string.insert_api_endpoint));
        try {
            backend.addMessage(7, "android.app.Activity", "Hello", "A message for this screen", null);
            backend.addMessage(8, "other.Screen", "Elsewhere", "Not for this screen", null);

            Insert.initSDK(app, "app-key", "branotec", new Insert.InsertInitParams());
            await(EventsManager::isInited);

            Robolectric.buildActivity(Activity.class).setup();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(InsertVisualActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(7, intent.getIntExtra("INSERT_ID", -1));

            ActivityController<InsertVisualActivity> shownController = Robolectric.buildActivity(InsertVisualActivity.class, intent).setup();
            Activity shown = shownController.get();
            assertEquals("Hello", ((TextView) shown.findViewById(R.id.insert_title)).getText().toString());

            AnalyticsManager.getInstance().signalFlush();
            await(() -> has(backend.getEvents(), "insert_shown", 7));

            JobsTestSupportKt.touch(shown.findViewById(R.id.insert_close));
            await(shown::isFinishing);
            shownController.destroy();

            backend.addTooltip(9, "androidx.activity.ComponentActivity", "insert_title", "Tap here");
            ActivityController<ComponentActivity> next = Robolectric.buildActivity(ComponentActivity.class).create();
            next.get().setContentView(R.layout.insert_visual);
            ((TextView) next.get().findViewById(R.id.insert_title)).setText("Pay");
            next.start().resume().visible();
            await(() -> TooltipManager.getInstance().find(9) != null);
            assertEquals("Tap here", ((TextView) TooltipManager.getInstance().find(9).getContentView()).getText().toString());

            await(() -> has(backend.getSocketEvents(), "dummySocketEvent", 0));
            backend.sendToDevices("pairedModeUpdate", new JSONObject().put("paired", true));
            await(() -> has(backend.getSocketEvents(), "pairedModeUpdated", 0));
            backend.sendToDevices("previewOnDevice", new JSONObject().put("id", 11)
                    .put("configuration", new JSONObject().put("title", "Preview").put("text", "From the dashboard")));
            await(() -> has(backend.getSocketEvents(), "previewDisplayed", 0));
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent preview = shadowOf(app).getNextStartedActivity();
            assertEquals(11, preview.getIntExtra("INSERT_ID", -1));
            Robolectric.buildActivity(InsertVisualActivity.class, preview).setup().destroy();

            // A push names a message: it is fetched and shown; a dismissed one is not shown again.
            backend.addMessage(12, "other.Screen", "Pushed", "Sent by push", null);
            InsertPushHandler.handleInsertPush(Collections.singletonMap("insert_id", "12"));
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent pushed = shadowOf(app).getNextStartedActivity();
            assertEquals(12, pushed.getIntExtra("INSERT_ID", -1));
            Robolectric.buildActivity(InsertVisualActivity.class, pushed).setup().destroy();
            InsertPushHandler.handleInsertPush(Collections.singletonMap("insert_id", "7"));
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertTrue(Robolectric.buildActivity(InsertVisualActivity.class, shadowOf(app).getNextStartedActivity())
                    .setup().get().isFinishing());
        } finally {
            backend.stop();
        }
    }
}
