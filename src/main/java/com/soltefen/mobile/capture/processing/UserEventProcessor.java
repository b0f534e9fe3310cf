/*
 * Turns a view or touch event into a UserInteraction description and stores it as the event's
 * attributes. The inherited buildEventDescription is tried first. A touch with no description gets
 * a generic one built from the event's category, activity name and first touch point, with the
 * class name View. Any other event without a description is logged and discarded.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.touch.TouchEventInfo;
import com.soltefen.mobile.events.UserInteraction;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserEventProcessor extends ViewEventDescriber {

    public static Logger logger = LogFactory.getLogger(UserEventProcessor.class);

    public UserEventProcessor() {
        super(new AtomicBoolean(false));
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType eventType) {
        UserInteraction userInteraction = buildEventDescription(eventType, eventInfo);
        // The fallback applies only to Touch triggers. It reads the primary target's first point,
        // so a touch event must carry a primary target.
        if (userInteraction == null && TriggerType.Touch == eventType) {
            // create generic description
            TouchEventInfo touchEvent = eventInfo.getPrimaryTarget();
            userInteraction = UserInteraction.builderFor(eventInfo.getCategory(), eventInfo.getActivityName())
                    .setAction(eventInfo.getCategory())
                    .setLocation(touchEvent.getFirstPoint())
                    .setClassName("View")
                    .build();
        }
        if (userInteraction == null) {
            logger.log('w', "Could not build a ViewDescription for " + eventInfo.getViewInfo());
            // couldn't build description for view
            return ProcessResult.Discard;
        }
        if (logger.isDebugEnabled()) {
            logger.log('i', "user Event %s", userInteraction);
        }
        eventInfo.setAttributes(userInteraction);
        return ProcessResult.Processed;
    }
}
