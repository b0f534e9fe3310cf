/*
 * Reads the device's android_id secure setting when constructed and falls back to the string
 * emulator when that setting is null.
 */
package app.account.store;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdStore extends DefaultStore {
  private String deviceId;

  public DeviceIdStore(Context ctx) {
    this.deviceId = null;
    this.deviceId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
    if (this.deviceId == null) {
      this.deviceId = "emulator";
    }
  }
}
