/*
 * Collects device and screen metrics in a single JSONObject that every setter writes into and the
 * getters read back from. The three memory sizes are written at construction, each as -1 when the
 * no-argument constructor is used. CPU, battery, timing and per-fragment values are added
 * afterwards by the setters. createJson and toString both work on that same live object.
 */
package com.soltefen.mobile.events;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.x.payload.JsonProvider;
import com.soltefen.mobile.monitor.TimerPair;

public class MetricsEvent implements JsonProvider {

    public static final String TOTAL_MEMORY_KEY = "totalMemoryBytes";
    public static final String USED_MEMORY_KEY = "usedMemoryBytes";
    public static final String FREE_MEMORY_KEY = "freeMemoryBytes";
    public static final String CPU_KEY = "cpu";
    public static final String CPU_TIME_KEY = "cpuTime";
    public static final String BATTERY_LEVEL_KEY = "batteryLevel";
    public static final String RENDER_TIME_KEY = "renderTime";
    public static final String DWELL_TIME_KEY = "dwellTime";
    public static final String FOCUS_TIME_KEY = "focusTime";
    public static final String FRAGMENTS_METRICS_KEY = "fragmentsMetrics";
    public static final String NAME_KEY = "name";

    /**
     * createJson returns this object itself rather than a copy, so setters called after createJson
     * still change what the caller already holds.
     */
    public final JSONObject json = new JSONObject();

    public MetricsEvent() {
        this(-1, -1, -1);
    }

    public MetricsEvent(long totalMemoryBytes, int usedMemoryBytes, long freeMemoryBytes) {
        JsonUtils.put(json, TOTAL_MEMORY_KEY, totalMemoryBytes);
        JsonUtils.put(json, USED_MEMORY_KEY, usedMemoryBytes);
        JsonUtils.put(json, FREE_MEMORY_KEY, freeMemoryBytes);
    }

    @Override
    public JSONObject createJson() {
        return json;
    }

    public void setCpuTime(long cpuTime) {
        JsonUtils.put(json, CPU_TIME_KEY, cpuTime);
    }

    public void setBatteryLevel(Float batteryLevel) {
        JsonUtils.put(json, BATTERY_LEVEL_KEY, batteryLevel);
    }

    /**
     * This is the top-level dwellTime, separate from the per-fragment dwellTime values written
     * inside fragmentsMetrics.
     */
    public void setDwellTime(Long dwellTime) {
        JsonUtils.put(json, DWELL_TIME_KEY, dwellTime);
    }

    public void setCpu(List<Integer> cpu) {
        // A null or empty list writes nothing, so any cpu array set earlier stays in place.
        if (cpu != null && !cpu.isEmpty()) {
            JsonUtils.put(json, CPU_KEY, new JSONArray(cpu));
        }
    }

    /**
     * Builds one object per fragment from its TimerPair: the foreground timer gives renderTime and
     * the background timer gives dwellTime, each written only when above zero. A fragment with
     * both at zero is left out entirely, so {A: 120/0, B: 0/0} yields [{renderTime:120,
     * name:"A"}]. If every fragment is left out, an empty array is still written. A null or empty
     * map writes nothing.
     */
    public void setFragmentsMetrics(Map<String,TimerPair> fragmentsMetrics) {
        if (fragmentsMetrics != null && !fragmentsMetrics.isEmpty()) {
            JSONArray fragmentArray = new JSONArray();
            for (Map.Entry<String, TimerPair> fragmentMetrics : fragmentsMetrics.entrySet()) {
                JSONObject fragmentObject = new JSONObject();
                TimerPair timerPair = fragmentMetrics.getValue();
                long renderTime = timerPair.getForegroundTimer().getElapsedMs();
                if(renderTime > 0) {
                    JsonUtils.put(fragmentObject, RENDER_TIME_KEY, renderTime);
                }
                long dwellTime = timerPair.getBackgroundTimer().getElapsedMs();
                if(dwellTime > 0){
                    JsonUtils.put(fragmentObject,DWELL_TIME_KEY,dwellTime);
                }
                if (renderTime > 0 || dwellTime > 0){
                    JsonUtils.put(fragmentObject, NAME_KEY, fragmentMetrics.getKey());
                    fragmentArray.put(fragmentObject);
                }
            }
            JsonUtils.put(json, FRAGMENTS_METRICS_KEY, fragmentArray);
        }
    }

    public Long getDwellTime (){
        return JsonUtils.getLong(json, DWELL_TIME_KEY);
    }

    /**
     * Writes the top-level renderTime, not the per-fragment value that setFragmentsMetrics derives
     * from foreground timers.
     */
    public void setRenderTime (Long renderTime){
        JsonUtils.put(json, RENDER_TIME_KEY, renderTime);
    }

    public Long getRenderTime (){
        return JsonUtils.getLong(json, RENDER_TIME_KEY);
    }

    public void setFocusTime (Long focusTime) {
        JsonUtils.put(json, FOCUS_TIME_KEY, focusTime);
    }

    public Long getCpuTime (){
        return JsonUtils.getLong(json, CPU_TIME_KEY);
    }

    public Long getFocusTime (){
        return JsonUtils.getLong(json, FOCUS_TIME_KEY);
    }

    @Override
    public String toString() {
        return json.toString();
    }
 }
