package sdk.insert.io.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import sdk.insert.io.Insert;
import sdk.insert.io.activities.InsertVisualActivity;
import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.events.InsertEvent;
import sdk.insert.io.logging.InsertLogger;

/**
 * Shows visual inserts one at a time in InsertVisualActivity.
 */
public final class VisualInsertManager {

    private static final VisualInsertManager INSTANCE = new VisualInsertManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> displayed = new HashSet<>();
    private volatile boolean fullScreenInsertShowing;
    private InsertEvent currentEvent;
    private Activity currentActivity;

    private VisualInsertManager() {
    }

    public static VisualInsertManager getInstance() {
        return INSTANCE;
    }

    public void setIsFullScreenInsertShowing(boolean showing) {
        fullScreenInsertShowing = showing;
        if (!showing) {
            currentActivity = null;
        }
    }

    /**
     * Starts InsertVisualActivity for the insert, on the main thread, unless one is showing.
     */
    public synchronized void show(InsertEvent event, InsertAction insert) {
        if (fullScreenInsertShowing || !(insert instanceof VisualInsert)) {
            return;
        }
        fullScreenInsertShowing = true;
        currentEvent = event;
        mainHandler.post(() -> {
            Intent intent = InsertVisualActivity.createIntent(event, insert.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Insert.getApplicationContext().startActivity(intent);
        });
    }

    public synchronized boolean wasDisplayed(int insertId) {
        return displayed.contains(insertId);
    }

    /**
     * Fills a starting InsertVisualActivity with the insert its intent names.
     */
    public synchronized void attach(Activity activity) {
        InsertAction insert = InsertsManager.getInsert(activity.getIntent().getIntExtra("INSERT_ID", -1));
        if (!(insert instanceof VisualInsert)) {
            InsertLogger.w("No visual insert for " + activity.getLocalClassName());
            return;
        }
        currentActivity = activity;
        displayed.add(insert.getId());
        ((VisualInsert) insert).show(activity, AnalyticsManager.getInstance().newAction(insert, currentEvent));
    }

    public VisualInsert getVisualInsert(int insertId) {
        InsertAction insert = InsertsManager.getInsert(insertId);
        return insert instanceof VisualInsert ? (VisualInsert) insert : null;
    }

    public synchronized void dismissAll() {
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }
}
