/*
 * Keeps running averages of network throughput and snapshot duration in a ScreenshotCounters and
 * copies them into DeviceInfo as samples arrive. onConfig replaces the thresholds and device
 * filter from remote configuration, using the defaults for missing keys. isDeviceHealthy combines
 * the averages with the current battery level into a 0–100 performance grade stored on DeviceInfo.
 * When the feature flag is on, it then applies the thresholds and the filter in order and returns
 * false at the first failure.
 */
package com.soltefen.mobile.monitor;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.DeviceFilter;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.config.FilterParser;
import com.soltefen.mobile.diagnostics.BatteryMonitor;
import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks network level, snapshot duration and battery level, computes a performance score
 * and decides, based on the `performanceThresholds` remote configuration and the device filter,
 * whether the device is healthy.
 */
public class PerformanceMonitor implements ConfigListener {

    //Remote configuration keys
    public static final String KEY_PERFORMANCE_THRESHOLDS = "performanceThresholds";
    public static final String KEY_CPU_THRESHOLD = "cpuThreshold";
    public static final String KEY_NETWORK_LEVEL = "networkLevel";
    public static final String KEY_BATTERY_LEVEL = "batteryLevel";
    public static final String KEY_BEST_NETWORK_LEVEL = "bestNetworkLevelThreshold";

    public static final boolean DEFAULT_ENABLED = false;
    public static final int DEFAULT_CPU_THRESHOLD = 200;
    /**
     * Compared against averages in bits per millisecond, and one bit per millisecond equals one
     * kilobit per second.
     */
    public static final int DEFAULT_NETWORK_LEVEL = 5; //kbps
    public static final int DEFAULT_BEST_NETWORK_LEVEL = 400; //kbps
    public static final int DEFAULT_BATTERY_LEVEL = 15; //%


    public static final Logger LOG = LogFactory.getLogger(PerformanceMonitor.class);
    /**
     * Attribute names passed, together with DeviceInfo, to DeviceFilter.matches in
     * isDeviceHealthy.
     */
    public static final Set<String> DEVICE_FILTER_KEYS =
            new HashSet<>(Arrays.asList("manufacturer", "osName", "model", "connection", "core", "ram"));

    public final BatteryMonitor batteryProvider;
    public final ScreenshotCounters counters;
    public final DeviceInfo deviceInfo;
    public FeatureFlags featureFlags;
    public DeviceFilter deviceFilter;
    /**
     * Replaced on each onConfig; between configurations the last values stay in force.
     */
    public int cpuThreshold = DEFAULT_CPU_THRESHOLD;
    public int networkLevelThreshold = DEFAULT_NETWORK_LEVEL;
    public int batteryLevelThreshold = DEFAULT_BATTERY_LEVEL;
    public int bestNetworkLevelThreshold = DEFAULT_BEST_NETWORK_LEVEL;


    public PerformanceMonitor(BatteryMonitor batteryProvider, DeviceInfo deviceInfo, FeatureFlags featureFlags) {
        this.batteryProvider = batteryProvider;
        this.deviceInfo = deviceInfo;
        this.featureFlags = featureFlags;
        // The counters start empty, so both averages read 0 until the first positive sample.
        this.counters = new ScreenshotCounters();
    }

    /**
     * Returns (a - b) / a, and 0.0 whenever b exceeds a. Example: a=200, b=50 gives 0.75; b=300
     * gives 0.0. a must be non-zero, or the result is NaN or infinite.
     */
    private double clampedRatio(int a, int b) {
        double result = (double) (a - b) / a;
        return result < 0 ? 0.0 : result;
    }

    /**
     * Averages three parts in [0,1]. Example with defaults: duration 50 gives cpu 0.75; battery 80
     * gives 1-0.2=0.8; 100 bits/ms with best 400 gives 1-0.75=0.25; score 0.6. Above-threshold
     * inputs clamp: duration over cpuThreshold makes cpu 0, and network above the best level
     * makes network 1.0.
     */
    public double computeScore(int avgScreenshotDuration, int avgBitsPerMs, int batteryLevel) {
        double cpu = clampedRatio(cpuThreshold, avgScreenshotDuration);
        double battery = 1 - clampedRatio(100, batteryLevel);
        double network = 1 - clampedRatio(bestNetworkLevelThreshold, avgBitsPerMs);
        return (cpu + battery + network) / 3;
    }


    /**
     * The counters ignore non-positive samples, but the average is still pushed to DeviceInfo on
     * every call. Example: samples 100 and 200 give an average of 150.
     */
    public void accumulateNetworkBits(int bitsPerMs) {
        LOG.log('d', "accumulateNetworkPerMsSum, bitsPerMs=%d", bitsPerMs);
        counters.addBitsPerMs(bitsPerMs);
        deviceInfo.setAvgNetwork(counters.getAvgBitsPerMs());

    }

    /**
     * The average, truncated by integer division, is pushed to DeviceInfo as the CPU value.
     * Example: durations 40 and 61 give 50.
     */
    public void accumulateSnapshotDuration(long duration) {
        LOG.log('d', "onSnapshot, duration=%d", duration);
        counters.addScreenshotDuration(duration);
        deviceInfo.setAvgCPU(counters.getAvgScreenshotDuration());
    }

    @Override
    public void onConfig(Configuration2 conf) {
        Configuration2 performanceThresholds = conf.getSection(KEY_PERFORMANCE_THRESHOLDS);
        // Each value is cast to Integer, so a configured value of any other type makes the cast
        // throw ClassCastException, and the keys after it keep their old values.
        cpuThreshold = (Integer) performanceThresholds.getOrDefault(KEY_CPU_THRESHOLD, DEFAULT_CPU_THRESHOLD);
        networkLevelThreshold = (Integer) performanceThresholds.getOrDefault(KEY_NETWORK_LEVEL, DEFAULT_NETWORK_LEVEL);
        batteryLevelThreshold = (Integer) performanceThresholds.getOrDefault(KEY_BATTERY_LEVEL, DEFAULT_BATTERY_LEVEL);
        bestNetworkLevelThreshold = (Integer) performanceThresholds.getOrDefault(KEY_BEST_NETWORK_LEVEL, DEFAULT_BEST_NETWORK_LEVEL);

        @SuppressWarnings("unchecked")
        Map<String, Object> deviceMap = (Map<String, Object>) conf.get("device");
        // A missing device section keeps the previously parsed filter instead of clearing it.
        if (deviceMap != null) {
            deviceFilter = new FilterParser().parse(deviceMap);
        }
        LOG.log('d', "on config: snapshotDurationThreshold=%d, networkLevelThreshold=%d, batteryLevelThreshold=%d", cpuThreshold, networkLevelThreshold, batteryLevelThreshold);
    }

    public int getCpuThreshold() {
        return cpuThreshold;
    }

    // Health checks:
    // #1 - battery level
    // #2 - network BPMS
    // #3 - snapshot duration
    // #4 - device filter
    //
    // Any failing check makes the device unhealthy.
    public boolean isDeviceHealthy() {
        // The battery level is scaled to a percentage and truncated, so 0.149 becomes 14 and fails
        // the default threshold of 15.
        int currBatteryLevel = (int) (batteryProvider.getBatteryLevel() * 100);
        int avgScreenshotDuration = counters.getAvgScreenshotDuration();
        int avgBitsPerMs = counters.getAvgBitsPerMs();
        double score = computeScore(avgScreenshotDuration, avgBitsPerMs,currBatteryLevel);
        // The grade is stored before the feature check, so it is refreshed even when the checks
        // are skipped; a score of 0.6 gives 60.
        deviceInfo.setPerformanceGrade((int) (score * 100));
        // if feature is turned off:
        //  - all health checks are skipped and the device counts as healthy
        if (!featureFlags.isEnabled(SampleFeature.performanceThresholds)) {
            LOG.log('w', "performanceThresholds feature close - aggregator=%s", counters);
            return true;
        }

        if (currBatteryLevel < batteryLevelThreshold) {
            LOG.log('w', "low batteryLevel- aggregator=%s", counters);
            return false;
        }

        // Skipped until at least one positive throughput sample exists, since the empty average of
        // 0 would otherwise always fail.
        if (counters.getNetCount() > 0 && counters.getAvgBitsPerMs() < networkLevelThreshold) {
            LOG.log('w', "low getAvgBitsPerMs - aggregator=%s", counters);
            return false;
        }

        // With no samples the average is 0, which passes any non-negative threshold.
        if (counters.getAvgScreenshotDuration() > cpuThreshold) {
            LOG.log('w', "high AvgScreenshotDuration - aggregator=%s", counters);
            return false;
        }

        // A filter match marks the device unhealthy, so the filter lists devices to exclude.
        if (deviceFilter != null && deviceFilter.matches(deviceInfo, DEVICE_FILTER_KEYS)) {
            LOG.log('w', "filter aggregator=%s", counters);
            return false;
        }

        LOG.log('d', "Device state look just fine aggregator=%s", counters);


        return true;
    }

    public void pushAggregates() {
        // Writes the same values the accumulate methods push, without adding a sample.
        deviceInfo.setAvgNetwork(counters.getAvgBitsPerMs());
        deviceInfo.setAvgCPU(counters.getAvgScreenshotDuration());
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.PERFORMANCE_FEATURE_IDS;
    }
}
