/*
 * Detects main-thread stalls by posting a TickFlag to a main-looper Handler and then, on each call
 * of run, checking whether the main thread has run it within the timeout. The main thread's part
 * is to run the flag, which sets the flag's volatile field. A stall is reported once, as an Error
 * event with anrSequenceCount 1 and the main thread's stack. Once the flag is set, an event with
 * count 2 closes the stall and the next check is posted.
 */
package com.soltefen.mobile.anr;

import android.os.Handler;
import android.os.Looper;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.config.Configuration2;

/**
 * Monitor main thread responsiveness, sends a crash report if no responsiveness was
 * detected.
 */
public class AnrDetector implements Runnable {

    public static final String ANR_DETECTION_KEY = "anrDetection";

    public static final String ANR_TIME_KEY = "anrTime";

    public static final Logger logger = LogFactory.getLogger(AnrDetector.class);

    public final Looper mainLooper;

    public final int timeoutMs;

    public final Handler handler;

    public final TickFlag tickFlag;

    public AnrDetector(EventSink reporter, Configuration2 config) {
        this(reporter, config, new Handler(Looper.getMainLooper()), new TickFlag());
    }

    public AnrDetector(EventSink reporter, Configuration2 config, Handler handler, TickFlag tickFlag) {
        mainLooper = Looper.getMainLooper();
        this.handler = handler;
        this.tickFlag = tickFlag;
        // The flag starts set and startTime is still 0, so the first run sees both a timeout and a
        // ticked flag and posts the first check without reporting.
        this.tickFlag.setTicked(true);
        this.reporter = reporter;
        // The timeout in milliseconds comes from anrTime in the anrDetection section, with 4500
        // passed as the default.
        timeoutMs = config.getSection(ANR_DETECTION_KEY).
                getValue(ANR_TIME_KEY, 4500);
    }

    public long startTime;
    public boolean reported;
    public final EventSink reporter;

    private long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    public AnrException currentAnr;

    /**
     * Reports ANR occurrence.
     */
    private void reportAnr(final int anrSequenceCount) {
        EventData eventData = new EventData("ANR");
        eventData.putAttribute("crashDuration", elapsedMillis());
        eventData.putAttribute("exception", currentAnr);
        eventData.putAttribute("currentThread", mainLooper.getThread());
        eventData.putAttribute("anrSequenceCount", anrSequenceCount);
        eventData.putAttribute("isFatalException", Boolean.FALSE);
        reporter.report(EventSink.EventType.Error, eventData);
    }

    /**
     * Posts a runnable on the main thread handler and sets the "ticked" flag to false.
     */
    private void postCheck(){
        tickFlag.setTicked(false);
        startTime = System.currentTimeMillis();
        handler.post(tickFlag);
    }

    private boolean isTimedOut(){
        return elapsedMillis() >= timeoutMs;
    }

    @Override
    public void run() {
        try {
            // With the default 4500, a check posted at t=0 is judged at the first run from t=4500
            // on; earlier runs do nothing.
            if(isTimedOut()) {
                if(tickFlag.getTicked()) {
                    // A report is pending and the flag is now set, so the stall is over;
                    // crashDuration covers the whole time since the check was posted.
                    if(reported) {
                        logger.log('w',"ANR has completed, reporting second event");
                        reportAnr(2);
                        currentAnr = null;
                        reported = false;
                    }
                    postCheck();
                } else if(!reported){
                    currentAnr = new AnrException(mainLooper.getThread().getStackTrace());
                    logger.log('w',"Found ANR at",currentAnr,new Object[0]);
                    reportAnr(1);
                    reported = true;
                }
            }
        } catch (Exception e) {
            logger.log('e',"Failed checking ANR",e,new Object[0]);
        }
    }
}
