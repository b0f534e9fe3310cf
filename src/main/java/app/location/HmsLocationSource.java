/*
 * Supplies the last known location through the Huawei HMS fused location client, in the same way
 * as the Play services source, and wraps an HmsSecurityChecker. ChecksGate.isReady is tested
 * before any client is created, so no client is created when the gate fails.
 * TaskHelper.awaitTaskResult turns the HMS Task into its Location result.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationServices;

import app.core.ExecutionGuard;
import app.provider.ChecksGate;
import app.provider.HmsSecurityChecker;
import app.task.TaskHelper;

final class HmsLocationSource extends ChecksGate<HmsSecurityChecker> implements LocationSource {
    private static int flowStateE;
    private static int flowStateF = 1;

    public HmsLocationSource(HmsSecurityChecker checker) {
        super(checker);
    }

    @SuppressLint("MissingPermission")
    @Override
    public final Location getLocation(Context context) {
        int check = flowStateF + 23;
        flowStateE = check % 128;
        int i2 = check % 2;
        boolean ready = isReady(context);
        int zero = 0;
        if (!ready) {
            int next = flowStateE + 15;
            flowStateF = next % 128;
            if ((next % 2 != 0 ? 1 : zero) == 1) {
                ExecutionGuard.check();
                return null;
            }
            ExecutionGuard.check();
            throw null;
        }
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        Task<Location> task = client.getLastLocation();

        // A null result is not treated as an error; it goes back to the caller unchanged.
        Location result = TaskHelper.awaitTaskResult(task);

        // Both branches run the same guard, so a null result and a present result take the same
        // path to the return.
        if ((result != null ? 1 : zero) != 1) {
            ExecutionGuard.check();
        } else {
            ExecutionGuard.check();
        }
        return result;
    }
}
