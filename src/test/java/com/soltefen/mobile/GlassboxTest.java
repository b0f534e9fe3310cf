package com.soltefen.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.logging.LogFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.soltefen.GlassboxCollector;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the SDK is tested apart from the app that starts it.
@Config(application = Application.class)
public class GlassboxTest {
    private GlassboxCollector collector;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        collector = new GlassboxCollector();
        server = new MockWebServer();
        server.setDispatcher(collector);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        Glassbox.stop();
        server.shutdown();
    }

    private void startSdk() throws GlassboxRecordingException {
        // The same call ActivityFlow.initGlassbox makes, pointed at the stand-in collector.
        Glassbox.start(StartupSettings.StartupSettingsBuilder.aSettingsBuilder()
                .withApplicationCtx(RuntimeEnvironment.getApplication())
                .withReportUrl(server.url(GlassboxCollector.BASE).toString())
                .setInternalConfigurationPolicy()
                .build());
    }

    private boolean sendNow() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Boolean> result = new AtomicReference<>();
        Glassbox.sendEvents(new Glassbox.ActionCallback() {
            @Override
            public void onSuccess() {
                result.set(true);
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                result.set(false);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void sessionScreensAndCustomEventsReachTheCollector() throws Exception {
        startSdk();
        Robolectric.buildActivity(Activity.class).setup();
        Glassbox.reportCustomEvent("phoneNumber", "0501234567");
        // an 's' (send) level SDK log line is reported as a debug event
        LogFactory.getLogger(GlassboxTest.class).log('s', "card %s declined", "7");

        assertTrue(sendNow());

        String sessionId = Glassbox.session.sessionId;
        List<JSONObject> screens = collector.events(sessionId, "screen");
        assertEquals(1, screens.size());
        assertEquals("Activity", screens.get(0).getString("screen"));
        List<JSONObject> custom = collector.events(sessionId, "custom");
        assertEquals(1, custom.size());
        JSONObject data = custom.get(0).getJSONObject("data");
        assertEquals("phoneNumber", data.getString("name"));
        assertEquals("0501234567", data.getJSONObject("parameters").getString("EventValue"));
        assertEquals("Activity", custom.get(0).getString("screen"));
        assertEquals(1, collector.events(sessionId, "sessionStart").size());
        assertEquals(0, collector.batches.get(0).getInt("batch"));
        List<JSONObject> debug = collector.events(sessionId, "debug");
        assertEquals(1, debug.size());
        assertEquals("card 7 declined", debug.get(0).getJSONObject("data").getString("message"));

        // a longer line is kept whole, up to the 200-character message limit
        LogFactory.getLogger(GlassboxTest.class).log('s', "card %s declined after the retry", "7");
        assertTrue(sendNow());
        debug = collector.events(sessionId, "debug");
        assertEquals("card 7 declined after the retry", debug.get(1).getJSONObject("data").getString("message"));
    }

    private static void tap(Window window, float x, float y) {
        long down = SystemClock.uptimeMillis();
        window.getCallback().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.getCallback().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static MotionEvent touch(long down, long at, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(down, at, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesAreRecordedAndSensitiveViewsMaskedToTheirCenter() throws Exception {
        startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText pin = new EditText(activity);
        Button pay = new Button(activity);
        layout.addView(pin, new LinearLayout.LayoutParams(200, 100));
        layout.addView(pay, new LinearLayout.LayoutParams(200, 100));
        activity.setContentView(layout);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Glassbox.setViewAsSensitive(pin);

        int[] payAt = new int[2];
        pay.getLocationInWindow(payAt);
        tap(activity.getWindow(), payAt[0] + 10, payAt[1] + 10);
        int[] pinAt = new int[2];
        pin.getLocationInWindow(pinAt);
        tap(activity.getWindow(), pinAt[0] + 5, pinAt[1] + 7);
        assertTrue(sendNow());

        List<JSONObject> touches = collector.events(Glassbox.session.sessionId, "touch");
        assertEquals(2, touches.size());
        JSONObject onPay = touches.get(0).getJSONObject("data");
        assertEquals("Tap", onPay.getString("gesture"));
        assertEquals(payAt[0] + 10, onPay.getJSONObject("location").getInt("x"));
        assertEquals(payAt[1] + 10, onPay.getJSONObject("location").getInt("y"));
        assertFalse(onPay.has("masked"));
        JSONObject onPin = touches.get(1).getJSONObject("data");
        assertTrue(onPin.getBoolean("masked"));
        assertEquals(pinAt[0] + 100, onPin.getJSONObject("location").getInt("x"));
        assertEquals(pinAt[1] + 50, onPin.getJSONObject("location").getInt("y"));

        // fingers spread apart (the last move closes them a little) and lifted slowly, then a swipe
        Window.Callback callback = activity.getWindow().getCallback();
        long down = SystemClock.uptimeMillis();
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        callback.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, 10, 400));
        callback.dispatchTouchEvent(touch(down, down + 10, secondDown, 10, 400, 210, 400));
        callback.dispatchTouchEvent(touch(down, down + 100, MotionEvent.ACTION_MOVE, 10, 400, 410, 400));
        callback.dispatchTouchEvent(touch(down, down + 200, MotionEvent.ACTION_MOVE, 10, 400, 610, 400));
        callback.dispatchTouchEvent(touch(down, down + 300, MotionEvent.ACTION_MOVE, 10, 400, 600, 400));
        callback.dispatchTouchEvent(touch(down, down + 400, secondUp, 10, 400, 600, 400));
        callback.dispatchTouchEvent(touch(down, down + 450, MotionEvent.ACTION_UP, 10, 400));
        down += 1000;
        callback.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, 10, 400));
        callback.dispatchTouchEvent(touch(down, down + 20, MotionEvent.ACTION_MOVE, 60, 400));
        callback.dispatchTouchEvent(touch(down, down + 40, MotionEvent.ACTION_MOVE, 160, 400));
        callback.dispatchTouchEvent(touch(down, down + 50, MotionEvent.ACTION_UP, 210, 400));
        assertTrue(sendNow());
        touches = collector.events(Glassbox.session.sessionId, "touch");
        assertEquals(4, touches.size());
        assertEquals("Zoom In", touches.get(2).getJSONObject("data").getString("gesture"));
        assertEquals("Swipe", touches.get(3).getJSONObject("data").getString("gesture"));
    }

    @Test
    public void okHttpCallsThroughTheProviderAreCapturedAndFilteredByStatus() throws Exception {
        MockWebServer api = new MockWebServer();
        api.enqueue(new MockResponse().setResponseCode(200).setBody("{\"ok\":true}"));
        StringBuilder longBody = new StringBuilder("{\"error\":\"");
        while (longBody.length() < 5000) {
            longBody.append("no such card ");
        }
        String body = longBody.append("\"}").toString();
        api.enqueue(new MockResponse().setResponseCode(404).setBody(body));
        api.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(GlassboxOkHttpProvider.getInterceptor()).build();
            // Before start the interceptor only passes calls through.
            try (Response response = client.newCall(new Request.Builder().url(api.url("/before")).build()).execute()) {
                assertEquals(200, response.code());
            }
            startSdk();
            try (Response response = client.newCall(new Request.Builder().url(api.url("/cards/7")).build()).execute()) {
                // The app still reads the whole body after capture.
                assertEquals(body, response.body().string());
            }
        } finally {
            api.shutdown();
        }

        assertTrue(sendNow());

        List<JSONObject> network = collector.events(Glassbox.session.sessionId, "network");
        assertEquals(1, network.size());
        JSONObject data = network.get(0).getJSONObject("data");
        assertTrue(data.getString("url").endsWith("/cards/7"));
        assertEquals("GET", data.getString("method"));
        assertEquals(404, data.getInt("statusCode"));
        // the captured copy of the body is cut at the 4 KB payload limit; its full size is kept
        JSONObject captured = data.getJSONObject("response");
        assertEquals(body.length(), captured.getLong("payloadSize"));
        assertEquals(4096, android.util.Base64.decode(captured.getString("payload"), android.util.Base64.NO_WRAP).length);
        assertEquals(4096, captured.getInt("truncatedAfter"));
    }

    @Test
    public void eventsAreKeptWhenTheCollectorIsDownAndSentOnTheNextTry() throws Exception {
        startSdk();
        Glassbox.reportCustomEvent("step", "one");
        int port = server.getPort();
        server.shutdown();

        assertFalse(sendNow());
        assertEquals(2, Glassbox.session.pending.size());

        server = new MockWebServer();
        server.setDispatcher(collector);
        server.start(port);
        assertTrue(sendNow());
        assertEquals(1, collector.events(Glassbox.session.sessionId, "custom").size());
        assertEquals(0, Glassbox.session.pending.size());
    }

    @Test
    public void startIsRefusedWithoutContextAndWhenAlreadyRecording() throws Exception {
        try {
            StartupSettings.StartupSettingsBuilder.aSettingsBuilder().setInternalConfigurationPolicy().build();
            fail("no context must be refused");
        } catch (GlassboxRecordingException expected) {
        }
        startSdk();
        try {
            startSdk();
            fail("a second start must be refused");
        } catch (GlassboxRecordingException expected) {
        }
        assertTrue(Glassbox.isRecording());
    }
}
