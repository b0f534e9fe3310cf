package common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** URL-encoded (UTF-8) text to plain text. */
public final class UrlCodec {
    private UrlCodec() {
    }

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
