package app.sdk.callback;

import app.ads.AdController;
import app.listener.Listener;
import app.pending.Config;

final class SuccessCallbackA implements Listener {
    private static int stateCounter;
    private static int state = 1;
    private fr.welvivik.sdk.a listener;

    SuccessCallbackA(fr.welvivik.sdk.a listener) {
        this.listener = listener;
    }

    @Override // app.listener.Listener
    public final void dispatch(AdController controller) {
        int sum = state + 45;
        stateCounter = sum % 128;
        if (sum % 2 == 0) {
            fr.welvivik.sdk.a callback = this.listener;
            if (callback != null) {
                callback.a(Config.from(controller).build());
                int current = stateCounter;
                int updated = (current & 59) + (current | 59);
                state = updated % 128;
                int updatedParity = updated % 2;
            }
            int next = state + 104 - 1;
            stateCounter = next % 128;
            int nextParity = next % 2;
            return;
        }
        throw null;
    }

    @Override // app.listener.Listener
    public final void stop() {
        int current = state;
        int sum = (current ^ 109) + ((current & 109) << 1);
        stateCounter = sum % 128;
        int parity = sum % 2;
        fr.welvivik.sdk.a callback = this.listener;
        if (callback != null) {
            current += 115;
            stateCounter = current % 128;
            boolean odd = current % 2 != 0;
            callback.onSuccess();
            if (odd) {
                throw null;
            }
            int next = state + 10 - 1;
            stateCounter = next % 128;
            int nextParity = next % 2;
        }
    }
}
