/*
 * Android entry point that installs the shared logger, text codec and platform, then plugs
 * context-backed account storage and device-id locking into AccountManager. The codec must come
 * first, because Account and AccountUrlParser call TextCodec.getInstance().
 */
package app.auth.arcotid;

import android.content.Context;

import app.account.store.DeviceIdStore;


import common.DefaultPlatform;
import common.DefaultTextCodec;
import common.LibraryLog;
import common.Platform;
import common.TagLogger;
import common.TextCodec;

public class ArcotIdClient extends AccountManager {

    /**
     * Belongs to app.account.store and is a different class from this package's AccountStore,
     * which receives it as its provider through setStore.
     */
    private app.account.store.AccountStore storageProvider = null;

    public ArcotIdClient(Context context) {
        LibraryLog.setLogger(new TagLogger("ArcotID"));
        TextCodec.setInstance(new DefaultTextCodec());
        Platform.install(new DefaultPlatform());
        storageProvider = new app.account.store.AccountStore(context);
        setStore(storageProvider);
        setDeviceLock(new DeviceIdStore(context));
    }
}
