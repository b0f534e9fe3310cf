package com.soltefen.mobile.diagnostics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state as the SDK reports it.
 */
public class NetworkUtils {

    public enum ConnectionType {
        Wifi, Mobile, Ethernet, Other, None
    }

    public enum ConnectionState {
        Connected, NotConnected, Unknown
    }

    /** Unknown when the state can't be read (no service, or no permission to read it). */
    @SuppressWarnings("deprecation")
    public static ConnectionState getConnectionState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return ConnectionState.Unknown;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() ? ConnectionState.Connected : ConnectionState.NotConnected;
        } catch (RuntimeException e) {
            return ConnectionState.Unknown;
        }
    }

    public static boolean isConnected(Context context) {
        return getConnectionState(context) == ConnectionState.Connected;
    }

    @SuppressWarnings("deprecation")
    public static ConnectionType getConnectionType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return ConnectionType.None;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI: return ConnectionType.Wifi;
                case ConnectivityManager.TYPE_MOBILE: return ConnectionType.Mobile;
                case ConnectivityManager.TYPE_ETHERNET: return ConnectionType.Ethernet;
                default: return ConnectionType.Other;
            }
        } catch (RuntimeException e) {
            return ConnectionType.None;
        }
    }
}
