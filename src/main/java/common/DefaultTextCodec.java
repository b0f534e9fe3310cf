package common;

import java.nio.charset.StandardCharsets;

/** UTF-8. */
public class DefaultTextCodec extends TextCodec {
    @Override
    public byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
