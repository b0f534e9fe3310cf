package com.soltefen.mobile.transmit;

import android.content.Context;

import com.soltefen.mobile.config.DataProtector;
import com.soltefen.mobile.diagnostics.PreferenceStorage;
import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.event.model.EventImpl;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.transmit.response.ConfigResponse;

import java.util.HashMap;

/**
 * Carries out work requests over the transport: 2 fetches the configuration (kept in the SDK's
 * preferences for ConfigStore.reload), 3 fetches the key, any other type sends the request's
 * events one by one, stopping at the first the collector refuses.
 */
public class ServiceUtils {
    public static final Logger LOG = LogFactory.getLogger(ServiceUtils.class);
    public static final int FETCH_CONFIGURATION = 2;
    public static final int FETCH_KEY = 3;

    public final String clientKind;
    public final Context context;
    public final Transport transport;
    public final DataProtector protector;

    public ServiceUtils(String clientKind, Context context, Transport transport, DataProtector protector) {
        this.clientKind = clientKind;
        this.context = context;
        this.transport = transport;
        this.protector = protector;
    }

    public static ServiceUtils create(String clientKind, Context context, Transport transport, DataProtector protector) {
        return new ServiceUtils(clientKind, context, transport, protector);
    }

    @SuppressWarnings("rawtypes")
    public ConfigResponse execute(WorkRequest request) {
        if (transport == null) {
            return new ConfigResponse(false, "no transport");
        }
        try {
            switch (request.getType()) {
                case FETCH_CONFIGURATION: {
                    HashMap<String, String> options = new HashMap<>();
                    options.put("X-Client", clientKind);
                    String configuration = transport.fetchConfig(options);
                    if (configuration == null) {
                        return new ConfigResponse(false, "no configuration");
                    }
                    new PreferenceStorage(context).putString(ConfigStore.STORED_CONFIGURATION_KEY, configuration);
                    return new ConfigResponse(true, configuration);
                }
                case FETCH_KEY: {
                    String key = transport.fetchToken();
                    return new ConfigResponse(key != null, key);
                }
                default:
                    if (request.getItems() == null) {
                        return new ConfigResponse(true);
                    }
                    for (Object item : request.getItems()) {
                        if (!(item instanceof Event)) {
                            return new ConfigResponse(false, "stored batches are sent from the database only");
                        }
                        Event event = (Event) item;
                        boolean sent = transport.sendEventRecord(event.getDescription(), event.getSessionId(), event.getEventNumber(),
                                event.getType(), event instanceof EventImpl ? ((EventImpl) event).getCorrelationUUID() : null);
                        if (!sent) {
                            return new ConfigResponse(false, "event " + event.getEventNumber() + " was refused");
                        }
                    }
                    return new ConfigResponse(true);
            }
        } catch (Exception e) {
            LOG.log('e', "work request %d failed", e, request.getType());
            return new ConfigResponse(false, e.getMessage());
        }
    }
}
