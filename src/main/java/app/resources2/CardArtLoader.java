package app.resources2;

import android.content.Context;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Reads a card's art for decoding. */
public final class CardArtLoader {
    private CardArtLoader() {
    }

    public static ByteBuffer load(Context context, IconSource source) throws IOException {
        if (source.image == null || source.image.length == 0) {
            throw new IOException("no card art for " + source.getResource().getKey());
        }
        return ByteBuffer.wrap(source.image);
    }
}
