/*
 * Feeds events into struggle detection. Each event that carries no struggle and is not a Debug
 * trigger is recorded in an EventBuffer. It is then offered to the StruggleTasks that
 * StruggleDetector lists for its trigger type, and the first task that accepts it executes. The
 * buffer and the detector are built from the same StruggleConfig map, at construction and again on
 * each configuration update, which replaces both with fresh objects.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.StruggleEvent.StruggleType;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.ConfigManager;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.AgentContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StruggleHandler extends EventProcessor implements ConfigListener {

    public static final Logger LOGGER = LogFactory.getLogger(StruggleHandler.class);
    /**
     * applyConfigs replaces the detector and buffer together, and the detector is given that same
     * buffer.
     */
    public StruggleDetector taskRegistry;
    public EventBuffer recorder;

    public StruggleHandler(AgentContext context) {
        super(context);
        applyConfigs(new StruggleConfig(ConfigManager.getConfiguration()).getConfigs());
    }

    /**
     * The buffer is built first because the detector takes it; events recorded in the previous
     * buffer are not carried over.
     */
    private void applyConfigs(Map<StruggleType, StruggleConfig.StruggleSettings> configMap) {
        recorder = new EventBuffer(configMap);
        taskRegistry = new StruggleDetector(configMap, recorder);
    }

    /**
     * Maps four struggle types to the trigger that detects them; FORM_VALIDATION_ERROR has no
     * entry.
     */
    public static Map<StruggleType, TriggerType> defaultTriggerMethods() {
        Map<StruggleType, TriggerType> defaultStruggleTriggers = new HashMap<>();
        defaultStruggleTriggers.put(StruggleType.RAGE_CLICK, TriggerType.Touch);
        defaultStruggleTriggers.put(StruggleType.DEAD_CLICK, TriggerType.Touch);
        defaultStruggleTriggers.put(StruggleType.ZOOM, TriggerType.Touch);
        defaultStruggleTriggers.put(StruggleType.TOO_MANY_TILTS, TriggerType.Tilt);
        return defaultStruggleTriggers;
    }

    @Override
    public ProcessResult process(EventInfo info, TriggerType triggerMethod) {
        // An event already marked as a struggle is neither recorded nor checked again.
        if (info.getStruggle() != null) {
            LOGGER.log('d', "Struggle already set for eventInfo %s. ignoring", info);
            return ProcessResult.Processed;
        }

        LOGGER.log('d', "triggerMethod %s", triggerMethod);

        // Debug triggers are acknowledged without being recorded or checked.
        if (TriggerType.Debug == triggerMethod) {
            return ProcessResult.Processed;
        }

        // Recording happens before the tasks run, so the buffer already holds this event when a
        // task executes.
        recorder.addEvent(info, triggerMethod);

        Collection<StruggleTask> tt = taskRegistry.getRules(triggerMethod);

        if (tt != null && !tt.isEmpty())
        {
            for(StruggleTask task : tt) {

                if (task.accepts(info)) {
                    LOGGER.log('d', "task accept %s", triggerMethod);
                    task.execute(info);
                    // At most one task handles an event: the first acceptor in the collection's
                    // iteration order.
                    break;
                }
            }
        }

        return ProcessResult.Processed;
    }

    @Override
    public void onConfig(Configuration2 configurations) {
        applyConfigs(new StruggleConfig(configurations).getConfigs());
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.CONFIG_IDS;
    }

    public EventBuffer getRecorder() {
        return recorder;
    }

    /**
     * Detection rule for one trigger type. process calls accepts and, only if it returns true,
     * calls execute on the same event.
     */
    public interface StruggleTask {
        boolean accepts(EventInfo info);
        void execute(EventInfo info);
        TriggerType getTriggerMethod();
    }

}
