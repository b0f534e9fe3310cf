package com.soltefen.mobile.storage;

import android.content.Context;

/**
 * Opens the SDK's event database for a context (one per process).
 */
public class EventDatabaseFactory {
    public static volatile EventDatabase instance;
    public final Context context;

    public EventDatabaseFactory(Context context) {
        this.context = context;
    }

    public EventDatabase create() {
        synchronized (EventDatabaseFactory.class) {
            if (instance == null) {
                instance = new EventDatabase(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return instance;
        }
    }
}
