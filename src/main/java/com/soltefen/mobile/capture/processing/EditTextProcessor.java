/*
 * Hands EditText views to a view adapter as a step in the event chain. On a touch trigger it
 * adapts the touched view's parent when the touched view's class is an EditText. On an activity
 * trigger it adapts the view at the top of the view stack if that view is an EditText. The
 * activity case is skipped when the configured sdkType is ReactNative, and every normal return is
 * Processed.
 */
package com.soltefen.mobile.capture.processing;

import android.view.View;
import android.widget.EditText;

import com.soltefen.mobile.transmit.ConfigStore2;
import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewInfo;
import com.soltefen.mobile.viewscan.adapters.ViewMatcher;
import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.viewstack.ViewStackTracker;

public class EditTextProcessor extends EventProcessor {

    public static final Logger LOGGER = LogFactory.getLogger(EditTextProcessor.class);

    public static final String TAG = EditTextProcessor.class.getSimpleName();

    public final boolean nativeSdk;
    public ViewStackTracker viewStack;
    public ViewMatcher adapter;

    public EditTextProcessor(AgentContext services, ViewStackTracker viewStack) {
        super(services);
        this.viewStack = viewStack;
        this.adapter = (ViewMatcher) services.getService(8);
        // True unless the stored sdkType equals ReactNative exactly; a missing value also counts
        // as native.
        nativeSdk = !"ReactNative".equals(((ConfigStore2) services.getService(3)).get("sdkType"));
    }

    /**
     * A touch event must carry view info; without it this throws, and the exception leaves
     * process, so the rest of the chain never sees the event.
     */
    private void adaptTouchEvent(EventInfo eventInfo) {
        ViewInfo viewInfo = eventInfo.getViewInfo();
        if (null == viewInfo) {
            LOGGER.log('e', "Event trigger is touch and view info is null, unexpected state...");
            throw new ChainedRuntimeException("View info for trigger method Touch is null");
        }
        if (EditText.class.isAssignableFrom(viewInfo.getViewClass())) {
            LOGGER.log('d', "The touch action was preformed on an EditText View!");
            if (adapter.adaptView(eventInfo.getParentView())) {
                LOGGER.log('d', "successfully adapted edit text");
            }
        }
    }

    private void adaptFocusedView() {
        View topView = viewStack.getTopElement().getView();
        if (topView instanceof EditText && adapter.adaptView(topView)) {
            LOGGER.log('d', "successfully adapted edit text");
        }
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType eventType) {
        // Trigger types other than Touch and Activity pass through unchanged.
        switch (eventType) {
            case Touch:
                adaptTouchEvent(eventInfo);
                break;
            case Activity:
                if (nativeSdk) {
                    adaptFocusedView();
                } else {
                    LOGGER.log('d', "Avoid adapting focused view due to startup condition");
                }
        }

        return ProcessResult.Processed;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
