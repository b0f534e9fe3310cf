package app.sdk.callback;

import app.ads.AdController;
import app.listener.Listener;
import app.pending.Config;

final class SuccessCallbackB implements Listener {
    private static int stateCounter;
    private static int state = 1;
    private fr.welvivik.sdk.a listener;

    SuccessCallbackB(fr.welvivik.sdk.a listener) {
        this.listener = listener;
    }

    @Override // app.listener.Listener
    public final void dispatch(AdController controller) {
        int current = stateCounter;
        int sum = (current ^ 75) + ((current & 75) << 1);
        state = sum % 128;
        if (sum % 2 != 0) {
            fr.welvivik.sdk.a callback = this.listener;
            if (callback != null) {
                callback.a(Config.from(controller).build());
                int next = state + 57;
                stateCounter = next % 128;
                int nextParity = next % 2;
            }
            return;
        }
        throw null;
    }

    @Override // app.listener.Listener
    public final void stop() {
        int current = state;
        int sum = (current & 23) + (current | 23);
        int reduced = sum % 128;
        stateCounter = reduced;
        if (sum % 2 == 0) {
            if (this.listener == null) {
                int next = state + 11;
                stateCounter = next % 128;
                int nextParity = next % 2;
                return;
            }
        } else {
            int crash = 92 / 0;
            if (this.listener == null) {
                int next = state + 11;
                stateCounter = next % 128;
                int nextParity = next % 2;
                return;
            }
        }
        reduced += 84;
        int updated = reduced - 1;
        state = updated % 128;
        int updatedParity = updated % 2;
        this.listener.onSuccess();
        int after = state + 11;
        stateCounter = after % 128;
        int afterParity = after % 2;
    }
}
