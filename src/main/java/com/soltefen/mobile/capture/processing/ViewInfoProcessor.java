/*
 * Builds a ViewInfo for dialog, view and touch triggers and attaches it to the event, hiding
 * details of views the sensitive-data manager flags. process picks a builder by trigger type: a
 * null result discards the event, and other triggers pass through unchanged. createViewInfo
 * collects the view's class, description, hash, tag, resource entry name, selector, screen bounds,
 * text and hint. It replaces description, id and selector with MASK when the flags say to omit
 * analytics, and it withholds text from flagged or password inputs. Selectors come from a
 * SelectorVisitor walked with viewWalker, dialog title and body come from a DialogTextVisitor
 * walked with dialogWalker, and touch events also have their end point moved or blanked according
 * to the flags.
 */
package com.soltefen.mobile.capture.processing;

import android.app.Dialog;
import android.graphics.Point;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltefen.mobile.VisibilityFlags;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewInfo;
import com.soltefen.mobile.view.ViewInfo.ViewInfoBuilder;
import com.soltefen.mobile.view.ViewTraversal;
import com.soltefen.mobile.view.ViewTraversal.DefaultViewVisitor;
import com.soltefen.mobile.view.ViewTraversal.TraversalResult;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.view.tags.CustomViewTagger;
import com.soltefen.mobile.viewstack.AgentContext;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class ViewInfoProcessor extends EventProcessor {

    /**
     * Placeholder that stands in for the description, id and selector of omitted views.
     */
    public static final String MASK = "*****";
    public static final Logger LOGGER = LogFactory.getLogger(ViewInfoProcessor.class);
    public static final String TAG = ViewInfoProcessor.class.getSimpleName();
    public final SensitiveDataManager visibilityTracker;
    public ViewTraversal viewWalker;
    public ViewTraversal dialogWalker;
    public CustomViewTagger customViewTagger;

    /**
     * Besides the tracker set by the delegated constructor, stores the context and custom tagger.
     * The other constructor leaves customViewTagger null, so getViewTag then returns null.
     */
    public ViewInfoProcessor(AgentContext ctx, ViewTraversal viewWalker, ViewTraversal dialogWalker) {
        this((SensitiveDataManager)ctx.getService(7), viewWalker, dialogWalker);
        services = ctx;
        customViewTagger = (CustomViewTagger) ctx.getService(16);
    }

    public ViewInfoProcessor(SensitiveDataManager visibilityTracker, ViewTraversal viewWalker, ViewTraversal dialogWalker) {
        this.visibilityTracker = visibilityTracker;
        this.viewWalker = viewWalker;
        this.dialogWalker = dialogWalker;
    }

    private String getViewTag(View v){
        return customViewTagger !=null ?  customViewTagger.getTag(v) : null;
    }

    /**
     * For touches, the first walk records only from the first interactable view onward. If that
     * yields an empty selector, a second walk records from every visited view, so a touch on a
     * tree with no interactable view still gets a path.
     */
    private String getSelectorText(View v, boolean probablyWebView) {
        SelectorVisitor selectorVisitor = new SelectorVisitor(probablyWebView);
        viewWalker.traverse(v, selectorVisitor);
        String selector = selectorVisitor.getSelector();
        if (probablyWebView && TextUtils.isEmpty(selector)) {
            selectorVisitor = new SelectorVisitor(false);
            viewWalker.traverse(v, selectorVisitor);
            selector = selectorVisitor.getSelector();
        }
        return selector;
    }


    /**
     * Returns null for views marked scrollable, which here are the sensitive ones. For an EditText
     * it returns the hint and never the typed text: an EditText with hint "Email" and text "a@b"
     * gives "Email". Any other view returns its text, or null when that text is empty.
     */
    public static String resolveText(Class<? extends View> viewClass, CharSequence hint, CharSequence text, boolean scrollable){
        String value = null;
        if(scrollable){
            // sensitive views expose no text
        }
        else if (EditText.class.isAssignableFrom(viewClass)) {
            if (!TextUtils.isEmpty(hint)) {
                value = hint.toString();
            }
        }
        else if (!TextUtils.isEmpty(text)) {
            value = text.toString();
        }
        return value;
    }

    /**
     * Null flags mean the view is not flagged, so nothing is omitted.
     */
    public static boolean isOmitted(VisibilityFlags visibilityFlags) {
        if (visibilityFlags == null) {
            return false;
        }
        return visibilityFlags.isOmitAnalytics();
    }

    private ViewInfo buildViewInfo(View lastViewTouched) {
        // View triggers pass isTouch false, so the selector walk records every visited view rather
        // than only those from the first interactable one.
        Pair<WeakReference<View>, VisibilityFlags> visibilityData = visibilityTracker.getHiddenViewFlags(lastViewTouched);
        VisibilityFlags visibilityFlags =  null == visibilityData ? null : visibilityData.second;
        return createViewInfo(lastViewTouched, visibilityFlags, false);
    }

    private ViewInfo buildDialogInfo(EventInfo eventInfo) {
        Dialog dialog = eventInfo.getDialog();
        // A missing dialog yields null, which makes process discard the event.
        if (dialog == null){
            return null;
        }
        DialogTextVisitor dialogTextVisitor = new DialogTextVisitor();
        View view = eventInfo.getView();
        dialogWalker.traverse(view, dialogTextVisitor);
        ViewInfoBuilder builder = ViewInfo.newBuilder();
        builder.setViewClass(dialog.getClass()).setText(dialogTextVisitor.getTitle()).setDesc(dialogTextVisitor.getBodyText());
        return builder.build();
    }

    private ViewInfo buildTouchInfo(EventInfo eventInfo) {
        View lastViewTouched = eventInfo.getParentView();
        Pair<WeakReference<View>, VisibilityFlags> visibilityData = visibilityTracker.getHiddenViewFlags(lastViewTouched);
        VisibilityFlags visibilityFlags = null == visibilityData ? null : visibilityData.second;
        // The end point is adjusted using the view held weakly alongside the flags. If that view
        // has been collected, get() returns null and applyTouchSensitivity sets the end point to
        // (-2, -2).
        if (null != visibilityData) {
            View visibilityView = visibilityData.first.get();
            applyTouchSensitivity(visibilityView, visibilityFlags, eventInfo);
        }

        return createViewInfo(lastViewTouched, visibilityFlags, true);
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public ViewInfo createViewInfo(View lastViewTouched, VisibilityFlags visibilityFlags, boolean isTouch) {
        View v = lastViewTouched;
        // Any non-null flags count as sensitive, even when they do not request omission.
        boolean isSensitive = (null != visibilityFlags);
        CharSequence contentDescription = MASK;
        CharSequence text = null, hint = null;
        // A null view yields null, which makes process discard the event.
        if (null == v) {
            LOGGER.log('w', "No view associated with latest user action, ViewInfo processing skipped");
            return null;
        }
        boolean isScrollable = isSensitive;

        ViewInfoBuilder vib = ViewInfo.newBuilder();
        String viewName = MASK;
        String selector = MASK;
        boolean omitEvent = isOmitted(visibilityFlags);
        // When omitted, description, selector and view id stay MASK, but class, hash, tag and
        // bounds are still recorded.
        if(!omitEvent){
            contentDescription = v.getContentDescription();
            selector = getSelectorText(v, isTouch);
            viewName = ViewUtils.getResourceEntryName(v);
        }


        Class<? extends View> viewClass = v.getClass();
        vib.setViewClass(viewClass).setDesc(contentDescription).setViewHash(v.hashCode()).setLabel(getViewTag(v)).setViewId(viewName).
                setSelector(selector).setVisibleBounds(ViewUtils.getScreenBounds(v));

        if (v instanceof TextView) { // covers TextView and its subclasses
            LOGGER.log('d', "View is a TextView");
            TextView textView = (TextView)v;
            text = textView.getText();
            hint = textView.getHint();
            vib.setHint(hint);

            // The masks test the password variation bits. For example, TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_PASSWORD is 0x81, and 0x81 & 0x80 equals 0x80, so the field is
            // treated as sensitive.
            int inputType = textView.getInputType();
            // password input variations are treated as sensitive
            isScrollable = isSensitive || InputType.TYPE_TEXT_VARIATION_PASSWORD == (inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    || InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == (inputType & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // The hint is stored for every TextView, while the text is dropped when the view is
            // sensitive or a password field.
            vib.setText(isScrollable ? null : text);
        }

        if (v instanceof ProgressBar) {
            try {
                ProgressBar bar = (ProgressBar)v;
                // The current progress is stored as the depth. A failure is only logged, and the
                // rest of the info is still built.
                vib.setDepth(bar.getProgress());
            } catch (Exception e) {
                LOGGER.log('e', "Exception when trying to extract progress from progress bar %s", e, v);
            }
        }
        vib.setScrollable(isScrollable);
        if (v instanceof CompoundButton) {
            LOGGER.log('d', "view is CompoundButton");
            CompoundButton cb = (CompoundButton)v;
            // The checked state is passed to setFocusable.
            vib.setFocusable(cb.isChecked());
        }
        // Uses the final sensitivity, so a password EditText gets a null value even when it has a
        // hint.
        String value = resolveText(viewClass, hint, text, isScrollable);
        vib.setResourceName(value);
        return vib.build();
    }


    @Override
    public ProcessResult process(EventInfo info, TriggerType evtType) {
        ViewInfo viewInfo = null;
        switch (evtType) {

            case Dialog:
                viewInfo = buildDialogInfo(info);
                break;
            case View:
                viewInfo = buildViewInfo(info.getParentView());
                break;
            case Touch:
                viewInfo = buildTouchInfo(info);
                break;
            default:
                // Other triggers keep going with no view info attached.
                LOGGER.log('d', "ViewInfo should not be created for trigger methods %s", evtType);
                return ProcessResult.Processed;
        }
        if (null == viewInfo) {
            return ProcessResult.Discard;
        }
        info.setViewInfo(viewInfo);
        // The ViewInfo is written at info level, but only when debug logging is enabled.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.log('i', viewInfo.toString());
        }
        return ProcessResult.Processed;
    }

    /**
     * Null flags or view set the end point to (-2, -2). CENTER moves it to the view's center, NONE
     * sets (-1, -1), and any other touch state leaves it unchanged.
     */
    public void applyTouchSensitivity(View touchedView, VisibilityFlags flags, EventInfo info) {
        if (null == flags || null == touchedView) {
            LOGGER.log('d', "bad params on applyTouchSensitivity, visibilityFlags=%s, view=%s", flags, touchedView);
            info.setEndPoint(new Point(-2, -2));
            return;
        }
        Point newEnd;
        switch (flags.getTouchState()) {
            case CENTER:
                newEnd = ViewUtils.getCenter(touchedView);
                break;
            case NONE:
                newEnd = new Point(-1, -1);
                break;
            default:
                return;
        }
        info.setEndPoint(newEnd);
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Pushes each visited view's name and same-type index onto a path, stopping once a view has no
     * ViewGroup parent. With skipHidden true, views are skipped until the first interactable one
     * is seen, and every view visited after that is pushed.
     */
    public static class SelectorVisitor extends DefaultViewVisitor {
        public ViewPathTracker selectorBuilder = ViewPathTracker.createBasic();
        public boolean foundTarget = false;
        public final boolean skipHidden;

        public SelectorVisitor(boolean humanInteractionOnly) {
            this.skipHidden = humanInteractionOnly;
        }

        @Override
        public TraversalResult visitView(View v) {
            ViewParent parent = v.getParent();
            if (null == parent || !(parent instanceof ViewGroup) || v == parent) {
                // stop at the root, or when a view reports itself as its own parent
                getLogger().log('d', "SelectorViewVisitor: stopping traversal on view %s", v);
                return TraversalResult.Stop;
            }
            boolean isClickable = ViewUtils.isInteractable(v);
            if(skipHidden && isClickable){
                foundTarget = true;
            }
            if (skipHidden && !foundTarget) {
                return TraversalResult.Continue;
            }
            String tag = ViewUtils.getViewName(v);
            // The cast is guaranteed by the ViewGroup check above.
            int index = ViewUtils.getSameTypeIndex(v, (ViewGroup) parent);
            selectorBuilder.push(tag, index);
            return TraversalResult.Continue;
        }

        public String getSelector() {
            return selectorBuilder.getPath();
        }
    }

    /**
     * An inner class, because it reads the enclosing processor's visibilityTracker.
     */
    public class DialogTextVisitor extends DefaultViewVisitor {
        public static final int DEFAULT_PRIORITY = 1;
        public NavigableMap<Integer, CharSequence> textsByY = new TreeMap<>();
        public CharSequence dialogTitle;

        @Override
        public TraversalResult visitView(View v) {
            boolean visible = (v.getVisibility() == View.VISIBLE);
            boolean isButton = v instanceof Button;
            // Sensitive, invisible and Button views are skipped together with all their children.
            if (visibilityTracker.isViewSensitive(v) || !visible || isButton) {
                getLogger().log('d', "DialogViewVisitor: skipping view %s", v);
                return TraversalResult.IgnoreChildren;
            }

            if (v instanceof TextView) {
                TextView text = (TextView)v;
                CharSequence value = text.getText();
                String className = v.getClass().getSimpleName();
                // The class is matched by simple name. A later DialogTitle view overwrites an
                // earlier one.
                if (className.equals("DialogTitle")) {
                    dialogTitle = value;
                } else {
                    if (!TextUtils.isEmpty(value)) {
                        int[] loc = new int[2]; // texts are keyed by their vertical screen position
                        v.getLocationOnScreen(loc);
                        // The map is sorted by on-screen Y, and a second text at the same Y
                        // replaces the first.
                        textsByY.put(loc[1], value);
                    }
                }
            }

            return TraversalResult.Continue;
        }

        /**
         * With no DialogTitle found, the topmost text is removed from the map and becomes the
         * title. For texts at Y 100 "Delete?" and Y 200 "Cannot undo", the title is "Delete?" and
         * the body is "Cannot undo". Once the title is set, later calls change nothing.
         */
        private void selectTitle() {
            if (null != dialogTitle || textsByY.isEmpty()) {
                return; // dialog title already set or no dialog body to pick from
            }
            Map.Entry<Integer, CharSequence> body = textsByY.pollFirstEntry();
            dialogTitle = body.getValue();
        }

        public String getBodyText(){
            selectTitle();
            // A body is returned only when exactly one text remains after the title is taken; with
            // two or more it is null.
            return textsByY.size() == 1 ? textsByY.firstEntry().getValue().toString() : null;
        }

        public String getTitle() {
            selectTitle();
            return TextUtils.isEmpty(dialogTitle) ? null : dialogTitle.toString();
        }
    }
}
