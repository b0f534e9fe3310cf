package app.provider3;

import app.ads.AdController;
import app.enums.Page;
import app.pending.SyncPlan;
import u2.keymode.Mode;

/** What a wallet load reports: started, stopped, failed (bind), loaded (render) or refused (present). */
public interface LifecycleCallbacks {
    void start();
    void stop();
    void bind(AdController session);
    void render(app.expiry.Config wallet, AdController session, SyncPlan plan);
    void present(Page page, Mode mode, AdController session);
}
