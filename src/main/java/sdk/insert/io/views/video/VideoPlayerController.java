/*
 * Holds one shared MediaPlayer and republishes its callbacks as VideoEvent objects with integer
 * type codes on a PublishSubject that views subscribe to. prepareVideo replaces the player for
 * each new URL and prepares it asynchronously, while startPlayer prepares synchronously only after
 * stopPlayer. stopPlayback and finishPlayback post the event types on which the full-screen
 * activity finishes. url and savedUrl let the current URL be stored and brought back, and
 * videoWidth and videoHeight feed the measuring in ResizeSurfaceView.
 */
package sdk.insert.io.views.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;

import sdk.insert.io.logging.InsertLogger;

class VideoPlayerController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener
{
    /**
     * Created on first getInstance; every caller shares this MediaPlayer and event stream.
     */
    private static VideoPlayerController instance;
    public String url = "";
    private String savedUrl = "";
    /**
     * Set from onVideoSizeChanged and zeroed by resetVideoSize; ResizeSurfaceView falls back to
     * default sizing while either one is zero.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * A stopped MediaPlayer must be prepared again before start, so stopPlayer sets this and
     * startPlayer reads it.
     */
    private boolean needsPrepare = false;
    /**
     * Subscribers receive only the events posted after they subscribe.
     */
    private io.reactivex.subjects.PublishSubject<VideoEvent> eventSubject = io.reactivex.subjects.PublishSubject.create();
    private MediaPlayer mediaPlayer;

    public VideoPlayerController() {
        mediaPlayer = new MediaPlayer();
    }

    public static VideoPlayerController getInstance() {
        if (instance == null) {
            instance = new VideoPlayerController();
        }
        return instance;
    }

    public void seek(int position) {
        mediaPlayer.seekTo(position);
    }

    public void postEvent(int type, String videoId, String actionId) {
        VideoEvent videoEvent = new VideoEvent();
        videoEvent.withType(type);
        videoEvent.videoId = videoId;
        videoEvent.actionId = actionId;
        eventSubject.onNext(videoEvent);
    }

    /**
     * A null or empty url is ignored. The old player is released and replaced so that the
     * listeners are bound to the new one; an IOException is logged and leaves the new player
     * unprepared.
     */
    public void prepareVideo(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    public void setDisplay(SurfaceHolder display) {
        mediaPlayer.setDisplay(display);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * isReturning is set first so the activity's onPause keeps playback. The player is paused, not
     * stopped, and detached from the surface; savedUrl is restored. Then 366006 carries the play
     * state, 367013 carries title and url, and the current time is returned.
     */
    public long stopPlayback(int currentPlayState, String title, String url) {
        JCFullScreenActivity.isReturning = true;
        getInstance().mediaPlayer.pause();
        getInstance().mediaPlayer.setDisplay(null);
        getInstance().restoreUrl();
        VideoEvent event = new VideoEvent()
                .withType(366006);
        event.value = currentPlayState;
        eventSubject.onNext(event);
        getInstance().postEvent(367013, title, url);

        return System.currentTimeMillis();
    }

    public void saveUrl() {
        savedUrl = url;
    }

    public void restoreUrl() {
        // The saved URL is cleared, so a second restore with no save in between sets url to "".
        url = savedUrl;
        savedUrl = "";
    }

    public void resetVideoSize() {
        videoWidth = 0;
        videoHeight = 0;
    }

    public void finishPlayback() {
        getInstance().stopPlayer();
        getInstance().setUrl("");
        needsPrepare = false;
        // Posts the same type as onCompletion, which closes the full-screen activity.
        eventSubject.onNext(new VideoEvent().withType(366007));
    }

    public void stopPlayer() {
        needsPrepare = true;
        mediaPlayer.stop();
    }

    public void startPlayer() {
        if (needsPrepare) {
            try {
                // This is a synchronous prepare and blocks the calling thread. On failure, start()
                // is not attempted.
                mediaPlayer.prepare();
            } catch (IOException e) {
                InsertLogger.d(e, e.getMessage());
                return;
            }
        }
        mediaPlayer.start();
        // Reached only after a successful start, so a failed prepare leaves the flag set for the
        // next try.
        needsPrepare = false;
    }

    public void pausePlayer() {
        mediaPlayer.pause();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }
    public io.reactivex.subjects.PublishSubject<VideoEvent> getEventSubject() {
        return eventSubject;
    }
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        VideoEvent event = new VideoEvent()
                .withType(366008);
        event.value = percent;
        eventSubject.onNext(event);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        eventSubject.onNext(new VideoEvent()
            .withType(366007));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        eventSubject.onNext(new VideoEvent().withType(366004));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        eventSubject.onNext(new VideoEvent().withType(366009));
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is read from the player itself; 366010 lets subscribers react to the new size.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        eventSubject.onNext(new VideoEvent().withType(366010));
    }
}
