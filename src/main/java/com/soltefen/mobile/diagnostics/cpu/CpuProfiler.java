/*
 * Samples CPU usage on demand; isSupported says whether readings are available.
 */
package com.soltefen.mobile.diagnostics.cpu;

import java.util.List;

public interface CpuProfiler {

    boolean isSupported();

    List<Integer> getSamples();

    void sample();
}
