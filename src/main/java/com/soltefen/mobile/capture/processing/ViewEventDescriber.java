/*
 * Turns captured events into JSON payloads and attaches them to the EventInfo. process routes on
 * the trigger type. Payload triggers return at once, debug triggers become a log payload, and
 * every other type goes through buildEventDescription; that method sends Touch, Dialog and View
 * triggers on to buildViewDescription. Static maps keyed by view class give each view a display
 * type name and an ordered list of properties, and resolveText returns the first non-empty one. A
 * shared AtomicBoolean is raised by Activity and Fragment triggers, then cleared by the next
 * tap-like view event, which carries it.
 */
package com.soltefen.mobile.capture.processing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.diagnostics.HashUtils;
import com.soltefen.mobile.events.LogEventPayload;
import com.soltefen.mobile.events.UserInteraction;
import com.soltefen.mobile.x.payload.JsonProvider;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.AssignableClassMap;
import com.soltefen.mobile.view.ViewInfo;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.view.element.WebElementInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ViewEventDescriber extends EventProcessor {

    public static final String LABEL_TYPE = "Label";
    public static final String INPUT_TYPE = "Input";
    public static final String BUTTON_TYPE = "Button";
    public static final String CHECKBOX_TYPE = "CheckBox";
    public static final String RADIOBUTTON_TYPE = "RadioButton";
    public static final String DATESELECTOR_TYPE = "DateSelector";
    public static final String ACTIVITY_TYPE = "Activity";
    public static final String ALERTDIALOG_TYPE = "AlertDialog";
    public static final String WEBVIEW_TYPE = "WebView";
    public static final String IMAGEVIEW_TYPE = "ImageView";
    public static final String MASK_VALUE = "*****";

    public static final Logger LOG = LogFactory.getLogger(ViewEventDescriber.class);
    /**
     * Looked up by getTypeName; a class with no non-empty entry is named by its simple class name
     * instead.
     */
    public static AssignableClassMap<String> viewTypeNames = new AssignableClassMap<>();
    /**
     * Fallback priority list, used by getPropertiesFor when propertiesByType has no entry for a
     * view class.
     */
    public static List<ElementProperty> defaultProperties;
    public static AssignableClassMap<List<ElementProperty>> propertiesByType;
    public static final String TAG = ViewEventDescriber.class.getSimpleName();

    /**
     * Supplied by the caller, so other holders of the same instance see and can change it. process
     * sets it for Activity and Fragment triggers, and buildViewDescription reads and clears it.
     */
    public final AtomicBoolean screenChanged;

    static {
        viewTypeNames.put(TextView.class, LABEL_TYPE);
        viewTypeNames.put(EditText.class, INPUT_TYPE);
        viewTypeNames.put(Button.class, BUTTON_TYPE);
        viewTypeNames.put(CompoundButton.class, CHECKBOX_TYPE);
        viewTypeNames.put(RadioButton.class, RADIOBUTTON_TYPE);
        viewTypeNames.put(DatePicker.class, DATESELECTOR_TYPE);
        viewTypeNames.put(Activity.class, ACTIVITY_TYPE);
        viewTypeNames.put(Dialog.class, ALERTDIALOG_TYPE);
        viewTypeNames.put(WebView.class, WEBVIEW_TYPE);
        viewTypeNames.put(ImageView.class, IMAGEVIEW_TYPE);

        // The list ends with Class, so a view with no tag, text, description or id is described by
        // its class's simple name.
        defaultProperties = new ArrayList<>(Arrays.asList(ElementProperty.Tag, ElementProperty.Text, ElementProperty.ContentDescription, ElementProperty.Id, ElementProperty.Class));
        propertiesByType = new AssignableClassMap<>();
        propertiesByType.put(TextView.class, new ArrayList<>(Arrays.asList(ElementProperty.Tag, ElementProperty.Text, ElementProperty.ContentDescription, ElementProperty.Id, ElementProperty.Class)));
        // Compound buttons never use their content description; their Text comes before Class.
        propertiesByType.put(CompoundButton.class, new ArrayList<>(Arrays.asList(ElementProperty.Tag, ElementProperty.Id, ElementProperty.Text, ElementProperty.Class)));
        // Editable fields use Hint rather than Text, so the text the user typed is not taken as
        // the description.
        propertiesByType.put(EditText.class, new ArrayList<>(Arrays.asList(ElementProperty.Tag, ElementProperty.Hint, ElementProperty.ContentDescription, ElementProperty.Id, ElementProperty.Class)));
        // Web elements offer only a tag and a description, so resolveText can return null for
        // them.
        propertiesByType.put(WebElementInfo.class, new ArrayList<>(Arrays.asList(ElementProperty.Tag, ElementProperty.ContentDescription)));
        // Dialogs have no Id or Class entry, so a dialog with no tag, description or text gets a
        // null description.
        propertiesByType.put(Dialog.class, new ArrayList<>(Arrays.asList(ElementProperty.Tag, ElementProperty.ContentDescription, ElementProperty.Text)));
    }


    public ViewEventDescriber(AtomicBoolean screenChanged) {
        this.screenChanged = screenChanged;
    }

    /**
     * Walks the class's priority list and returns the first non-empty value. An EditText with no
     * tag but a hint of "Email" yields "Email"; it returns null if every property is empty.
     */
    private String resolveText(ViewInfo viewInfo) {
        List<ElementProperty> properties = getPropertiesFor(viewInfo.getViewClass());
        for (ElementProperty ep : properties) {
            String text = resolveProperty(viewInfo, ep);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    /**
     * Maps one property to its ViewInfo value. For scrollable views, Text and ContentDescription
     * return null so resolveText moves on to the next property.
     */
    private String resolveProperty(ViewInfo viewInfo, ElementProperty ep) {
        switch (ep) {
            case Class:
                return viewInfo.getViewClass().getSimpleName();
            case Text:
                return viewInfo.isScrollable() ? null : viewInfo.getText();
            case Hint:
                return viewInfo.getHint();
            case ContentDescription:
                return viewInfo.isScrollable() ? null : viewInfo.getDesc();
            case Tag:
                return viewInfo.getLabel();
            case Id:
                return viewInfo.getViewId();
            case Rect:
                // The rect string is computed, but the label is what gets returned.
                ViewUtils.rectToString(viewInfo.getVisibleBounds());
                return viewInfo.getLabel();
            default:
                return null;
        }
    }

    /**
     * A Button gets "Button" from viewTypeNames; a class with no mapping gets its simple name.
     */
    private String getTypeName(final Class<?> viewClass) {
        String classType = viewTypeNames.get(viewClass);
        return TextUtils.isEmpty(classType) ? viewClass.getSimpleName() : classType;
    }

    /**
     * Returns null for scrollable views. RadioButton is tested before CompoundButton because it is
     * a subclass and would otherwise be reported as ON or OFF rather than by its text.
     */
    public static String getCheckedValue(ViewInfo viewInfo) {
        if (viewInfo.isScrollable()) {
            return null;
        }
        final Class viewClass = viewInfo.getViewClass();
        if (RadioButton.class.isAssignableFrom(viewClass)) {
            return viewInfo.getText();
        }

        if (CompoundButton.class.isAssignableFrom(viewClass)) {
            // The ON/OFF value comes from isFocusable, not from any checked state.
            return viewInfo.isFocusable() ? "ON" : "OFF";
        }
        return viewInfo.getText();
    }

    /**
     * A null lookup falls back to the shared default list, so callers never get null.
     */
    private List<ElementProperty> getPropertiesFor(Class<?> viewClass) {
        final List<ElementProperty> properties = propertiesByType.get(viewClass);
        return properties == null ? defaultProperties : properties;
    }

    /**
     * Builds the debug payload from fields of EventInfo. The count becomes the id, the duration
     * the timestamp, the page name the error message and the page group the message.
     */
    private JsonProvider buildDebugDescription(EventInfo eventInfo) {
        return LogEventPayload.newBuilder()
                .setId(eventInfo.getCount())
                .setTimestamp(eventInfo.getDuration())
                .setPrevMessages(eventInfo.getEntries())
                .setErrorMessage(eventInfo.getPageName())
                .setMessage(eventInfo.getPageGroup())
                .build();
    }

    /**
     * Returns null only when the event carries no ViewInfo. Location precedence is the event's end
     * point, then the top-left of the visible bounds, then the builder's default location.
     */
    private UserInteraction buildViewDescription(final EventInfo eventInfo) {
        final ViewInfo viewInfo = eventInfo.getViewInfo();

        if (viewInfo == null) {
            return null;
        }

        Point point = ViewUtils.getTopLeft(viewInfo.getVisibleBounds());
        final UserInteraction.Builder builder = UserInteraction.builder();
        final Point endPoint = eventInfo.getEndPoint();
        if (endPoint != null) {
            point = eventInfo.getEndPoint();
            builder.setLocation(point);
        } else {
            if (point == null) {
                builder.setDefaultLocation();
            } else {
                builder.setLocation(point);
            }
        }
        // Both values stay masked for scrollable views; otherwise they come from the checked value
        // and the resource name.
        String visualName = MASK_VALUE;
        String input = MASK_VALUE;
        if (!viewInfo.isScrollable()) {
            input = ViewEventDescriber.getCheckedValue(viewInfo);
            visualName = viewInfo.getResourceName();
        }

        // Make sure we set index only if certain we have a value.
        int index = viewInfo.getDepth();
        if (index >= 0) {
            builder.setSelectedIndex(index);
        }

        boolean screenChanged = false;
        // Only tap-like events consume the flag. getAndSet clears it in the same step, so only one
        // event after a screen change reports true; other event types leave it raised.
        if (EventType.isTapLike(eventInfo.getCategory())) {
            screenChanged = this.screenChanged.getAndSet(false);
        }
        // The consumed screen-change flag is passed to setSensitive.
        UserInteraction viewDescription = builder.setAction(eventInfo.getCategory())
                .setSensitive(screenChanged)
                .setVisualName(visualName)
                .setInput(input)
                .setClassName(getTypeName(viewInfo.getViewClass()))
                .setDescription(resolveText(viewInfo))
                .setParent(eventInfo.getViewLabel())
                .setNativeScreen(eventInfo.getActivityName())
                .setComponentId(viewInfo.getViewId())
                .setTouchStart(eventInfo)
                .setTouchEnd(eventInfo)
                .setSelector(viewInfo.getSelector())
                .setViewContent(eventInfo.getViewNames())
                .build();
        return viewDescription;
    }

    /**
     * Payload triggers return Processed without building a payload or setting attributes.
     */
    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType eventType) {

        final JsonProvider event;
        if (TriggerType.PayLoad == eventType) {
            return ProcessResult.Processed;
        }
        // The flag is raised before this event's own payload is built. Page events don't read it,
        // so it waits for the next tap-like view event.
        if (TriggerType.Activity == eventType || TriggerType.Fragment == eventType) {
            screenChanged.set(true);
        }

        if (eventType == TriggerType.Debug) {
            event = buildDebugDescription(eventInfo);
        } else {
            event = buildEventDescription(eventType, eventInfo);
        }

        // For Touch, Dialog and View triggers with no ViewInfo, buildEventDescription returns null
        // and the event is discarded with a warning.
        if (event == null) {
            LOG.log('w', "Could not build a ViewDescription for " + eventInfo.getViewInfo());
            return ProcessResult.Discard;
        }

        if (LOG.isDebugEnabled()) {
            LOG.log('i', "event %s", event);
        }

        eventInfo.setAttributes(event);
        return ProcessResult.Processed;
    }

    /**
     * The builder is pre-filled with the category and activity name. The view-based branch ignores
     * it and builds a new one in buildViewDescription.
     */
    public UserInteraction buildEventDescription(TriggerType eventType, EventInfo eventInfo) {
        UserInteraction.Builder builder = UserInteraction.builderFor(eventInfo.getCategory(), eventInfo.getActivityName());
        switch (eventType) {
            case Touch:
            case Dialog:
            case View:
                if (eventInfo.getViewInfo() == null) {
                    LOG.log('w', "View Info is null, there won't be a EventDescription associated with last User event");
                    return null;
                }
                return buildViewDescription(eventInfo);
            case Tilt:
                // The device position is hashed rather than stored as-is, and the event gets the
                // default location.
                builder.setDescription(HashUtils.hash(eventInfo.getPosition()))
                        .setDefaultLocation()
                        .setClassName("Device");
                break;
            case Key:
                builder.setDescription(eventInfo.getCategory().toString())
                        .setViewContent(eventInfo.getViewNames())
                        .setDefaultLocation()
                        .setClassName("Hardware Key");
                break;
            case Web:
                WebElementInfo elementInfo = eventInfo.getWebElement();
                // setClassName is called twice, first with the class name and then with the tag
                // name.
                builder.setDescription(elementInfo.getDescription())
                        .setClassName(elementInfo.getClassName())
                        .setInput(elementInfo.getInput())
                        .setVisualName(elementInfo.getVisualName())
                        .setSegment(elementInfo.isSegment())
                        .setClassName(elementInfo.getTagName());
                break;
            case AppBackground:
                builder.setDescription("AppBackground").setClassName(eventInfo.getCategory().toString()).setDefaultLocation();
                break;
            case Activity:
            case Fragment:
            case PageUnload:
                // The description prefers the view label and falls back to the page class's simple
                // name. For example, an empty label with page class LoginActivity gives
                // "LoginActivity".
                Class pageClass = eventInfo.getPageClass();
                String className = eventInfo.getViewLabel();
                if (pageClass != null) {
                    builder.setClassName(getTypeName(pageClass));

                    if (TextUtils.isEmpty(className)) {
                        className = pageClass.getSimpleName();
                    }
                }
                // Fragment events replace the class name set from the page class with "Fragment"
                // and mark the payload as a segment.
                if (eventType == TriggerType.Fragment) {
                    builder.setClassName("Fragment").setSegment(true);
                }
                builder.setDescription(className)
                        .setNativeScreen(eventInfo.getActivityName())
                        .setParent(className)
                        .setViewContent(eventInfo.getViewNames())
                        .setDefaultLocation();

            // Types with no case of their own, such as Debug when called directly, get only the
            // category and activity name from builderFor.
            default:
                break;
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * resolveProperty reads these; their order in each list sets lookup priority, not their order
     * here.
     */
    public enum ElementProperty {
        ContentDescription,
        Text,
        Hint,
        Id,
        Class,
        Rect,
        Tag
    }
}
