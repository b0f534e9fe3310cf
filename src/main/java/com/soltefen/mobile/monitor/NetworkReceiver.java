/*
 * Receives broadcasts and acts only on the connectivity-change action. It reads the current
 * connection state once and passes it to each registered listener in registration order.
 */
package com.soltefen.mobile.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltefen.mobile.diagnostics.NetworkUtils;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;

public class NetworkReceiver extends BroadcastReceiver {

    public static final Logger LOG = LogFactory.getLogger(NetworkReceiver.class);

    /**
     * An ArrayList, so adding the same listener twice notifies it twice, and removeListener drops
     * only one occurrence.
     */
    public Collection<ConnectivityListener> listeners = new ArrayList<>();


    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }


    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.log('i', "Network connectivity change");
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // Evaluated once per broadcast, so every listener sees the same value.
            boolean isConnected = NetworkUtils.isConnected(context);
            for (ConnectivityListener listener : listeners) {
                try {
                    listener.onConnectivityChanged(isConnected);
                } catch (Throwable t) {
                    LOG.log('i', "Error when notifying listener of type %s", listener.getClass());
                }
            }
        }
    }
}
