package app.check2;

import android.content.Context;

import app.provider.ProviderPicker;

/**
 * Missing from the first commit: written from its callers (app.component.ComponentToggler). Sets
 * up the security provider the device uses: ProviderPicker chooses Google's or Huawei's and
 * installs it.
 */
public final class ProviderSetup {
    private ProviderSetup() {
    }

    public static void setUp(Context context) {
        new ProviderPicker().resolve(context);
    }
}
