/*
 * Supplies the device's last known location through the Google Play services fused location
 * client, but only after the ChecksGate readiness test passes for the given context.
 * LocationProviderFactory creates instances of this class, each wrapping an AltSecurityChecker.
 * The result of getLastLocation is handed to TaskHelper.awaitTask, which turns the task into a
 * Location.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;

import app.core.ExecutionGuard;
import app.provider.AltSecurityChecker;
import app.provider.ChecksGate;
import app.task.TaskHelper;

final class GmsLocationSource extends ChecksGate<AltSecurityChecker> implements LocationSource {
    private static int flowStateA;
    private static int flowStateB = 1;

    public GmsLocationSource(AltSecurityChecker checker) {
        super(checker);
    }

    @Override // LocationSource
    @SuppressLint("MissingPermission")
    public final Location getLocation(Context context) {
        int check = flowStateB + 33;
        flowStateA = check % 128;
        if (check % 2 == 0) {
            if (!isReady(context)) {
                int next = flowStateA + 9;
                flowStateB = next % 128;
                if (next % 2 != 0) {
                    ExecutionGuard.check();
                    return null;
                }
                ExecutionGuard.check();
                throw null;
            }
            Location awaitTask = TaskHelper.awaitTask(
                    LocationServices.getFusedLocationProviderClient(context).getLastLocation());
            // The guard runs in both branches; only the null case also advances the counter.
            if ((awaitTask == null ? 2 : 45) != 2) {
                ExecutionGuard.check();
            } else {
                ExecutionGuard.check();
                int i = flowStateB + 35;
                flowStateA = i % 128;
                int parity = i % 2;
            }
            return awaitTask;
        }
        isReady(context);
        throw null;
    }
}
