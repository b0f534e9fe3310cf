/*
 * Turns a JSON insert command into a tooltip anchored to an on-screen view and reports what
 * happens to it. The constructor copies the command's styling values into a string map, and the
 * private getters read that map, parse numbers and fill in defaults. runInsert first rejects an
 * insert id that already has a tooltip, a null view or a hidden view, reporting the last two as
 * not displayed. It then posts the tooltip build to the top activity's UI thread, where close
 * events are routed to user-action or timeout analytics.
 */
package sdk.insert.io.views.custom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import n2.a.a.a.h.TooltipManager;

import com.google.gson.JsonArray;

import sdk.insert.io.actions.ElementBoundAction;
import sdk.insert.io.actions.InsertCommandParameterInjector;
import sdk.insert.io.actions.configurations.InsertTypeValue;
import sdk.insert.io.analytics.DismissType;
import sdk.insert.io.analytics.EventReporter;
import sdk.insert.io.analytics.EventType;
import sdk.insert.io.listeners.ActivityTracker;
import sdk.insert.io.listeners.views.InsertDrawerListener;
import sdk.insert.io.utilities.ViewUtils;

public final class TooltipAction
extends ElementBoundAction {
    /**
     * The keys passed to extractProperties for the map the getters read from.
     */
    private static final HashSet<String> TOOLTIP_PROPERTIES = new HashSet(Arrays.asList(new String[]{"position", "background", "fontFamily", "textColor", "text", "textStyle", "textSize", "textDirection", "padding", "gravity"}));
    public static final String WIDGET_NAME = "insert.io.Tooltip";
    private final InsertTypeValue mInsertTimeout;
    private final HashMap<String, Object> mTooltipProperties = new HashMap();
    private final long mShowDelay;

    /**
     * Shows the tooltip with no delay by passing a showDelay of 0.
     */
    public TooltipAction(JsonArray command, InsertTypeValue insertTypeValue) {
        this(command, insertTypeValue, 0L);
    }

    public TooltipAction(JsonArray command, InsertTypeValue commandProperties, long showDelay) {
        super(command);
        // Fills mTooltipProperties from the command before any getter runs, so every getter
        // depends on this step having happened in the constructor.
        TooltipAction.extractProperties(command, this.mTooltipProperties, TOOLTIP_PROPERTIES);
        this.mInsertTimeout = commandProperties;
        this.mShowDelay = showDelay;
    }

    private String getBackground() {
        return (String)this.mTooltipProperties.get("background");
    }

    private String getFontFamily() {
        return (String)this.mTooltipProperties.get("fontFamily");
    }

    private float getPadding() {
        float[] values = new float[1];
        // values[0] starts at 0f, so it stays 0 unless parseFloat writes a parsed number into it.
        ViewUtils.parseFloat((String)this.mTooltipProperties.get("padding"), values);
        return values[0];
    }

    private TooltipManager.Position getPosition() {
        String value = (String)this.mTooltipProperties.get("position");
        if (value == null) {
            return TooltipManager.Position.TOP;
        }
        try {
            // Any value that is not a TooltipManager.Position constant falls back to TOP. A missing "position" also
            // falls back to TOP.
            return TooltipManager.Position.valueOf(value.toUpperCase(Locale.US));
        }
        catch (IllegalArgumentException illegalArgumentException) {
            return TooltipManager.Position.TOP;
        }
    }

    /**
     * When no "stroke" value is in the map, the outline takes the background colour.
     */
    private String getStroke() {
        String value = (String)this.mTooltipProperties.get("stroke");
        if (value != null) {
            return value;
        }
        return this.getBackground();
    }

    /**
     * Falls back to DEFAULT_STROKE_WIDTH, which is a string and is passed on without parsing.
     */
    private String getStrokeWidth() {
        String value = (String)this.mTooltipProperties.get("strokeWidth");
        if (value != null) {
            return value;
        }
        return DEFAULT_STROKE_WIDTH;
    }

    private String getText() {
        return (String)this.mTooltipProperties.get("text");
    }

    private String getTextColor() {
        return (String)this.mTooltipProperties.get("textColor");
    }

    @TargetApi(value=Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getTextDirection() {
        String value = (String)this.mTooltipProperties.get("textDirection");
        // View.TEXT_DIRECTION_RTL is 4, View.TEXT_DIRECTION_LTR is 3 and
        // TEXT_DIRECTION_INHERIT is 0. These constants need API 17.
        if ("rtl".equals(value)) {
            return View.TEXT_DIRECTION_RTL;
        }
        if ("ltr".equals(value)) {
            return View.TEXT_DIRECTION_LTR;
        }
        return View.TEXT_DIRECTION_INHERIT;
    }

    private String getTextGravity() {
        return (String)this.mTooltipProperties.get("gravity");
    }

    /**
     * Parses the size as a float and rounds it to the nearest int, so "14.6" gives 15 and "14.4"
     * gives 14; values[0] stays 0 unless parseFloat writes to it.
     */
    private int getTextSize() {
        float[] values = new float[1];
        ViewUtils.parseFloat((String)this.mTooltipProperties.get("textSize"), values);
        return Math.round(values[0]);
    }

    private String getTextStyle() {
        return (String)this.mTooltipProperties.get("textStyle");
    }

    /**
     * Points the shared TooltipManager at the current top activity before returning the singleton,
     * so each call binds it to whichever activity is in front at that moment.
     */
    private static synchronized TooltipManager getTooltipManager() {
        TooltipManager.setActivity(ActivityTracker.getInstance().getTopActivity());
        return TooltipManager.getInstance();
    }

    @Override
    public synchronized boolean runInsert(final DismissType dismissType, final View view) {
        final int insertId = dismissType.getInsertId();
        final TooltipManager tooltipManager = TooltipAction.getTooltipManager();
        // An insert id that already has a tooltip is turned down without sending an
        // INSERT_NOT_DISPLAYED event, unlike the null and invisible cases below.
        if (tooltipManager.find(insertId) != null) return false;
        if (view == null) {
            dismissType.setErrorReason(DismissType.ErrorReason.ERROR_REASON_CONFIGURATION);
            EventReporter.send(EventType.INSERT_NOT_DISPLAYED, dismissType);
            return false;
        }
        if (!ViewUtils.isViewVisible(view)) {
            dismissType.setErrorReason(DismissType.ErrorReason.ELEMENT_NOT_VISIBLE);
            EventReporter.send(EventType.INSERT_NOT_DISPLAYED, dismissType);
            return false;
        }
        // The build is posted rather than run here, so true means only that the tooltip was
        // scheduled; a failure to show is reported later from inside the Runnable.
        ActivityTracker.getInstance().getTopActivity().runOnUiThread(new Runnable(){

            public void run() {
                long timeout;
                // Converts the configured seconds to milliseconds, so a value of 5 gives 5000;
                // with no timeout configured, -1 is passed to the close policy instead.
                if (TooltipAction.this.mInsertTimeout != null) {
                    timeout = TimeUnit.SECONDS.toMillis(TooltipAction.this.mInsertTimeout.value);
                } else {
                    timeout = -1L;
                }
                // Besides a touch outside or the timeout, the tooltip also closes when the drawer
                // stream emits true; the predicate drops false emissions so only a drawer opening
                // triggers the close.
                if (tooltipManager.show(new TooltipManager.Builder(insertId).text(TooltipAction.this.getText()).anchor(view, TooltipAction.this.getPosition()).closePolicy(TooltipManager.ClosePolicy.TouchOutside, timeout).closeOn(InsertDrawerListener.getIsShowingDrawer().filter(new io.reactivex.functions.Predicate<Boolean>(){

                    public boolean test(Boolean showing) {
                        return showing;
                    }
                }).cast(Object.class)).background(TooltipAction.this.getBackground()).stroke(TooltipAction.this.getStroke()).strokeWidth(TooltipAction.this.getStrokeWidth()).textColor(TooltipAction.this.getTextColor()).textSize(TooltipAction.this.getTextSize()).textStyle(TooltipAction.this.getTextStyle()).gravity(TooltipAction.this.getTextGravity()).fontFamily(TooltipAction.this.getFontFamily()).textDirection(TooltipAction.this.getTextDirection()).keepOnScreen(true).description(TooltipAction.this.getText()).showDelay(TooltipAction.this.mShowDelay).insertId(dismissType.getInsertId()).triggerId(dismissType.getTriggerId()).maxWidth(ViewUtils.dpToPx(TOOLTIP_MAX_WIDTH)).callback(new TooltipManager.Callback(){

                    @Override
                    public void onClosing(int id, boolean fromUser, boolean containsTouch, long displayTime, boolean shouldReport) {
                        // Analytics are sent only when the manager asks for them: a user-driven
                        // close counts as a user action and any other close counts as a timeout,
                        // each with the displayed time.
                        if (shouldReport) {
                            InsertCommandParameterInjector insertCommandParameterInjector = InsertCommandParameterInjector.getInstance();
                            if (fromUser) {
                                insertCommandParameterInjector.handleInsertUserActionAnalytics(dismissType.getInsertId(), dismissType.getTriggerId(), displayTime);
                                return;
                            }
                            insertCommandParameterInjector.handleInsertTimeoutAnalytics(dismissType.getInsertId(), dismissType.getTriggerId(), displayTime);
                        }
                    }

                }).build()) != false) return;
                // Reached only when show returns false, so the insert is reported as not displayed
                // even though runInsert already returned true.
                EventReporter.send(EventType.INSERT_NOT_DISPLAYED, dismissType);
            }

        });
        return true;
    }

    /**
     * Upper tooltip width in dp, converted to pixels with ViewUtils.dpToPx before it reaches the
     * builder.
     */
    public static final int TOOLTIP_MAX_WIDTH = 280;
    public static final String DEFAULT_STROKE_WIDTH = "1.3f";
}
