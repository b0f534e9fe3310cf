/*
 * Downloads image bytes over HTTP and keeps them in a process-wide LRU cache keyed by URL string
 * and bounded by total byte count. loadGif runs downloadGif on an AsyncTask worker. On the main
 * thread it then stores a non-null result in the singleton and reports success or error to a
 * Picasso Callback. downloadGif URL-decodes the string, fetches it with a shared OkHttpClient and
 * reads the body with readStream, and every failure path yields null rather than throwing.
 */
package sdk.insert.io.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.LruCache;

import com.squareup.picasso.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;

import sdk.insert.io.Insert;
import sdk.insert.io.logging.InsertLogger;

public class GifCache extends LruCache<String, byte[]>
{
    private static volatile GifCache instance;
    /**
     * Created lazily on the first download and reused by all later ones.
     */
    private static volatile OkHttpClient httpClient;

    private GifCache(int maxSize)
    {
        super(maxSize);
    }

    public static synchronized GifCache getInstance()
    {
        if (instance == null)
        {
            // A fifteenth of the app's memory class, in bytes
            int cacheSize = 1024 * 1024 * ((ActivityManager) Insert.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 15;
            // With a memory class of 192, the product 201,326,592 divided by 15 gives 13,421,772
            // bytes. Multiplying before dividing keeps the integer truncation under one byte.
            // Insert's application context must be available on the first call.
            instance = new GifCache(cacheSize);
        }
        return instance;
    }

    /**
     * The cache is written only from onLoaded on the main thread. The listener gets onError(null)
     * for a null url, a failed download or an OutOfMemoryError.
     */
    public static void loadGif(final String url, final Callback listener)
    {
        new AsyncTask<String, Void, byte[]>()
        {
            @Override
            protected byte[] doInBackground(String... params)
            {
                final String url = params[0];
                // A null url skips the network and ends as an error callback.
                if (url == null)
                {
                    return null;
                }
                try
                {
                    return downloadGif(url);
                }
                catch (OutOfMemoryError e)
                {
                    // Catches OOM thrown while buffering a large body, so the task still completes
                    // and reports an error.
                    InsertLogger.e("GifDecode OOM: " + url + "error =  " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(byte[] gif)
            {
                onLoaded(gif);
            }

            protected void onLoaded(byte[] result)
            {
                if (result == null)
                {
                    if (listener != null)
                    {
                        listener.onError(null);
                    }
                }
                else
                {
                    // Keyed by the url as given, not by the decoded form used for the request, so
                    // lookups must use the same string passed to loadGif.
                    GifCache.getInstance().put(url, result);
                    if (listener != null)
                    {
                        listener.onSuccess();
                    }
                }
            }
        }.execute(url);
    }

    /**
     * Reads until end of stream; on an IOException null is returned rather than the bytes read
     * so far.
     */
    public static byte[] readStream(InputStream stream)
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];

        try
        {
            int read;
            // read returns -1 only at end of stream, and each pass copies out just the count
            // actually read from the 4096-byte buffer.
            while (-1 != (read = stream.read(buffer)))
            {
                bo.write(buffer, 0, read);
            }
        }
        catch (IOException ioe)
        {
            InsertLogger.d("IO exception", ioe);
            return null;
        }
        return bo.toByteArray();
    }

    public static byte[] downloadGif(String url)
    {
        InputStream in = null;

        try
        {
            // Decoding turns percent escapes into characters and also turns '+' into a space, so
            // "a+b" requests "a b".
            String decoded = URLDecoder.decode(url, "UTF-8");
            URL imageUrl = new URL(decoded);

            okhttp3.Request request = new okhttp3.Request.Builder().url(imageUrl).build();
            if (httpClient == null)
            {
                httpClient = new OkHttpClient();
            }
            okhttp3.Response response = httpClient.newCall(request).execute();
            // On a non-2xx status the body is closed to release the connection, and null is
            // returned without reading it.
            if (!response.isSuccessful())
            {
                response.body().close();
                return null;
            }
            in = response.body().byteStream();

            // readStream returns null on a read error, and that null is passed straight back.
            return readStream(in);
        }
        catch (MalformedURLException MueErr)
        {
            InsertLogger.d("Malformed URL", MueErr);
            return null;
        }
        catch (OutOfMemoryError OomErr)
        {
            InsertLogger.d("Out of memory", OomErr);
            return null;
        }
        catch (UnsupportedEncodingException uee)
        {
            InsertLogger.d("Unsupported encoding", uee);
            return null;
        }
        catch (IOException ioe)
        {
            // Falls through to the final null return after the finally block closes the stream.
            InsertLogger.d("IO exception", ioe);
        }
        catch (Exception exc) {}
        finally
        {
            // in is set only after a successful status; on the error-status path the body was
            // already closed above.
            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (IOException e) {}
            }
        }
        return null;
    }

    @Override
    protected int sizeOf(String key, byte[] value)
    {
        // Sizing entries by byte length makes maxSize a byte budget. An entry larger than the
        // whole budget is evicted as soon as it is put.
        return value.length;
    }
}
