/*
 * Shows one visual insert in its own activity and closes it when that insert's close command has
 * finished animating. A static pending event passes data from createIntent to onCreate. onCreate
 * resolves the insert, registers it with analytics, subscribes for NOTIFY_CLOSE commands for this
 * insert id, and tracks how long the insert is visible through session foreground and background
 * states. The close path waits for the insert's finish-animation signal, then finishes with no
 * transition and disposes the static animation subscription.
 */
package sdk.insert.io.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.dynatrace.android.callback.Callback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import sdk.insert.io.Insert;
import sdk.insert.io.actions.InsertAction;
import sdk.insert.io.actions.InsertCommand;
import sdk.insert.io.actions.InsertCommandAction;
import sdk.insert.io.actions.InsertCommandDispatcher;
import sdk.insert.io.actions.InsertCommandEventType;
import sdk.insert.io.actions.InsertCommandsEventBus;
import sdk.insert.io.actions.InsertsManager;
import sdk.insert.io.actions.VisualInsert;
import sdk.insert.io.actions.VisualInsertManager;
import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.analytics.DismissType;
import sdk.insert.io.session.manager.InsertSessionManager;
import sdk.insert.io.events.InsertEvent;
import sdk.insert.io.listeners.ActivityTracker;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.rx.callback.LambdaResourceSubscriber;
import sdk.insert.io.utilities.ActivityNameFilter;
import sdk.insert.io.utilities.OrientationUtils;
import sdk.insert.io.views.video.VideoOrientationHelper;

public final class InsertVisualActivity extends BaseRxActivity {
    /**
     * Static handoff slot: createIntent fills it and onCreate consumes it and resets it to null,
     * so one pending event serves one launch.
     */
    private static InsertEvent pendingEvent;
    /**
     * resumedAtMillis marks the start of the current visible stretch. accumulatedMillis holds
     * visible time from earlier stretches.
     */
    private long resumedAtMillis;
    private long accumulatedMillis = 0L;

    /**
     * Static so that the close animation wait can be disposed from releaseAnimation inside the
     * nested callback after finish().
     */
    private static Disposable animationSubscription;

    private Disposable visibilitySubscription;
    private VisualInsert visualInsert;
    private DismissType insertPresenter;

    /**
     * Tracks visible time. For example, if the insert is resumed at 1000 and goes to the
     * background at 4000, accumulated becomes 3000. If it returns at 10000, then at 12000 the
     * total is 12000-10000+3000 = 5000.
     */
    private LambdaResourceSubscriber<InsertSessionManager.ActivityState> lifecycleConsumer = LambdaResourceSubscriber.create(new Consumer<InsertSessionManager.ActivityState>() {

        public void handleState(InsertSessionManager.ActivityState state) {
            if (InsertSessionManager.ActivityState.IN_BACKGROUND.equals(state)) {
                accumulatedMillis = getTotalVisibleMillis();
            } else {
                // Any state other than IN_BACKGROUND starts a new visible stretch.
                resumedAtMillis = System.currentTimeMillis();
            }
        }

        @Override
        public void accept(InsertSessionManager.ActivityState activityState) {
            handleState(activityState);
        }
    });

    /**
     * The insert id travels as an intent extra, but the event goes through the static slot rather
     * than the Bundle.
     */
    public static Intent createIntent(InsertEvent event, int insertId) {
        Intent intent = new Intent(Insert.getApplicationContext(), InsertVisualActivity.class);

        Bundle pageBundle = new Bundle();
        pageBundle.putInt("INSERT_ID", insertId);

        intent.putExtras(pageBundle);

        setPendingEvent(event);

        return intent;
    }

    /**
     * Disposes the subscription that waits for the closing animation to finish.
     */
    static void releaseAnimation() {
        disposeAnimationSubscription();
    }

    public static void setPendingEvent(InsertEvent event) {
        pendingEvent = event;
    }

    private static void disposeAnimationSubscription() {
        if (animationSubscription != null) {
            animationSubscription.dispose();
            animationSubscription = null;
        }
    }

    /**
     * Elapsed time of the current stretch plus all earlier stretches.
     */
    private long getTotalVisibleMillis() {
        return System.currentTimeMillis() - resumedAtMillis + accumulatedMillis;
    }

    private void disposeVisibilitySubscription() {
        if (visibilitySubscription != null) {
            visibilitySubscription.dispose();
        }
    }

    private void closeActivity() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Sends BACK_PRESSED with this insert's metadata before the default back handling. The
        // shared predefined command has its parameters replaced on every press.
        try {
            InsertCommand insertCommand = InsertCommandDispatcher.PredefinedCommands.BACK_PRESSED;
            insertCommand.setParameters(InsertCommandAction.InsertCommandGlobalAction.InsertInfoConsts.createInsertMetadataParams(visualInsert.getId()));
            InsertCommandDispatcher.getInstance().dispatchCommand(insertCommand, false);
        } catch (Exception e) {
            // Failures, such as an unset visualInsert, are only logged, so the back navigation
            // below still runs.
            InsertLogger.e(e, e.getMessage());
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

            // A configuration change re-runs the resume path, so the tracker is told to ignore the
            // next resume.
            ActivityTracker.getInstance().skipNextResume();

            VideoOrientationHelper.notifyOrientationChanged(OrientationUtils.fromOrientation(newConfig.orientation));
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);

        try {
            // pan the window so the focused element stays visible above the keyboard
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            if (pendingEvent == null) {
                // Falls back to the app state's pending event when the activity was launched
                // without createIntent having filled the slot.
                InsertEvent event = AppStateManager.getInstance().getPendingEvent();

                if (event != null) {
                    pendingEvent = event;
                }
            }

            if (pendingEvent != null) {
                // -1 is the marker for a missing INSERT_ID extra.
                int insertId = getIntent().getIntExtra("INSERT_ID", -1);
                if (insertId == -1) {
                    closeActivity();
                }

                InsertAction insert;
                // Preview events take the insert held by the app state. All other events look the
                // insert up by id.
                if (pendingEvent.getConfiguration().getAction().equals(InsertEvent.EventActions.PREVIEW.action)) {
                    insert = AppStateManager.getInstance().getPreviewAction();
                } else {
                    // do this through the InsertsManager
                    insert = InsertsManager.getInsert(insertId);
                }

                // Registers the display with analytics before the static event is cleared.
                insertPresenter = AnalyticsManager.getInstance().newAction(insert, pendingEvent);
                // Clears the slot so a later launch does not reuse this event.
                pendingEvent = null;

                // set it up as a showing insert
                visualInsert = (VisualInsert) insert;

                // Closes when the name filter rejects showing this insert here.
                if (!ActivityNameFilter.isAllowed(this, visualInsert, insertPresenter)) {
                    closeActivity();
                }

                disposeVisibilitySubscription();

                // Matches only NOTIFY_CLOSE commands addressed to this insert's id, with any event
                // type and any scope.
                Predicate<InsertCommand> insertCommandFlowable = InsertCommand.createFilter(String.valueOf(insert.getId()), "any",
                        InsertCommandAction.InsertCommandGlobalAction.NOTIFY_CLOSE,
                        InsertCommandEventType.INSERT_COMMAND_EVENT_TYPE_ANY, InsertCommand.InsertCommandScope.INSERT_COMMAND_SCOPE_ANY);

                // The subscription is bound to the lifecycle after CREATE was emitted in
                // super.onCreate, so it ends at DESTROY.
                InsertCommandsEventBus.getInstance().subscribe(this.<InsertCommand>bindToLifecycle(), insertCommandFlowable, new Consumer<InsertCommand>() {
                    public void handleCommand(InsertCommand command) {
                        // Waits for the insert's closing animation instead of finishing
                        // immediately.
                        animationSubscription = visualInsert.getAnimationManager().getFinishedAnimationObservable()
                                .subscribeWith(LambdaResourceSubscriber.create(new Consumer<Boolean>() {
                                    public void handleFinished(Boolean finished) {
                                        if (finished) {
                                            InsertVisualActivity.this.finish();
                                            // Passing zero for both animations suppresses the
                                            // default exit transition, because the insert has
                                            // already animated itself out.
                                            InsertVisualActivity.this.overridePendingTransition(0, 0);
                                            InsertVisualActivity.releaseAnimation();
                                        }
                                    }

                                    @Override
                                    public void accept(Boolean finished) {
                                        handleFinished(finished);
                                    }
                                }));
                    }

                    @Override
                    public void accept(InsertCommand insertCommand) {
                        handleCommand(insertCommand);
                    }
                });

                // Receives session foreground and background changes for the visible-time tracking
                // above.
                visibilitySubscription = InsertSessionManager.getInstance().observeState().subscribeWith(lifecycleConsumer);

                // Starts the first visible stretch.
                resumedAtMillis = System.currentTimeMillis();
            } else {
                closeActivity();
            }
        } catch (Exception e) {
            // Any failure during setup, such as an insert that is not a VisualInsert, closes the
            // activity and is then logged.
            finish();
            InsertLogger.e(e, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();

        // Marks that no full-screen insert is showing, so another one can be displayed.
        VisualInsertManager.getInstance().setIsFullScreenInsertShowing(false);
        visualInsert = null;

        try {
            disposeVisibilitySubscription();
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions thrown while saving state are swallowed so they cannot crash the activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
