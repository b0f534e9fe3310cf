/*
 * Holds configurable custom-event rules and turns a matched rule into either a dispatched custom
 * event or a form-validation struggle. onConfig parses the "custom_events" children into RuleEvent
 * objects grouped by content type and swaps the whole map in at once. Callers read rules through
 * getEvents and report matches through processEvent, which dispatches custom events to the
 * EventSink. Once-rate rules become completed when processed, and onStop resets every rule to
 * incomplete through clearEvents so they can fire again in the next session.
 */
package com.soltefen.mobile.event;

import android.text.TextUtils;

import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.diagnostics.InternalApi;
import com.soltefen.mobile.diagnostics.ListUtils;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.StruggleEvent;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

@InternalApi
public class CustomEventRepository implements ConfigListener,Listeners.SessionListener{

    public static final Logger LOG = LogFactory.getLogger(CustomEventRepository.class);

    public static final String CONTENT_TYPE = "content";
    public static final Collection<String> CONTENT_TYPES = Collections.singletonList(CONTENT_TYPE);

    /**
     * With "once", processEvent marks the rule completed on its first match, so later matches are
     * discarded until clearEvents. With "multiple", the rule is never marked and fires on every
     * match.
     */
    public static final String ONCE_FIRE_RATE = "once";
    public static final String MULTIPLE_FIRE_RATE = "multiple";
    public final static Collection<String> FIRE_RATES = new HashSet<String>(Arrays.asList(ONCE_FIRE_RATE, MULTIPLE_FIRE_RATE));

    public static final String CONTAINS_RULE = "contains", STARTS_WITH_RULE = "startsWith";

    /**
     * Backed by a HashSet, so when a trigger holds both keys, onConfig takes whichever key the set
     * yields first.
     */
    public static final Collection<String> RULE_TYPES = new HashSet<String>(Arrays.asList(CONTAINS_RULE,STARTS_WITH_RULE));

    /**
     * Filled in the static block below. Rule ids and label ids reuse the numbers 1 and 2 but live
     * in separate maps, so the same number means different things in each.
     */
    public static Map<String,Integer> RULE_IDS = new HashMap<String,Integer>();

    public static Map<String,Integer> LABEL_IDS = new HashMap<String,Integer>();

    public static final int CONTAINS_RULE_ID = 1,
                             STARTS_WITH_RULE_ID = 2,
                             FORM_VALIDATION_STRUGGLE_ID = 1,
                             EVENT_LABEL_ID = 2;
    public static final String FORM_VALIDATION_STRUGGLE = "formValidationStruggle", EVENT_LABEL = "event" ;
    public final EventSink sink;

    /**
     * onConfig builds a complete new map and assigns it in one step, so getEvents sees either the
     * old rule set or the new one, never a half-built mix.
     */
    public Map<String,Collection<RuleEvent>> eventsByType = createEventMap();

    static{
        RULE_IDS.put(CONTAINS_RULE,CONTAINS_RULE_ID);
        RULE_IDS.put(STARTS_WITH_RULE,STARTS_WITH_RULE_ID);
        LABEL_IDS.put(FORM_VALIDATION_STRUGGLE,FORM_VALIDATION_STRUGGLE_ID);
        LABEL_IDS.put(EVENT_LABEL,EVENT_LABEL_ID);
    }

    public CustomEventRepository(EventSink sink){
        this.sink = sink;
    }

    private boolean isValidContentType(String type){
        return type != null && CONTENT_TYPES.contains(type);
    }

    private boolean isValidFireRate(String fireRate){
        return fireRate != null && FIRE_RATES.contains(fireRate);
    }

    /**
     * A null label yields false, since the map holds only the two label names and no null key.
     */
    private boolean isValidLabel(String label){
        return LABEL_IDS.containsKey(label);
    }

    /**
     * Creates one empty CopyOnWriteArraySet per content type, which is just "content" today.
     * onConfig relies on these pre-created sets: a type without a set is rejected with an error
     * log.
     */
    public static Map<String,Collection<RuleEvent>> createEventMap(){
        @SuppressWarnings("all")
        Map<String,Collection<RuleEvent>> map = new ConcurrentHashMap<>(CONTENT_TYPES.size());
        for (String type : CONTENT_TYPES) {
            map.put(type, new CopyOnWriteArraySet<RuleEvent>());
        }
        return map;
    }

    public Collection<RuleEvent> getEvents(String type){
        Collection<RuleEvent> ruleEvents = eventsByType.get(type);
        // An unknown type yields an immutable empty list rather than null, so callers can iterate
        // the result without a check.
        return ruleEvents == null ? Collections.<RuleEvent>emptyList() : ruleEvents;
    }

    @Override
    public void onEvent(AgentContext context) {

    }

    /**
     * Checks completion before anything else. A once-rate rule is marked completed before it is
     * dispatched, so any repeated match is dropped with a warning. Label id 2 sends a Custom event
     * named after the rule. Label id 1 attaches a form-validation struggle to the given EventInfo
     * instead of dispatching. Any other id is logged and ignored.
     */
    public void processEvent(RuleEvent event, EventInfo mapEvent, String value) {
        if(event.isCompleted()){
            LOG.log('w',"discarding event %s as it's already completed", event);
            return;
        }
        if(ONCE_FIRE_RATE.equals(event.getFireRate())){
            event.markCompleted();
        }
        switch (event.getLabelId()){
            case EVENT_LABEL_ID:
                Map<String,Object> attributes = null;
                // A null value leaves attributes null, so the EventData is created without any
                // attribute map.
                if(value != null){
                    attributes = new HashMap<>();
                    attributes.put("EventValue",value);
                }
                sink.dispatch(EventSink.EventType.Custom, new EventData(event.getName(),attributes));
                break;
            case FORM_VALIDATION_STRUGGLE_ID:
                mapEvent.setStruggle(new StruggleEvent(StruggleEvent.StruggleType.FORM_VALIDATION_ERROR,true,null));
                break;
            default:
                LOG.log('e',"discarding event %s as it's label id %s is invalid", event, event.getLabelId());
        }
    }

    @Override
    public void onConfig(Configuration2 configuration) {
        Collection<Configuration2> customEvents = configuration.getChildren(
                "custom_events");
        // An empty or absent "custom_events" list returns early and keeps the previously loaded
        // rules, rather than clearing them.
        if(customEvents.isEmpty()){
            return;
        }
        Map<String,Collection<RuleEvent>> newEvents = createEventMap();
        for(Configuration2 customEvent : customEvents) {
            String eventName = (String)customEvent.get("name");
            if(TextUtils.isEmpty(eventName)){
                LOG.log('s', "Invalid event with no name, discarding");
                continue;
            }

            String eventType = (String) customEvent.get(
                    "type");
            if (!isValidContentType(eventType)) {
                LOG.log('s', "Event type %s is illegal. origin from configuration %s", eventType, customEvent);
                continue;
            }
            // A missing fireRate defaults to "once". An explicit value other than "once" or
            // "multiple" rejects the whole entry.
            String fireRate = customEvent.getOrDefault("fireRate",
                    ONCE_FIRE_RATE);
            if (!isValidFireRate(fireRate)) {
                LOG.log('s', "Fire rate type %s is illegal. origin from configuration %s", fireRate, customEvent);
                continue;
            }
            String labelName = (String)customEvent.get("labelAs");
            if(!isValidLabel(labelName)){
                LOG.log('s', "labelAs type %s is illegal. origin from configuration %s", labelName, customEvent);
                continue;
            }
            Collection<Configuration2> rulesTriggers = customEvent.getChildren("triggerRules");
            if(rulesTriggers.isEmpty()){
                LOG.log('s', "Event %s is illegal as it has no trigger rules", rulesTriggers);
                continue;
            }
            Configuration2 trigger = ListUtils.first(rulesTriggers);
            if(trigger == null){
                LOG.log('s', "event %s has to have at least 1 trigger rule", customEvent);
                continue;
            }
            // Only the first trigger rule is used, and within it only one rule key is kept. An
            // unsupported key leaves ruleType null, so the entry falls through to the
            // invalid-trigger log.
            String ruleType = null;
            for(String rule : RULE_TYPES){
                if(trigger.contains(rule)){
                    ruleType = rule;
                    break;
                }
            }
            String value = null;
            if(ruleType != null) {
                value = (String) trigger.get(ruleType);
            }
            // For example, {name:"promo", type:"content", labelAs:"event",
            // triggerRules:[{contains:"sale"}]} passes every check and becomes RuleEvent("promo",
            // "once", 1, "sale", 2). An empty or missing value is rejected.
            if(!TextUtils.isEmpty(value)){
                Collection<RuleEvent> events = newEvents.get(eventType);
                if(events == null){
                    LOG.log('e',"Unexpected, type map wasn't initialized as expected. missing event %s",eventType);
                    continue;
                }
                RuleEvent event = new RuleEvent(eventName, fireRate, RULE_IDS.get(ruleType),value,LABEL_IDS.get(labelName));
                LOG.log('d',"Successfully parsed and created event %s",event);
                events.add(event);
            }else{
                LOG.log('s',"Trigger %s is invalid due to unsupported rule or value",trigger);
            }
        }
        eventsByType = newEvents;
    }

    @Override
    public void onStart() {

    }

    /**
     * Resets every stored rule to incomplete so once-rate rules can fire again. The rules
     * themselves stay loaded.
     */
    public void clearEvents(){
        LOG.log('d',"Event Repository onAgentStopped");
        if(eventsByType != null){
            for(String type : CONTENT_TYPES){
                Collection<RuleEvent> events = eventsByType.get(type);
                if(events != null){
                    for(RuleEvent event : events) {
                        LOG.log('d', "Setting event %s as not completed following clearEvents call", event);
                        event.markIncomplete();
                    }
                }
            }
        }
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.TRIGGER_IDS;
    }

    @Override
    public void onStop() {
        clearEvents();
    }
}
