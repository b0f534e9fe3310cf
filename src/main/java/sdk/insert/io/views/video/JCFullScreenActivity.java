/*
 * Shows one video full screen in landscape, taking its title, url, insert id and starting player
 * state from static fields that launch() fills just before it starts the activity; no Intent
 * extras are used. onCreate applies an optional pendingConfig, sets up the JCVideoPlayer view and
 * gives its surface to the shared VideoPlayerController. From onStart to onStop the activity
 * listens to the controller's event stream and finishes on two event types. The static isReturning
 * flag decides what onPause does: when stopPlayback has set it, the activity is left without
 * releasing videos; otherwise leaving the screen releases all videos and finishes.
 */
package sdk.insert.io.views.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dynatrace.android.callback.Callback;

import io.reactivex.functions.Consumer;

import sdk.insert.io.R;
import sdk.insert.io.rx.callback.LambdaResourceSubscriber;

public class JCFullScreenActivity extends Activity {
    /**
     * Player state that launch() passes to onCreate; it stays -1 until launch sets it.
     */
    public static int state = -1;
    /**
     * Set true by VideoPlayerController.stopPlayback and reset to false in onCreate; onPause reads
     * it to choose between keeping and releasing playback.
     */
    public static boolean isReturning = false;
    public static String insertId;
    public static String title;
    public static String url;

    /**
     * Styling for the player, applied in onCreate only when non-null; this class never assigns it.
     */
    protected static FullScreenConfig pendingConfig;
    JCVideoPlayer player;
    /**
     * launch() always clears this, so the start button is clicked in onCreate only if other code
     * sets it true after launch and before onCreate runs.
     */
    static boolean autoPlay;
    private io.reactivex.disposables.Disposable dismissSubscription;

    private void subscribeToCommands() {
        // Created in onStart and disposed in onStop, so events are handled only while the activity
        // is visible; observeOn makes finish() run on the main thread.
        dismissSubscription = VideoPlayerController.getInstance().getEventSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(
                        LambdaResourceSubscriber.<VideoEvent>create(new Consumer<VideoEvent>() {
                            @Override
                            public void accept(VideoEvent event) {
                                // Close when playback is stopped or has completed
                                switch (event.type) {
                                    // 366006 is posted by VideoPlayerController.stopPlayback, and
                                    // 366007 by finishPlayback and onCompletion.
                                    case 366006:
                                    case 366007:
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                );
    }

    /**
     * The fields must be set before startActivity because onCreate reads them rather than Intent
     * extras; a second launch before the first onCreate runs overwrites them.
     */
    static void launch(Context context, int state, String title, String url,  String insertId) {
        JCFullScreenActivity.state = state;
        JCFullScreenActivity.title = title;
        JCFullScreenActivity.url = url;
        JCFullScreenActivity.insertId = insertId;
        autoPlay = false;
        context.startActivity(new Intent(context, JCFullScreenActivity.class));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: stopPlayback sets isReturning, pauses the media and
        // posts 366006, which the subscription turns into finish().
        VideoPlayerController.getInstance().stopPlayback(player.getCurrentPlayerState(), player.getTitle(), player.getUrl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.insert_activity_fullscreen);

        player = findViewById(R.id.jcvideoplayer);

        if (pendingConfig != null) {
            player.setConfig(pendingConfig.titleWeight, pendingConfig.titleColor, pendingConfig.textSize, pendingConfig.videoTextColorResId, pendingConfig.textShadowColor, pendingConfig.logoDrawableResId);
        }


        player.setUp(title, url,  insertId);
        player.setState(state);
        // The shared MediaPlayer draws into this activity's surface from here on.
        VideoPlayerController.getInstance().setDisplay(player.mSurfaceHolder);
        // Cleared so that a later onPause not caused by stopPlayback releases the videos and
        // finishes.
        isReturning = false;

        if (autoPlay) {
            player.startButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
        // Leaving by any path other than stopPlayback, such as switching apps, ends full-screen
        // mode, releases all videos and closes the activity.
        if (!isReturning) {
            JCVideoPlayer.fullScreenActive = false;
            JCVideoPlayer.releaseAllVideos();
            finish();
        }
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
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            // failures while saving state are ignored
        }
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
        subscribeToCommands();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
        // The null check covers an onStop with no earlier subscription; each onStart makes a new
        // one.
        if (dismissSubscription != null && !dismissSubscription.isDisposed()) {
            dismissSubscription.dispose();
        }
    }
}
