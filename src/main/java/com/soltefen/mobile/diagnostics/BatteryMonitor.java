package com.soltefen.mobile.diagnostics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery charge from the sticky battery broadcast, as a fraction from 0 to 1 (-1 when
 * unknown).
 */
public class BatteryMonitor {
    public final Context context;

    public BatteryMonitor(Context context) {
        this.context = context;
    }

    public float getBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1f : level / (float) scale;
    }

    public Float getLevel() {
        return getBatteryLevel();
    }
}
