package com.soltefen.mobile.lifecycle;

import android.content.Context;

import com.soltefen.mobile.core.EventSender;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.diagnostics.NetworkUtils;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.storage.EventDatabase;
import com.soltefen.mobile.storage.EventDatabaseFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handles the collected events during the app termination flow.
 * Based on the connection state and the current configuration, this class sends all collected
 * events, or sends only the termination event and writes the rest to disk, or writes all events to disk.
 */
public class TerminationReporter implements TaskCallback, Runnable {

    public static final Logger logger = LogFactory.getLogger(TerminationReporter.class);
    public final TaskScheduler scheduler;
    public final Configuration2 config;
    public final EventSender eventSender;
    /**
     * The list is mutated here: in the crash-only path its last element is removed before the rest
     * are written to disk.
     */
    public final List<Event> events;
    public final Context context;
    public boolean requiresConnection;
    public EventDatabase eventDatabase;

    public TerminationReporter(TaskScheduler scheduler, Configuration2 config, EventSender eventSender,
                               List<Event> events, boolean requiresConnection, Context context) {
        this.scheduler = scheduler;
        this.config = config;
        this.eventSender = eventSender;
        this.events = events;
        this.requiresConnection = requiresConnection;
        this.context = context;
    }

    @ApiInternal
    public TerminationReporter(TaskScheduler scheduler,
                               Configuration2 config,
                               EventSender eventSender,
                               EventDatabase eventDatabase,
                               List<Event> events,
                               boolean requiresConnection,
                               Context context) {
        this(scheduler, config, eventSender, events, requiresConnection, context);
        this.eventDatabase = eventDatabase;
    }

    /**
     * Schedule the termination flow execution.
     */
    public void execute() {
        try {
            // Scheduling failure is only logged, so the termination flow is skipped and events are
            // neither sent nor written.
            scheduler.schedule(this, TaskScheduler.ExecutionMode.Custom,
                    true, 0L, true, TimeUnit.MILLISECONDS, 3L);

        } catch (TaskScheduledException e) {
            logger.log('e', "Could not schedule application termination flow due to exception", e);
        }
    }

    /**
     * 1. Check connection state.
     * 2. In case the connection is unavailable, save all the events to the local disk.
     * 3. In case we need to send only the last event (termination event), then
     * we need to send it. collected events (if there is any) should be written to the
     * local storage.
     * 4. In case we need to send all events, just delegate this to the event sender.
     */
    @Override
    public void run() {
        // An unknown connection state counts as connected, so events are sent rather than saved
        // when permission to read the state is missing.
        if (isConnectionUnavailable()) {
            logger.log('w', "connection is unavailable, can't send events... ");
            boolean diskBackup = (boolean) config.getBoolean("diskBackup", true);
            if (diskBackup) {
                logger.log('d', "saving events to disk (including crash event");
                int nWritten = writeEventsToDatabase(events);
                logger.log('i', "%d events were written to the database as part of the app termination flow", nWritten);

            }
            return;
        }
        // The section lookup is chained directly, so getSection must return a non-null section
        // even when "crashRecording" is absent.
        if (config.getSection("crashRecording").getBoolean("reportAllEventsOnCrash", false)) {
            logger.log('d', "sending all events before terminating application");
            eventSender.withPriority(5).send(events);
        } else {
            logger.log('d', "sending crash event only...");
            // takeLastEvent removes the final element, so the events that remain are exactly the
            // ones written to disk below; an empty list throws here.
            eventSender.withPriority(5).send(takeLastEvent());
            // we should keep the rest of the events in the local storage
            if (events.size() > 0) {
                boolean diskBackup = (boolean) config.getBoolean("diskBackup", true);
                if (diskBackup) {
                    logger.log('d', "saving remaining of the events to disk");
                    int nWritten = writeEventsToDatabase(events);
                    logger.log('i', "%d events were written to the database as part of the app termination flow", nWritten);
                }
            }
        }
    }

    /**
     * The database is created lazily from the context unless one was injected through the internal
     * constructor.
     */
    private int writeEventsToDatabase(Collection<Event> events) {
        if (eventDatabase == null) {
            eventDatabase = new EventDatabaseFactory(context).create();
        }
        return eventDatabase.insert(events);
    }

    /**
     * Assumes the termination event is the last element; with an empty list remove(-1) throws
     * IndexOutOfBoundsException.
     */
    private List<Event> takeLastEvent() {
        List<Event> lastEvents = new ArrayList<>();
        Event removeEvent = events.remove(events.size() - 1);
        lastEvents.add(removeEvent);
        return lastEvents;
    }

    private boolean isConnectionUnavailable() {
        NetworkUtils.ConnectionState connectionState = NetworkUtils.getConnectionState(context);
        if (NetworkUtils.ConnectionState.Unknown.equals(connectionState)) {
            logger.log('w', "Can't evaluate connection state due to lack of permissions, assuming connection is up.");
            return false;
        } else {
            // When requiresConnection is false the connection state is not considered, so events
            // are sent rather than written to disk.
            return requiresConnection && connectionState.equals(NetworkUtils.ConnectionState.NotConnected);
        }
    }
}
