package common;

/** Splits text at a delimiter; nextToken() is null after the last token. */
public final class Tokenizer {
    private final String text;
    private final String delimiter;
    private int position;

    public Tokenizer(String text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    public String nextToken() {
        if (text == null || position > text.length()) {
            return null;
        }
        int end = text.indexOf(delimiter, position);
        if (end < 0) {
            end = text.length();
        }
        String token = text.substring(position, end);
        position = end + delimiter.length();
        return token;
    }
}
