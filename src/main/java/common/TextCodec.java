package common;

/** Text to bytes and back; one instance serves the library. */
public abstract class TextCodec {
    private static TextCodec instance = new DefaultTextCodec();

    public static TextCodec getInstance() {
        return instance;
    }

    public static void setInstance(TextCodec codec) {
        instance = codec;
    }

    public abstract byte[] encode(String text);

    public abstract String decode(byte[] bytes);
}
