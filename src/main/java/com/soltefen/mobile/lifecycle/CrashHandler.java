/*
 * Reports uncaught exceptions through a CrashReporter and then forwards them to the handler that
 * was the default before install. install puts this object in front of the existing default
 * handler, and uninstall makes that earlier handler the default again. onConfig sets whether crash
 * reports collect all threads, a flag read at the moment of each crash.
 */
package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Collection;

/**
 * Captures uncaught exceptions thrown in the application, reports them
 * and then passes them on to the previously installed handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler, ConfigListener {

    public final CrashReporter recorder;
    /**
     * Set only by install when a default handler already exists; it stays null otherwise, and then
     * crashes are reported but not forwarded.
     */
    public Thread.UncaughtExceptionHandler previousHandler;
    public static final Logger logger = LogFactory.getLogger(CrashHandler.class);
    public boolean collectAllThreads;

    public static final String CRASH_RECORDING_KEY = "crashRecording";
    public static final String COLLECT_ALL_THREADS_KEY = "collectAllThreads";
    public static final boolean DEFAULT_COLLECT_ALL_THREADS = false;

    public CrashHandler(CrashReporter recorder) {
        this.recorder = recorder;
        this.collectAllThreads=DEFAULT_COLLECT_ALL_THREADS;
    }

    @Override
    public void onConfig(Configuration2 configuration){
        // Reads the flag from the crashRecording section, with DEFAULT_COLLECT_ALL_THREADS as the
        // fallback value passed to getValue.
        collectAllThreads=configuration.getSection(CRASH_RECORDING_KEY).getValue(COLLECT_ALL_THREADS_KEY,DEFAULT_COLLECT_ALL_THREADS);
    }

    public void install() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler == null) {
            logger.log('d', "DefaultUncaughtException is empty");
        } else {
            logger.log('d', "Replacing current application UncaughtExceptionHandler %s with Glassbox UncaughtExceptionHandler", currentHandler);
            // If the current default is already a CrashHandler, its predecessor is taken instead,
            // so installing a second instance does not chain through the first and report the same
            // crash twice.
            previousHandler = currentHandler instanceof CrashHandler ?
                    ((CrashHandler) currentHandler).previousHandler : currentHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void uninstall() {
        // When no handler existed at install time, this sets the default handler to null.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        logger.log('w', "replace the UncaughtExceptionHandler by the internal %s", previousHandler);
    }

    public Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            recorder.reportCrash(EventSink.EventType.Error, thread, throwable,collectAllThreads,true);
        } catch (Exception e) {
            logger.log('e', "Exception while processing uncaught excretion", e);
        } finally {
            // Runs in finally, so the previous handler still receives the crash even when
            // reporting throws.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.CRASH_TRACKED_IDS;
    }
}
