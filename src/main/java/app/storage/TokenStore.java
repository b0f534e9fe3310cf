package app.storage;

import android.content.Context;

/**
 * Where one customer authentication method keeps its secret: whether the device offers it,
 * whether a secret is saved, and the key the session installs while the method is on (store,
 * clear).
 */
public abstract class TokenStore {
    private byte[] key;

    public abstract boolean isAvailable(Context context);

    public abstract boolean exists(Context context);

    public abstract byte[] load(Context context) throws StoreException;

    /** True while the session's key is installed. */
    public final boolean values() {
        return key != null;
    }

    public final void store(byte[] key) {
        this.key = key;
    }

    public void clear() throws StoreException {
        key = null;
    }

    protected final byte[] getKey() throws StoreException {
        if (key == null) {
            throw new StoreException("no key installed", null);
        }
        return key;
    }
}
