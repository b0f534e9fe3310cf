package com.soltefen.mobile.lifecycle;

/**
 * SampleFeature lists the agent's features along with their default sample rate.
 */
public enum SampleFeature {
    rawCapture(0),
    contentCapture(0),
    okhttpCapture(0),
    cpuProfiling(100),
    persistence(100),
    anrDetection(0),
    locationReporting(100),
    uploadByIds(0),
    batchReporting(0),
    clickmap(20),
    performanceThresholds(100);

    /**
     * The field is public and mutable. Enum constants are process-wide singletons, so writing it
     * changes the rate for every user of the constant.
     */
    public int sampleRate;

    SampleFeature(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
