package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The customer's stored secret, kept in the SDK's preferences under its version; readBytes
 * gives what the last load read, once the session's key is installed.
 */
public final class StoredRecord extends TokenStore {
    private static final String PREFS = "fr.welvivik.storage";
    private Integer version;
    private byte[] data;

    public void applyVersion(int version) {
        this.version = version;
    }

    /** True once the record's version is known. */
    public boolean isAvailable() {
        return version != null;
    }

    @Override
    public boolean isAvailable(Context context) {
        return isAvailable();
    }

    @Override
    public boolean exists(Context context) {
        return prefs(context).contains(name());
    }

    @Override
    public byte[] load(Context context) throws StoreException {
        String text = prefs(context).getString(name(), null);
        if (text == null) {
            throw new ReadException("no record " + name());
        }
        try {
            data = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new StoreException("damaged record " + name(), e);
        }
        return data;
    }

    public byte[] readBytes() throws StoreException {
        getKey();
        if (data == null) {
            throw new ReadException("nothing loaded");
        }
        return data;
    }

    @Override
    public void clear() throws StoreException {
        super.clear();
        data = null;
    }

    private String name() {
        return "record." + version;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
