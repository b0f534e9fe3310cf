package sdk.insert.io.views.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * SurfaceView that fits the shared controller's video size into the parent's measure specs while
 * keeping the aspect ratio where the specs allow.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = VideoPlayerController.getInstance().videoWidth;
        int videoHeight = VideoPlayerController.getInstance().videoHeight;

        // Until the video size is known, both values are 0, and the measure specs alone decide the
        // size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height  = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = width;
            int heightSize = height;


            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // the size is fixed
                int widthOver =  videoWidth * height;
                int heightOver = width *  videoHeight;
                if (widthOver < heightOver) {
                    width = widthOver / videoHeight;

                } else if (widthOver > heightOver) {
                    height = heightOver / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                height = width *  videoHeight /  videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                width = height *  videoWidth /  videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width =  videoWidth;
                height =  videoHeight;
                // Height is capped first and width second, so a width cap can shrink an already
                // capped height further.
                if ( heightSpecMode == MeasureSpec.AT_MOST && height > heightSize) {
                    // too tall, decrease both width and height
                    height = heightSize;
                    width = height *  videoWidth /  videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSize) {
                    // too wide, decrease both width and height
                    width = widthSize;
                    height = width *  videoHeight /  videoWidth;
                }
            }
        }

        setMeasuredDimension(width, height);
    }
}
