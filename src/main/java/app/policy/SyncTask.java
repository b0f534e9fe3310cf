/*
 * PolicyChecker for Level2.STORAGE, backed by a StoredRecord provider. requestAndWait turns an
 * asynchronous loader call into a blocking one through SyncCallback and a latch. dispatch reads
 * the stored bytes and either returns them as a LOCAL token or maps read failures to Mode codes.
 * setVersion and mergeFrom copy the checker's version onto the provider.
 */
package app.policy;

import android.content.Context;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ExecutionGuard;
import app.expiry.Config;
import u2.keymode.Callback2;
import u2.keymode.Mode;
import app.loader2.BaseLoader;
import app.loader2.CallbackRegistry;
import app.storage.ReadException;
import app.storage.StoreException;
import app.storage.StoredRecord;
import app.token.Envelope;
import app.token.Event;
import app.token.PlainToken;

public final class SyncTask extends PolicyChecker<StoredRecord> {

    public SyncTask() {
        super(Level2.STORAGE, new StoredRecord());
    }

    // Apply version to provider when set.
    @Override
    public void setVersion(int ver) {
        super.setVersion(ver);
        getProvider().applyVersion(ver);
    }

    // Blocks until the loader reports success or failure. Returns true if
    // the loader reported success.
    public boolean requestAndWait(Context ctx, BaseLoader loader,
                                  CallbackRegistry reg) {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean deliveredFlag = new AtomicBoolean(false);

        // The request token holds an empty payload and the current time; the latch and flag are
        // shared with the callback.
        loader.load(ctx, reg, new PlainToken(Event.Kind.CREDENTIAL, new Date(), new Envelope(new byte[0])),
                new SyncCallback(deliveredFlag, latch));

        try {
            // There is no timeout: if the loader never calls either callback method, this thread
            // stays blocked.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and whatever the flag holds at that moment is
            // returned.
            ExecutionGuard.isBlocked();
        }

        return deliveredFlag.get();
    }

    // Re-apply version to provider after state is restored.
    @Override
    void mergeFrom(Context appContext, AbstractSession baseSource) {
        // The version is captured before the merge so the provider is only touched when the merge
        // changed it. For example, 3 to 4 reapplies 4, while 3 to null does nothing.
        Integer expected = getVersion();
        super.mergeFrom(appContext, baseSource);
        if (Objects.equals(expected, getVersion())) return;

        if (getVersion() != null) {
            ExecutionGuard.isBlocked();
            getProvider().applyVersion(getVersion());
            if (getProvider().isAvailable()) {
                ExecutionGuard.isBlocked();
                // A failed verification does not stop preparation.
                try {
                    verifyProvider();
                } catch (WrappedException e) {
                    ExecutionGuard.isBlocked();
                }
                // prepare runs whether or not verification threw.
                prepare(appContext, Config.getInstance().getSettings().getDefaults().resolve(getSource()));
            }
        }
    }

    // Synchronously delivers the storage value to the specified listener.
    @Override
    public void dispatch(Context ctx, Event event, Callback2 cb,
                         RequestSender pool, boolean isRetry) {

        byte[] payload = null;
        try {
            payload = getProvider().readBytes();
        } catch (ReadException rx) {
            ExecutionGuard.isBlocked();
            // Each read failure calls onError once and returns, so onResult is never reached.
            cb.onError(Mode.UNREADABLE);
            return;
        } catch (StoreException rx) {
            ExecutionGuard.isBlocked();
            cb.onError(Mode.READ_FAILED); return;
        }

        ExecutionGuard.isBlocked();
        // On success, the bytes read are wrapped in a LOCAL token stamped with the current time.
        cb.onResult(new PlainToken(Event.Kind.LOCAL, new Date(), new Envelope(payload)));
    }
}
