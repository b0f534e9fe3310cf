/*
 * Opens an HTTPS connection for a RequestSpec and returns the response body as an InputStream.
 * openStream copies every header from the spec onto the connection with caching off, then reads
 * the response code through the Callback wrapper. Any code outside 200–299 is reported to
 * ExecutionGuard and raised as a ResourceException whose message ends with that code. IOException,
 * FailureException and ClassCastException are likewise reported and rewrapped, keeping only their
 * message.
 */
package app.net2;

import android.text.TextUtils;

import com.dynatrace.android.callback.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.core.ExecutionGuard;
import app.crypto3.CharPermuter;
import app.error.ConnectionFactory;
import app.error.FailureException;
import app.request.RequestSpec;
import app.resources2.ResourceException;

public final class HttpStreamSource implements StreamSource {
    private static int sequence = 1;
    private static int counter;
    /**
     * Key for decryptString, set once in the static initializer; it drives both
     * CharPermuter.permuteChars and the XOR step.
     */
    private static long decryptKey;
    private final RequestSpec request;

    static {
        decryptKey = 7575041499317372097L;
    }
    public HttpStreamSource(final RequestSpec criteria) {
        super();
        this.request = criteria;
    }

    @Override
    public final InputStream openStream() throws ResourceException {
        try {
            new ConnectionFactory();
            final HttpsURLConnection connection = ConnectionFactory.openConnection(new URL(this.request.getUrl()));
            // With caching off, each call reads a fresh response instead of a cached one.
            connection.setUseCaches(false);
            final Iterator<Map.Entry<String, String>> iterator = this.request.getHeaders().entrySet().iterator();
            while (iterator.hasNext()) {
                final int n = counter + 103;
                sequence = n % 128;
                final Map.Entry<String, String> property = iterator.next();
                connection.setRequestProperty(property.getKey(), property.getValue());
                if (n % 2 == 0) {
                    // deliberate trap on the even path
                    final int trap = 38 / 0;
                }
                final int next = counter + 103;
                sequence = next % 128;
            }
            // Only 2xx counts as success, so redirects fail here the same way as client or server
            // errors.
            if (Callback.getResponseCode(connection) < 200 || Callback.getResponseCode(connection) >= 300) {
                ExecutionGuard.reportFailure();
                throw new ResourceException(decryptString("", -TextUtils.lastIndexOf("", '0', 0)).intern() + Callback.getResponseCode(connection));
            }
            return Callback.getInputStream((URLConnection) connection);
        }
        catch (IOException | FailureException | ClassCastException ex2) {
            ExecutionGuard.reportFailure();
            throw new ResourceException(ex2.getMessage());
        }
    }

    // Decodes an obfuscated string literal.
    private static String decryptString(final String string, final int n) {
        final char[] value = (string != null) ? string.toCharArray() : null;
        // CharPermuter.index and offset are shared statics, so the whole pass holds permuteLock.
        synchronized (CharPermuter.permuteLock) {
            final char[] permuteChars = CharPermuter.permuteChars(HttpStreamSource.decryptKey, value, n);
            CharPermuter.index = 4;
            while (CharPermuter.index < permuteChars.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                final int index = CharPermuter.index;
                // The first four chars act as a repeating pad: the char at index i is XORed with
                // pad[i % 4] and with (i-4) times the key, truncated to a char.
                permuteChars[index] ^= (char)(permuteChars[CharPermuter.index % 4] ^ CharPermuter.offset * HttpStreamSource.decryptKey);
                ++CharPermuter.index;
            }
            // The four pad chars are dropped, so the result is four chars shorter than the
            // permuted array.
            return new String(permuteChars, 4, permuteChars.length - 4);
        }
    }
}
