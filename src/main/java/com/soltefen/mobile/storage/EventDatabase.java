package com.soltefen.mobile.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.event.model.EventImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The events kept on disk (SQLite) while they can't be sent, so a crash or a lost connection
 * doesn't lose them: one row per event, by session, in event order.
 */
public class EventDatabase extends SQLiteOpenHelper {
    public static final String NAME = "soltefen_events.db";
    public static final String TABLE = "events";

    public EventDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, session TEXT NOT NULL, "
                + "type INTEGER NOT NULL, number INTEGER NOT NULL, correlation TEXT, batch_size INTEGER, body BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    private long insertRow(SQLiteDatabase db, Event event) {
        ContentValues row = new ContentValues();
        row.put("session", event.getSessionId());
        row.put("type", event.getType().getId());
        row.put("number", event.getEventNumber());
        row.put("correlation", event.getCorrelationId());
        row.put("batch_size", event.getBatchSize());
        byte[] body = event.getMetadata();
        if (body == null && event.getDescription() != null) {
            body = event.getDescription().getBytes(StandardCharsets.UTF_8);
        }
        row.put("body", body);
        return db.insert(TABLE, null, row);
    }

    /** Stores the events; returns how many were stored. */
    public synchronized int insert(Collection<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Event event : events) {
                if (insertRow(db, event) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Stores the batch and puts the stored rows' ids into ids (so they can be deleted once sent). */
    public synchronized void syncBatch(List<Event> events, List<Integer> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (Event event : events) {
            long id = insertRow(db, event);
            if (id != -1) {
                ids.add((int) id);
            }
        }
    }

    /** At most max events of the session (any session when sessionId is null), oldest first. */
    public synchronized Collection<Event> query(String sessionId, int max) {
        List<Event> events = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, sessionId == null ? null : "session = ?",
                sessionId == null ? null : new String[]{sessionId}, null, null, "id", String.valueOf(max));
        try {
            while (cursor.moveToNext()) {
                events.add(new EventImpl(cursor.getString(cursor.getColumnIndexOrThrow("session")),
                        EventCategory.fromId(cursor.getInt(cursor.getColumnIndexOrThrow("type"))),
                        cursor.getBlob(cursor.getColumnIndexOrThrow("body")), null,
                        cursor.getInt(cursor.getColumnIndexOrThrow("number")),
                        String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("id"))),
                        cursor.getString(cursor.getColumnIndexOrThrow("correlation")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("batch_size"))));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /** Deletes the given stored events (by the row id kept as their storage key). */
    public synchronized void delete(Collection<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (Event event : events) {
            if (event.getStorageKey() != null) {
                db.delete(TABLE, "id = ?", new String[]{event.getStorageKey()});
            }
        }
    }

    public synchronized void deleteIds(Collection<Integer> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (Integer id : ids) {
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
