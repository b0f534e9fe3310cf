/*
 * Accumulates sums and counts of positive throughput and screenshot-duration samples and derives
 * their integer averages, which are 0 while a count is zero.
 */
package com.soltefen.mobile.monitor;

public class ScreenshotCounters {
    public int netCount = 0;
    public int bitsPerMsSum = 0;
    public int screenshotCount = 0;
    public int screenshotDurationSum = 0;


    private int safeDivide(int a, int b) {
        // Integer division truncates, so a sum of 250 over 3 samples gives 83.
        return b == 0 ? 0 : a / b;
    }

    public int getAvgBitsPerMs() {
        return safeDivide(bitsPerMsSum, netCount);
    }

    public void addBitsPerMs(int bitsPerMs) {
        // Here and in addScreenshotDuration, zero and negative samples are dropped, so they
        // neither lower the average nor raise the count.
        if (bitsPerMs > 0) {
            bitsPerMsSum += bitsPerMs;
            netCount += 1;
        }
    }

    public void addScreenshotDuration(long screenshotDuration) {
        if (screenshotDuration > 0) {
            screenshotDurationSum += screenshotDuration;
            screenshotCount += 1;
        }
    }

    public int getAvgScreenshotDuration() {
        return safeDivide(screenshotDurationSum, screenshotCount);
    }

    public int getNetCount() {
        return netCount;
    }

    public int getScreenshotCount() {
        return screenshotCount;
    }


    @Override
    public String toString() {
        return String.format("[netCounter=%d; sumOfBitsPerMs=%d; screenshotCounter=%d; screenshotDurationSum=%d]", netCount, bitsPerMsSum, screenshotCount, screenshotDurationSum);
    }
}
