/*
 * Captures one screen as a bitmap plus JSON descriptions and hands them off for sending.
 * onPreExecute notifies the listener, and doInBackground runs captureScreen, which fills
 * screenInfo, elementsInfo and viewsPayload and takes the screenshot. onPostExecute passes the
 * bitmap to sendResult and notifies the listener in a finally block. Those three fields are state
 * shared between the background and main-thread steps. buildScreenData, buildViewHierarchy and
 * sendResult are hooks that subclasses override to change what is collected and where it goes.
 */
package sdk.insert.io.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.responses.ScreenIdentificationData;
import sdk.insert.io.utilities.ActivityViewUtils;
import sdk.insert.io.utilities.ScreenshotUtils;

import org.apache.commons.lang3.tuple.Pair;

public class ScreenCaptureTask extends AsyncTask<View, Void, Bitmap>
{
    private JSONArray elementsInfo;
    private JSONObject viewsPayload;
    private JSONObject screenInfo;
    private Activity activity;
    private final CaptureListener listener;

    public interface CaptureListener
    {
        void onCaptureStarted();

        void onCaptureFinished();
    }

    public ScreenCaptureTask(Activity activity, CaptureListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Any exception is logged and yields a null bitmap, and fields set before the failure keep
     * their values.
     */
    protected Bitmap captureScreen(View... views)
    {
        Bitmap result = null;

        try
        {
            // Runs first while activity is still set, because buildScreenData reads the field.
            screenInfo = buildScreenData(activity).toJSON();

            // Only the first view passed to execute is used; calling with none throws, and the
            // catch below logs it.
            View rootView = views[0];
            if (rootView instanceof ViewGroup)
            {
                Pair<JSONArray, JSONArray> pair = buildViewHierarchy(rootView);
                // A null pair leaves elementsInfo and viewsPayload null, unlike the non-ViewGroup
                // branch, which sets them to empty.
                if (pair != null)
                {
                    elementsInfo = pair.getLeft();
                    JSONArray viewArray = pair.getRight();

                    viewsPayload = new JSONObject();
                    viewsPayload.put("views", viewArray);
                }
            }
            else
            {
                elementsInfo = new JSONArray();
                viewsPayload = new JSONObject();
            }

            try
            {
                result = ScreenshotUtils.takeScreenshot(rootView, activity);
            }
            finally
            {
                // Cleared in finally so the task stops referring to the activity after the
                // screenshot, whether it succeeded or threw; a second capture on the same instance
                // would find it null.
                activity = null;
            }
        }
        catch (Exception e)
        {
            InsertLogger.e(e, e.getMessage());
        }

        return result;
    }

    protected final JSONArray getElementsInfo()
    {
        return elementsInfo;
    }

    protected ScreenIdentificationData buildScreenData(Activity activity)
    {
        // The parameter is ignored and the activity field is used instead.
        return new ScreenIdentificationData(this.activity);
    }

    protected Pair<JSONArray, JSONArray> buildViewHierarchy(View view)
    {
        return ActivityViewUtils.buildViewHierarchy(view);
    }

    protected void sendResult(Bitmap bitmap) throws JSONException
    {
        sdk.insert.io.network.capture.ScreenCaptureSender.sendScreen(getElementsInfo(), getViewsPayload(), getScreenInfo(), bitmap);
    }

    protected final JSONObject getScreenInfo()
    {
        return screenInfo;
    }

    @Override
    protected void onPreExecute()
    {
        if (this.listener != null)
        {
            this.listener.onCaptureStarted();
        }
    }

    @Override
    protected Bitmap doInBackground(View[] params)
    {
        return captureScreen(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        onCaptureComplete(bitmap);
    }

    protected void onCaptureComplete(Bitmap bitmap)
    {
        try
        {
            // Runs on the main thread and receives null when capture failed.
            sendResult(bitmap);
        }
        catch (Exception e)
        {
            InsertLogger.e(e, e.getMessage());
        }
        finally
        {
            // Called even when sending throws, so each started capture that reaches this point is
            // reported finished.
            if (this.listener != null)
            {
                this.listener.onCaptureFinished();
            }
        }
    }

    protected final JSONObject getViewsPayload()
    {
        return viewsPayload;
    }
}
