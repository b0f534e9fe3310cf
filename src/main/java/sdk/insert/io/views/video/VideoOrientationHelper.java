/*
 * Follows one YouTube player's playback for analytics and lets the command bus drive it. The
 * constructor sets up three subscriptions: a dismiss command reports a stop, ends the other
 * streams and releases the player; video commands for this insertId reach the player only after
 * the ready signal, delayed two seconds; and orientation changes from the shared static subject
 * are reported until dismissal. Player callbacks move a PLAYING/PAUSED state machine whose
 * transitions add up play time, and they report play, pause, buffering, full-screen and stop
 * events to a tracker. Commands and player-based event data work only after
 * onInitializationSuccess has stored the player.
 */
package sdk.insert.io.views.video;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import io.reactivex.functions.Predicate;

import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.analytics.DismissType.ErrorReason;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import sdk.insert.io.analytics.EventType;
import sdk.insert.io.analytics.Tracker;
import sdk.insert.io.actions.InsertAction;
import sdk.insert.io.actions.InsertCommand;
import sdk.insert.io.actions.InsertCommandAction;
import sdk.insert.io.actions.InsertCommandEventType;
import sdk.insert.io.actions.InsertCommandsEventBus;
import sdk.insert.io.actions.VisualInsertManager;
import sdk.insert.io.actions.handlers.InsertGlobalCommandHandler;
import sdk.insert.io.events.signal.Signal;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.rx.callback.LambdaResourceSubscriber;
import sdk.insert.io.rx.callback.LambdaSubscriber;
import sdk.insert.io.utilities.ErrorReporter;
import sdk.insert.io.utilities.NetworkUtils;

public final class VideoOrientationHelper
        implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener {
    /**
     * Both flags are static and so shared by every instance; each constructor resets both to
     * false, and the most recent onFullscreen call sets them.
     */
    private static boolean fullScreen;
    private static boolean exitedFullScreen;
    /**
     * Static and shared: every instance subscribes in its constructor until dismissed, so one
     * notifyOrientationChanged is reported once per live instance.
     */
    private static final io.reactivex.subjects.PublishSubject<String> orientationSubject = io.reactivex.subjects.PublishSubject.create();
    private final String insertId;
    private final String actionId;
    private boolean preload = false;
    private YouTubePlayer player;
    private HashMap<String, Object> extraData = new HashMap<>();
    /**
     * Start of the current play segment; recordTransition closes the segment into segmentMillis
     * and adds it to totalPlayMillis.
     */
    private long playStartMillis;
    private long bufferStartMillis;
    private long segmentMillis = 0;
    private long totalPlayMillis = 0;
    /**
     * Starts at PAUSED, so the first onPlaying counts as a real transition and opens a segment.
     */
    private volatile PlaybackState state = PlaybackState.PAUSED;
    /**
     * Set by onVideoEnded and cleared by onVideoStarted; onPaused reads it to pick the pause
     * reason.
     */
    private volatile AtomicBoolean videoCompleted = new AtomicBoolean(false);
    /**
     * Gets a single ready signal and then completes; combineLatest keeps that last value after
     * completion, so commands keep flowing once it has arrived.
     */
    private final io.reactivex.processors.ReplayProcessor<Object> readySubject = io.reactivex.processors.ReplayProcessor.create();
    private final io.reactivex.subjects.PublishSubject<Object> dismissedSubject = io.reactivex.subjects.PublishSubject.create();
    private LambdaSubscriber playbackObserver;
    /**
     * Lets getPlayEventType tell the first play (VIDEO_PLAY) from later ones (VIDEO_RESUMED).
     */
    private AtomicBoolean hasPlayed = new AtomicBoolean(false);
    enum PlaybackState {
        PLAYING("Play"),
        PAUSED("Pause");

        public final String label;

        PlaybackState(String label) {
            this.label = label;
        }
    }
    /**
     * Leaving PLAYING, whether to PAUSED or PLAYING again, closes the segment: play at 1000 and
     * pause at 4000 give segmentMillis 3000 and add 3000 to totalPlayMillis. PAUSED to PLAYING
     * only marks the start, and PAUSED to PAUSED changes nothing.
     */
    private void recordTransition(PlaybackState from, PlaybackState to) {
        switch (from) {
            case PLAYING:
                switch (to) {
                    case PLAYING:
                    case PAUSED:
                        segmentMillis = System.currentTimeMillis() - playStartMillis;
                        playStartMillis = System.currentTimeMillis();
                        totalPlayMillis += segmentMillis;
                        break;
                    default:
                }
                break;
            case PAUSED:
                switch (to) {
                    case PLAYING:
                        playStartMillis = System.currentTimeMillis();
                        break;
                    default:
                }
                break;
            default:
        }
    }

    /**
     * Returns true only when the state changes, or when it was null. Callers use false to skip
     * duplicate pause reports and to tell reportStopped that playback was already paused.
     */
    private synchronized boolean transitionTo(PlaybackState to) {
        if (state == null) {
            state = to;
        } else {
            switch (to) {
                case PLAYING:
                    if (state.equals(PlaybackState.PLAYING)) {
                        // A repeated PLAYING still closes and restarts the segment, so play time
                        // keeps adding up without any change of state.
                        recordTransition(PlaybackState.PLAYING, PlaybackState.PLAYING);
                        return false;
                    } else {
                        state = PlaybackState.PLAYING;
                        recordTransition(PlaybackState.PAUSED, PlaybackState.PLAYING);
                        return true;
                    }
                case PAUSED:
                    if (state.equals(PlaybackState.PAUSED)) {
                        recordTransition(PlaybackState.PAUSED, PlaybackState.PAUSED);
                        return false;
                    } else {
                        state = PlaybackState.PAUSED;
                        recordTransition(PlaybackState.PLAYING, PlaybackState.PAUSED);
                        return true;
                    }
                default:
                    return false;
            }
        }
        return true;
    }

    public VideoOrientationHelper(String insertId, String actionId, boolean preload, int visualInsertId) {
        this.insertId = insertId;
        this.actionId = actionId;
        this.preload = preload;
        this.visualInsertId = visualInsertId;
        this.fullScreen = false;
        this.exitedFullScreen = false;
        // Handles the first dismiss command only, since it disposes itself. reportStopped must run
        // before the player is released because it does nothing when player is null.
        commandSubscription = InsertCommandsEventBus.getInstance()
                .subscribe(InsertGlobalCommandHandler.DISMISS_INSERT_FILTER,
                        new io.reactivex.functions.Consumer<InsertCommand>() {
                            @Override
                            public void accept(InsertCommand insertCommand) {
                                InsertLogger.d(insertCommand.toString());
                                reportStopped();
                                commandSubscription.dispose();
                                // Ends the orientation subscription through its takeUntil.
                                dismissedSubject.onNext(Signal.INSTANCE);
                                if (playbackObserver != null) {
                                    playbackObserver.onComplete();
                                }
                                try {

                                    if (player != null) {
                                        player.release();
                                        player = null;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

        // Only the insertId is specific here; action, event type and scope use the ANY constants,
        // and non-video actions are dropped later in the consumer.
        Predicate<InsertCommand> filter =
                InsertCommand.createFilter("any", insertId, InsertCommandAction.INSERT_COMMAND_ACTION_ANY, InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_ANY, InsertCommand.InsertCommandScope.INSERT_COMMAND_SCOPE_ANY);

        // combine the player-ready signal with the command stream and pass on only the commands
        playbackObserver = io.reactivex.Flowable.combineLatest(readySubject
                        .delay(2L,
                                TimeUnit.SECONDS),
                InsertCommandsEventBus.getInstance()
                        .getCommandEventBus().filter(filter),
                new io.reactivex.functions.BiFunction<Object, InsertCommand, InsertCommand>() {
                    @Override
                    public InsertCommand apply(Object signal, InsertCommand insertCommand) {
                        // The ready signal only gates the stream. Because combineLatest holds the
                        // latest command, the most recent command seen before the delayed signal
                        // is emitted once the signal arrives.
                        return insertCommand;
                    }
                })
                .subscribeWith(
                        LambdaSubscriber.create(new io.reactivex.functions.Consumer<InsertCommand>() {
                            @Override
                            public void accept(InsertCommand insertCommand) {
                                InsertLogger.d(insertCommand.toString());
                                InsertCommandAction action = insertCommand.getAction();
                                if (!(action instanceof InsertCommandAction.InsertCommandVideoAction)) {
                                    InsertLogger.d("Got action: " + action.toString() + " ignoring.");
                                    return;
                                }

                                List<InsertCommandsEventBus.Parameter> params = insertCommand.getParameters();
                                if (params == null) {
                                    InsertLogger.w("Got " + insertCommand.getAction() + " and " + insertCommand.getEventType() + " without parameters! Doing nothing.");
                                    return;
                                }
                                // The last "time" parameter typed "long" wins; a non-numeric value
                                // makes Long.valueOf throw.
                                Long time = null;
                                for (InsertCommandsEventBus.Parameter param : params) {
                                    if ("time".equals(param.getParameterName()) && "long".equals(param.getValueType())) {
                                        time = Long.valueOf(param.getParameterValue());
                                    }
                                }

                                if (player != null) {
                                    if (InsertCommandAction.InsertCommandVideoAction.PLAY.equals(action)) {
                                        if (!player.isPlaying()) {
                                            player.play();
                                        }
                                    } else if (InsertCommandAction.InsertCommandVideoAction.PAUSE.equals(action)) {
                                        if (player.isPlaying()) {
                                            player.pause();
                                        }
                                    } else if (InsertCommandAction.InsertCommandVideoAction.SEEK.equals(action)) {
                                        if (time == null) {
                                            InsertLogger.w("Requested seek without a time. Doing nothing.");
                                            return;
                                        }
                                        // intValue narrows the long, so values outside int range
                                        // wrap around.
                                        player.seekToMillis(time.intValue());
                                    } else if (InsertCommandAction.InsertCommandVideoAction.STOP.equals(action)) {
                                        // STOP acts only when isPlaying() is true. It then seeks to 0 and
                                        // reports the stop.
                                        if (player.isPlaying()) {
                                            player.pause();
                                            player.seekToMillis(0);
                                            reportStopped();
                                        }
                                    }
                                } else {
                                    // The player is null before initialization or after a dismiss,
                                    // and then the command observer is completed.
                                    InsertLogger.w("YouTube player is null. Cannot perform action.");
                                    if (playbackObserver != null) {
                                        playbackObserver.onComplete();
                                    }
                                }
                            }
                        }));
        // state is never null here, since it starts as PAUSED and transitionTo only ever assigns
        // enum values.
        orientationSubject.takeUntil(dismissedSubject).subscribe(LambdaResourceSubscriber.create(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String orientation) {
                InsertLogger.d("Orientation changed to: " + orientation);
                HashMap<String, Object> attrs = buildEventData();
                attrs.put("state", state.label);
                attrs.put("actionType", "OrientationChange");
                attrs.put("orientation", orientation);
                ErrorReporter.reportEvent(EventType.VIDEO_ORIENTATION_CHANGE, getTracker(), attrs);

            }
        }));
    }

    /**
     * Goes to every instance that has not been dismissed yet, so each live helper reports the
     * change once.
     */
    public static void notifyOrientationChanged(String orientation) {
        orientationSubject.onNext(orientation);
    }
    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static boolean hasExitedFullScreen() {
        return exitedFullScreen;
    }

    private Tracker tracker;
    private int visualInsertId;
    private final io.reactivex.disposables.Disposable commandSubscription;

    /**
     * Keeps the visual insert's tracker once found. While the insert is missing, or has no
     * tracker, each call creates a new tracker and replaces the cached one.
     */
    private synchronized Tracker getTracker() {
        InsertAction action = VisualInsertManager.getInstance().getVisualInsert(visualInsertId);
        if (tracker == null && action != null) {
            tracker = action.getTracker();
        }
        if (action == null || tracker == null) {
            tracker = AnalyticsManager.newTracker();
        }
        return tracker;
    }

    /**
     * Copies extraData, which holds actionIdentifier and videoLengthMillis after initialization,
     * and adds video data only once a player is stored.
     */
    private HashMap<String, Object> buildEventData() {
        HashMap<String, Object> map = new HashMap<>(extraData);

        if (player != null) {
            ErrorReporter.addVideoData(map, insertId, PlaybackState.PLAYING.equals(state), player != null, segmentMillis, player.getDurationMillis());
        }
        return map;
    }

    /**
     * The first call restarts the play clock and clears totalPlayMillis; later calls only report a
     * resume.
     */
    private synchronized EventType getPlayEventType() {
        if (!hasPlayed.getAndSet(true)) {
            playStartMillis = System.currentTimeMillis();
            totalPlayMillis = 0;
            return EventType.VIDEO_PLAY;
        } else {
            return EventType.VIDEO_RESUMED;
        }
    }

    @Override
    public void onPlaying() {
        try {
            InsertLogger.d("Video playing.");
            transitionTo(PlaybackState.PLAYING);
            // Playing cancels the visual insert's timeout; any exception, such as a missing
            // insert, is logged and the play event is skipped.
            if (VisualInsertManager.getInstance().getVisualInsert(visualInsertId) != null) {
                VisualInsertManager.getInstance().getVisualInsert(visualInsertId).cancelTimeout(true);
            }
            HashMap<String, Object> attrs = buildEventData();
            attrs.put("actionType", "play");
            ErrorReporter.reportEvent(getPlayEventType(), getTracker(), attrs);
        } catch (Exception e) {
            InsertLogger.e(e, "mInsertId does not exist when getVisualInsert(mInsertId). error: "+e.getMessage());
        }
    }

    @Override
    public void onSeekTo(int position) {
        InsertLogger.d("Video seek to: '" + position + "'.");
    }

    @Override
    public void onLoaded(String id) {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason error) {
        InsertLogger.d("Video error: " + error.name());
        ErrorReporter.reportError(getTracker(), ErrorReason.ERROR_REASON_VIDEO, new JSONObject(extraData));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        ErrorReporter.reportError(getTracker(), ErrorReason.ERROR_REASON_VIDEO, new JSONObject(extraData));
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its video; otherwise preload cues the video without starting it,
        // and the other case loads it to play.
        if (!wasRestored) {
            if (preload) {
                player.cueVideo(actionId);
            } else {
                player.loadVideo(actionId);
            }
        }
        player.setPlaybackEventListener(this);
        player.setPlayerStateChangeListener(this);
        player.setOnFullscreenListener(this);
        player.setFullscreen(false);
        // The player is stored before the ready signal so that queued commands find it non-null.
        this.player = player;
        readySubject.onNext(Signal.INSTANCE);
        readySubject.onComplete();
        extraData.put("actionIdentifier", actionId);
        extraData.put("videoLengthMillis", player.getDurationMillis());
    }

    @Override
    public void onFullscreen(boolean value) {
        InsertLogger.d("Video is" + (value ? " " : " not ")  + "fullscreen.");
        // True only on a true-to-false change: full screen, then not, gives true; not, then not
        // again, gives false.
        exitedFullScreen = fullScreen && !value;
        fullScreen = value;
        HashMap<String,Object> attrs = buildEventData();
        attrs.put("actionType", "FullScreen");
        attrs.put("state", state.label);
        ErrorReporter.reportEvent(EventType.VIDEO_FULL_SCREEN, getTracker(), attrs);
    }

    @Override
    public void onPaused() {
        InsertLogger.d("Video paused.");
        // The pause event is sent only when the state actually changed. The reason checks
        // connectivity first, then completion, then an ordinary pause.
        boolean paused = transitionTo(PlaybackState.PAUSED);
        HashMap<String, Object> attrs = buildEventData();
        attrs.put("actionType", "pause");
        attrs.put("reason", !NetworkUtils.isConnected() ? "Connectivity" :
                (videoCompleted.get() ? "VideoComplete" : "VideoPause"));
        if (paused) {
            ErrorReporter.reportEvent(EventType.VIDEO_PAUSE, getTracker(), attrs);
        }
    }

    @Override
    public void onBuffering(boolean value) {
        InsertLogger.d((value ? "B" : "Not b") + "uffering.");
        long now = System.currentTimeMillis();
        if (value) {
            bufferStartMillis = now;
        } else {
            // Measured from the most recent onBuffering(true).
            long bufferLength = now - bufferStartMillis;
            HashMap<String, Object> attrs = buildEventData();
            attrs.put("bufferDurationMillis", bufferLength);
            ErrorReporter.reportEvent(EventType.VIDEO_BUFFERING, getTracker(), attrs);
        }
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
        // This flag is read by onPaused() to choose the pause reason.
        videoCompleted.getAndSet(false);
    }

    @Override
    public void onVideoEnded() {
        videoCompleted.getAndSet(true);
    }

    /**
     * Pausing closes any open segment, so totalPlayMillis includes it; if playback was already
     * paused, playDurationMillis 0 is added. Nothing is reported before the player is stored or
     * after it is released.
     */
    public synchronized void reportStopped() {
        if (player != null) {
            boolean stop = transitionTo(PlaybackState.PAUSED);
            HashMap<String, Object> attrs = buildEventData();
            attrs.put("totalPlayDurationMillis", totalPlayMillis);
            if (!stop) {
                attrs.put("playDurationMillis", 0);
            }
            ErrorReporter.reportEvent(EventType.VIDEO_STOPPED, getTracker(), attrs);
        }
    }
}
