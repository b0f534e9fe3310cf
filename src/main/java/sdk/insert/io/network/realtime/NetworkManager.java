package sdk.insert.io.network.realtime;

import org.json.JSONObject;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.interfaces.RetrofitProvider;
import sdk.insert.io.network.socket.CaptureModeEnterHandler;
import sdk.insert.io.network.socket.CaptureModeExitHandler;
import sdk.insert.io.network.socket.CaptureModeScreenReceivedHandler;
import sdk.insert.io.network.socket.ConnectedHandler;
import sdk.insert.io.network.socket.ConnectionErrorHandler;
import sdk.insert.io.network.socket.DisconnectHandler;
import sdk.insert.io.network.socket.ErrorHandler;
import sdk.insert.io.network.socket.IdentifyModeEnterHandler;
import sdk.insert.io.network.socket.IdentifyModeExitHandler;
import sdk.insert.io.network.socket.PairedModeUpdateHandler;
import sdk.insert.io.network.socket.PreviewOnDeviceHandler;
import sdk.insert.io.network.socket.ResetStateHandler;
import sdk.insert.io.network.socket.TerminateHandler;
import sdk.insert.io.network.socket.TestModeEnterHandler;
import sdk.insert.io.network.socket.TestModeExitHandler;
import sdk.insert.io.utilities.ApiEndpoints;

/**
 * The SDK's socket.io connection to the backend, with a handler for each event it sends.
 */
public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private Socket socket;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        try {
            IO.Options options = new IO.Options();
            options.query = "token=" + RetrofitProvider.getAuthToken();
            options.reconnection = false;
            options.transports = new String[]{"polling"};
            socket = IO.socket(ApiEndpoints.getSocketEndpoint().toString(), options);
        } catch (URISyntaxException e) {
            InsertLogger.e(e, e.getMessage());
            return;
        }
        register(Socket.EVENT_CONNECT, new ConnectedHandler());
        register(Socket.EVENT_DISCONNECT, new DisconnectHandler());
        register(Socket.EVENT_CONNECT_ERROR, new ConnectionErrorHandler());
        register(Socket.EVENT_ERROR, new ErrorHandler());
        register("terminate", new TerminateHandler());
        register("resetState", new ResetStateHandler());
        register("pairedModeUpdate", new PairedModeUpdateHandler());
        register("captureModeEnter", new CaptureModeEnterHandler());
        register("captureModeExit", new CaptureModeExitHandler());
        register("captureModeScreenRecieved", new CaptureModeScreenReceivedHandler());
        register("identifyModeEnter", new IdentifyModeEnterHandler());
        register("identifyModeExit", new IdentifyModeExitHandler());
        register("testModeEnter", new TestModeEnterHandler());
        register("testModeExit", new TestModeExitHandler());
        register("previewOnDevice", new PreviewOnDeviceHandler());
        socket.connect();
    }

    public synchronized void register(String event, Emitter.Listener listener) {
        if (socket != null) {
            socket.on(event, listener);
        }
    }

    public synchronized void unregister(String event) {
        if (socket != null) {
            socket.off(event);
        }
    }

    public synchronized void emit(String event, JSONObject payload) {
        if (socket != null && socket.connected()) {
            socket.emit(event, payload);
        }
    }

    public synchronized void shutdown() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            socket = null;
        }
    }
}
