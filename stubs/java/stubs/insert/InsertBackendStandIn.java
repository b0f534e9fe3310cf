/*
 * Stand-in for the in-app messaging backend that sdk/insert/io talks to (its REST API; the real
 * service can't be had). Built on the JDK's HTTP server (com.sun.net.httpserver): each answer is
 * computed from the request and the data kept here: the messages (inserts) with the screen and, optionally, the
 * visitor they are for; the devices signed in; and the events, setup values and logs received.
 * The SDK finds it through the setting insert_api_endpoint (res/values/insert.xml).
 * It also serves the SDK's socket.io connection (engine.io protocol 3, long polling) to signed-in
 * devices: it keeps the events a device emits, and sends the dashboard's events to the devices.
 */
package stubs.insert;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class InsertBackendStandIn {

    /**
     * An answer: HTTP status and JSON body (empty for none).
     */
    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, LinkedBlockingQueue<String>> sockets = new ConcurrentHashMap<>();
    private final List<JSONObject> socketEvents = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> setupValues = new ArrayList<>();

    private InsertBackendStandIn() {
    }

    /**
     * Listens on the port of the given endpoint (the SDK's setting) on this machine.
     */
    public static InsertBackendStandIn start(String endpoint) throws IOException {
        InsertBackendStandIn standIn = new InsertBackendStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), Uri.parse(endpoint).getPort()), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.setExecutor(standIn.executor);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Uri url = Uri.parse(exchange.getRequestURI().toString());
            reply = url.getPath().startsWith("/socket.io/")
                    ? socket(url, "POST".equals(exchange.getRequestMethod()), body.toByteArray())
                    : dispatch(url, exchange.getRequestHeaders().getFirst("Authorization"), body.toString("UTF-8"));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Keeps a message shown on a screen; visitorId null means every visitor.
     */
    public synchronized void addMessage(int insertId, String screen, String title, String text, String visitorId)
            throws JSONException {
        messages.add(new JSONObject().put("id", insertId).put("screen", screen).put("title", title)
                .put("text", text).put("visitorId", visitorId == null ? JSONObject.NULL : visitorId));
    }

    /**
     * Keeps a tooltip shown at the view with the id name viewIdName on a screen, for every visitor.
     */
    public synchronized void addTooltip(int insertId, String screen, String viewIdName, String text) throws JSONException {
        messages.add(new JSONObject().put("id", insertId).put("screen", screen).put("text", text)
                .put("viewIdName", viewIdName).put("visitorId", JSONObject.NULL));
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * The events the devices emitted on their sockets, each as {"event": name, "data": payload}.
     */
    public synchronized List<JSONObject> getSocketEvents() {
        return new ArrayList<>(socketEvents);
    }

    /**
     * Sends a dashboard event to every connected device.
     */
    public void sendToDevices(String event, JSONObject data) {
        for (LinkedBlockingQueue<String> socket : sockets.values()) {
            socket.add("42" + new JSONArray().put(event).put(data));
        }
    }

    /**
     * One engine.io polling request: the handshake (which also connects socket.io's default
     * namespace), a device's packets (POST), or a poll for the packets waiting for it (GET).
     */
    private Reply socket(Uri url, boolean post, byte[] body) {
        String sid = url.getQueryParameter("sid");
        if (sid == null) {
            if (url.getQueryParameter("token") == null || !tokens.containsKey(url.getQueryParameter("token"))) {
                return new Reply(403, "");
            }
            sid = UUID.randomUUID().toString();
            sockets.put(sid, new LinkedBlockingQueue<String>());
            return new Reply(200, payload("0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}", "40"));
        }
        LinkedBlockingQueue<String> socket = sockets.get(sid);
        if (socket == null) {
            return new Reply(400, "");
        }
        if (post) {
            for (String packet : decode(body)) {
                if (packet.equals("2")) {
                    socket.add("3");
                } else if (packet.equals("1")) {
                    sockets.remove(sid);
                } else if (packet.startsWith("42")) {
                    keepSocketEvent(packet.substring(2));
                }
            }
            return new Reply(200, "ok");
        }
        try {
            String first = socket.poll(1, TimeUnit.SECONDS);
            List<String> packets = new ArrayList<>();
            packets.add(first == null ? "6" : first);
            socket.drainTo(packets);
            return new Reply(200, payload(packets.toArray(new String[0])));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new Reply(200, payload("6"));
        }
    }

    private synchronized void keepSocketEvent(String json) {
        try {
            JSONArray event = new JSONArray(json);
            socketEvents.add(new JSONObject().put("event", event.getString(0)).put("data", event.opt(1)));
        } catch (JSONException ignored) {
            // not an event
        }
    }

    private static String payload(String... packets) {
        StringBuilder out = new StringBuilder();
        for (String packet : packets) {
            out.append(packet.length()).append(':').append(packet);
        }
        return out.toString();
    }

    /**
     * The packets of a payload, in its text form (length:packet...) or its binary form
     * (type byte, length digits, 255, packet).
     */
    private static List<String> decode(byte[] body) {
        List<String> packets = new ArrayList<>();
        if (body.length > 0 && (body[0] == 0 || body[0] == 1)) {
            int i = 0;
            while (i < body.length) {
                i++;
                int length = 0;
                while (body[i] != (byte) 255) {
                    length = length * 10 + body[i++];
                }
                i++;
                packets.add(new String(body, i, length, StandardCharsets.UTF_8));
                i += length;
            }
            return packets;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        int i = 0;
        while (i < text.length()) {
            int colon = text.indexOf(':', i);
            int length = Integer.parseInt(text.substring(i, colon));
            packets.add(text.substring(colon + 1, colon + 1 + length));
            i = colon + 1 + length;
        }
        return packets;
    }

    private Reply dispatch(Uri url, String authorization, String body) {
        try {
            String path = url.getPath();
            if ("/v1/auth".equals(path)) {
                return auth(new JSONObject(body));
            }
            if (!isSignedIn(authorization)) {
                return new Reply(401, "");
            }
            switch (path) {
                case "/v1/init":
                    return new Reply(200, new JSONObject().put("data", init(url.getQueryParameter("visitorId"), url.getQueryParameter("screen"))).toString());
                case "/v1/events":
                    keep(events, new JSONArray(body));
                    return new Reply(200, "");
                case "/v1/setup":
                case "/v1/logs":
                    keep(setupValues, new JSONArray().put(new JSONObject(body)));
                    return new Reply(200, "");
                default:
                    return new Reply(404, "");
            }
        } catch (JSONException e) {
            return new Reply(400, "");
        }
    }

    private Reply auth(JSONObject body) throws JSONException {
        String appKey = body.optString("appKey", "");
        String deviceId = body.optString("deviceId", "");
        if (appKey.isEmpty() || deviceId.isEmpty()) {
            return new Reply(401, "");
        }
        String token = "token-" + Integer.toHexString((appKey + "/" + deviceId).hashCode());
        tokens.put(token, deviceId);
        return new Reply(200, new JSONObject().put("token", token).toString());
    }

    private boolean isSignedIn(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ")
                && tokens.containsKey(authorization.substring("Bearer ".length()));
    }

    /**
     * The visitor's messages on the screen (all screens when none is named): each as an insert,
     * with a trigger on its screen.
     */
    private synchronized JSONObject init(String visitorId, String screen) throws JSONException {
        JSONArray inserts = new JSONArray();
        JSONArray triggers = new JSONArray();
        for (JSONObject message : messages) {
            Object forVisitor = message.get("visitorId");
            boolean visitorMatches = forVisitor == JSONObject.NULL || forVisitor.equals(visitorId);
            if (!visitorMatches || (screen != null && !screen.equals(message.getString("screen")))) {
                continue;
            }
            int id = message.getInt("id");
            JSONObject insert = new JSONObject().put("id", id).put("name", "message " + id);
            JSONObject trigger = new JSONObject().put("id", 1000 + id).put("insertIds", new JSONArray().put(id));
            JSONObject conditions = new JSONObject().put("screen", message.getString("screen"));
            if (message.has("viewIdName")) {
                insert.put("actions", new JSONArray().put(new JSONObject().put("destination", "insert.io.Tooltip")
                        .put("parameters", new JSONArray()
                                .put(new JSONObject().put("name", "text").put("value", message.getString("text")))
                                .put(new JSONObject().put("name", "position").put("value", "bottom")))));
                trigger.put("type", "element");
                conditions.put("elements", new JSONArray().put(new JSONObject().put("viewIdName", message.getString("viewIdName"))));
            } else {
                insert.put("configuration", new JSONObject().put("title", message.getString("title"))
                        .put("text", message.getString("text")));
            }
            inserts.put(insert);
            triggers.put(trigger.put("conditions", conditions));
        }
        return new JSONObject().put("inserts", inserts).put("triggers", triggers);
    }

    private synchronized void keep(List<JSONObject> into, JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            into.add(items.getJSONObject(i));
        }
    }
}
