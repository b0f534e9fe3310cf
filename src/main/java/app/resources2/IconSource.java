package app.resources2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * A card's art: the image bytes the server gave, under the key they are cached by.
 */
public class IconSource {
    private final Resource resource;
    final byte[] image;

    public IconSource(String key, byte[] image) {
        this.resource = new Resource(key);
        this.image = image;
    }

    public Resource getResource() {
        return resource;
    }

    /** The art as a drawable, or null when the bytes are no image. */
    public Object load(Context context) {
        if (image == null || BitmapFactory.decodeByteArray(image, 0, image.length) == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    public static final class Resource {
        private final String key;

        Resource(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
