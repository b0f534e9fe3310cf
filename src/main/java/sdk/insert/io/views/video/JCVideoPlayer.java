package sdk.insert.io.views.video;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.insert.io.R;

/**
 * A video insert's player: the video's surface, its title and a play/pause button; the
 * full-screen button opens JCFullScreenActivity with the same video.
 */
public class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    public static boolean fullScreenActive;

    public SurfaceHolder mSurfaceHolder;
    public View startButton;

    private final TextView titleView;
    private final ImageView logoView;
    private String title;
    private String url;
    private String insertId;
    private int state = STATE_IDLE;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.insert_video_player, this, true);
        ResizeSurfaceView surface = findViewById(R.id.insert_video_surface);
        mSurfaceHolder = surface.getHolder();
        mSurfaceHolder.addCallback(this);
        titleView = findViewById(R.id.insert_video_title);
        logoView = findViewById(R.id.insert_video_logo);
        startButton = findViewById(R.id.insert_video_start);
        startButton.setOnClickListener(v -> togglePlayback());
        findViewById(R.id.insert_video_fullscreen).setOnClickListener(v -> {
            fullScreenActive = true;
            JCFullScreenActivity.launch(getContext(), state, title, url, insertId);
        });
    }

    public static void releaseAllVideos() {
        VideoPlayerController.getInstance().stopPlayer();
        VideoPlayerController.getInstance().resetVideoSize();
    }

    public void setConfig(int titleWeight, int titleColor, float textSize, int videoTextColorResId,
                          int textShadowColor, int logoDrawableResId) {
        titleView.setTypeface(Typeface.DEFAULT, titleWeight);
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        } else if (videoTextColorResId != 0) {
            titleView.setTextColor(getResources().getColor(videoTextColorResId, null));
        }
        if (textSize > 0) {
            titleView.setTextSize(textSize);
        }
        titleView.setShadowLayer(2f, 1f, 1f, textShadowColor);
        if (logoDrawableResId != 0) {
            logoView.setImageResource(logoDrawableResId);
        }
    }

    public void setUp(String title, String url, String insertId) {
        this.title = title;
        this.url = url;
        this.insertId = insertId;
        titleView.setText(title);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCurrentPlayerState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    private void togglePlayback() {
        VideoPlayerController controller = VideoPlayerController.getInstance();
        if (state == STATE_PLAYING) {
            controller.pausePlayer();
            state = STATE_PAUSED;
            ((TextView) startButton).setText(R.string.insert_video_play);
        } else {
            if (!url.equals(controller.url)) {
                controller.setUrl(url);
                controller.prepareVideo(getContext(), url);
            } else {
                controller.startPlayer();
            }
            state = STATE_PLAYING;
            ((TextView) startButton).setText(R.string.insert_video_pause);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        VideoPlayerController.getInstance().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        VideoPlayerController.getInstance().setDisplay(null);
    }
}
