package com.soltefen.mobile.storage;

import android.content.Context;

import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Moves the events left in the database by earlier runs back into the queue, a page at a time,
 * so they are sent; stops at the first page the queue refuses.
 */
public class DatabaseCrawlingTask implements Runnable {
    public static final Logger LOG = LogFactory.getLogger(DatabaseCrawlingTask.class);
    public static final int PAGE_SIZE = 50;

    public final BatchEventQueue<Event> queue;
    public final Context context;

    public DatabaseCrawlingTask(BatchEventQueue<Event> queue, Context context) {
        this.queue = queue;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            EventDatabase database = new EventDatabaseFactory(context).create();
            Collection<Event> page;
            while (!(page = database.query(null, PAGE_SIZE)).isEmpty()) {
                if (!queue.enqueueEvents(new ArrayList<>(page))) {
                    queue.onCrawlingFailure();
                    return;
                }
                database.delete(page);
            }
        } catch (RuntimeException e) {
            LOG.log('e', "database crawling failed", e);
            queue.onCrawlingFailure();
        }
    }
}
