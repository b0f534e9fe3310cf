/*
 * Chooses a CPU profiler by API level. Below Android O it returns the /proc-based profiler built
 * for this process's pid; otherwise it returns a no-op that reports unsupported and returns null
 * samples. Both profilers are created once in a static initializer and shared by all factory
 * instances.
 */
package com.soltefen.mobile.diagnostics.cpu;

import android.os.Build;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.List;

public class CpuProfilerFactory {

    public static final Logger logger = LogFactory.getLogger(CpuProfilerFactory.class);

    public static CpuProfiler noOpProfiler;
    public static CpuProfiler procProfiler;

    public CpuProfiler getProfiler(){
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? procProfiler : noOpProfiler;
    }

    static {
        try {
            noOpProfiler = new CpuProfiler() {
                @Override
                public void sample() {
                }

                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public List<Integer> getSamples() {
                    return null;
                }
            };

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //The proc stat profiler is only created below Android O.
                int pid = android.os.Process.myPid();
                // The pid string selects /proc/<pid>/stat. If either stat file cannot be opened,
                // the profiler still exists but reports unsupported.
                procProfiler = new ProcStatCpuProfiler(Integer.toString(pid));
            }
        }
        catch(Exception ex){
            logger.log('e', "Exception initializing profilers", ex);
        }
    }
}
