/*
 * Finds the view a touch event landed on and records it as the event's parent view. process picks
 * a visitor by gesture category and walks the decor view with it. The visitor pushes candidate
 * views into the shared TargetHolder, and after the walk the last view pushed is taken as the
 * target and the holder is reset. Taps, long presses and zooms use AreaHitFinder on the start
 * point, while swipes and scrolls use PointHitFinder, which needs both the start and end points
 * inside a view. A missing target throws, and a target the hybrid helper rejects discards the
 * event.
 */
package com.soltefen.mobile.capture.processing;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.soltefen.mobile.HybridModeHelper;
import com.soltefen.mobile.errors.RecordingCheckedException;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.touch.TouchEventInfo;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewTraversal;
import com.soltefen.mobile.view.tags.CustomViewTagger;

import java.lang.ref.WeakReference;

import static com.soltefen.mobile.view.ViewUtils.getResourceEntryName;
import static com.soltefen.mobile.view.ViewUtils.getScreenBounds;
import static com.soltefen.mobile.view.ViewUtils.isNonAndroidView;
import static com.soltefen.mobile.view.ViewUtils.isScrollable;

/**
 * Searches the view tree for the touched view.
 */
public class TouchTargetResolver extends EventProcessor {

    public static final String TAG = TouchTargetResolver.class.getSimpleName();
    public static final Logger LOG = LogFactory.getLogger(TouchTargetResolver.class);
    /**
     * Number of recorded targets after which PointHitFinder stops; the second recorded view
     * becomes the target.
     */
    public static final int DEFAULT_DEPTH = 2;

    /**
     * Decides whether a view belongs to a given layout class; the constructor's default accepts
     * only an exact class match.
     */
    public interface ViewFilter {
        boolean matches(View view, Class<? extends ViewGroup> mFamily);
    }

    /**
     * Keeps only the most recently pushed view plus a count of pushes; each push overwrites the
     * previous view, so the last match in traversal order wins.
     */
    public class TargetHolder {
        public View currentView;
        public int visitCount = 0;

        public int getVisitCount() {
            return visitCount;
        }

        public void push(View view) {
            currentView = view;
            ++visitCount;
        }

        public boolean isEmpty() {
            return currentView == null;
        }

        public View peek() {
            return currentView;
        }

        /**
         * Returns the target and resets both fields, so the next event starts with an empty holder
         * and a zero count.
         */
        public View pop() {
            final View v = currentView;
            currentView = null;
            visitCount = 0;
            return v;
        }
    }

    /**
     * Hit test for two-point gestures: a view counts only if it is visible and its screen bounds
     * hold both the start point (x, y) and the end point (itemX, itemY).
     */
    public class PointHitFinder extends ViewTraversal.DefaultViewVisitor {

        public float x;
        public float y;
        public float itemX;
        public float itemY;

        public int depth;
        public Rect lastBounds = new Rect();

        public PointHitFinder(float x, float y, float itemX, float itemY, int depth) {
            this.x = x;
            this.y = y;
            this.itemX = itemX;
            this.itemY = itemY;
            this.depth = depth;
        }

        @Override
        public ViewTraversal.TraversalResult visitView(View view) {
            if (null == view) {
                return ViewTraversal.TraversalResult.Stop;
            }

            boolean isVisible = view.getVisibility() == View.VISIBLE;
            lastBounds = getScreenBounds(view);
            // Coordinates are truncated to int before the test, so 10.9 is checked as 10.
            boolean doesContainPoint = isVisible && lastBounds.contains((int) x, (int) y) && lastBounds.contains((int) itemX, (int) itemY);

            if (doesContainPoint) {

                // A WebView ends the search at once, so its inner views are not walked.
                if (view instanceof WebView) {
                    targetHolder.push(view);
                    return ViewTraversal.TraversalResult.Stop;
                }

                // plain layout containers are not recorded as targets
                if ((view instanceof ViewGroup &&
                        !viewFilter.matches(view, FrameLayout.class) &&
                        !viewFilter.matches(view, LinearLayout.class) &&
                        !viewFilter.matches(view, RelativeLayout.class)) ||
                        isNonAndroidView(view)) {
                    // Exact FrameLayout, LinearLayout and RelativeLayout instances are traversed
                    // but not recorded; subclasses of them, other ViewGroups and non-Android views
                    // are recorded, and plain Android leaf views such as TextView never are.
                    targetHolder.push(view);
                }

                // With DEFAULT_DEPTH 2, the walk stops at the second recorded view, which pop then
                // returns.
                return (targetHolder.getVisitCount() >= depth) ? ViewTraversal.TraversalResult.Stop :
                        ViewTraversal.TraversalResult.Continue;
            }


            // A view that misses the points stops the whole walk if its visible rect extends
            // outside the current target's, or if the depth is reached; otherwise only its subtree
            // is skipped.
            return isOutsideVisibleArea(view) || targetHolder.getVisitCount() >= depth ?
                    ViewTraversal.TraversalResult.Stop : ViewTraversal.TraversalResult.IgnoreChildren;
        }
    }

    /**
     * Hit test for single-point gestures; targetBounds holds the screen bounds of the view passed
     * in, the decor view, and serves as the size reference for leaf views.
     */
    public class AreaHitFinder extends ViewTraversal.DefaultViewVisitor {

        public float x;
        public float y;
        public Rect lastBounds = new Rect();
        public Rect targetBounds;
        public WeakReference<View> scrollableRef;

        public AreaHitFinder(float x, float y, View view) {
            this.x = x;
            this.y = y;
            this.targetBounds = getScreenBounds(view);
        }

        /**
         * Called with the decor bounds first and the visited view second; true when the view is
         * taller and wider than half the decor, so for a 1080x1920 decor a 600x1000 view gives
         * true (960 < 1000, 540 < 600) and a 200x100 button gives false; halves use integer
         * division.
         */
        private boolean isSizeCompatible(Rect parentBounds, Rect targetBounds) {
            boolean parentSizeBig = ((parentBounds.bottom - parentBounds.top) / 2) < (targetBounds.bottom - targetBounds.top);
            boolean parentWidthBig = ((parentBounds.right - parentBounds.left) / 2) < (targetBounds.right - targetBounds.left);
            if (parentSizeBig && parentWidthBig) {
                return true;
            }

            return false;
        }

        /**
         * True for a clickable view with a non-empty resource entry name; the view's text is not
         * read.
         */
        private boolean isClickableWithText(View view) {
            String name = getResourceEntryName(view);
            return view.isClickable() && !TextUtils.isEmpty(name);
        }

        @Override
        public ViewTraversal.TraversalResult visitView(View view) {
            if (null == view) {
                return ViewTraversal.TraversalResult.Stop;
            }

            boolean isVisible = view.getVisibility() == View.VISIBLE;
            lastBounds = getScreenBounds(view);
            boolean doesContainPoint = isVisible && lastBounds.contains((int) x, (int) y);

            if (doesContainPoint) {

                // Only the first scrollable container that holds the point is kept; the weak
                // reference lets the view be garbage-collected while the event still holds it.
                if (scrollableRef == null && view instanceof ViewGroup && (view instanceof ScrollView || isScrollable((ViewGroup) view))) {
                    scrollableRef = new WeakReference<>(view);
                }

                // A tagged view wins outright and ends the walk, even if deeper views also hold
                // the point.
                if (customViewTagger.hasTag(view)) {
                    targetHolder.push(view);
                    return ViewTraversal.TraversalResult.Stop;
                }

                // Containers keep the walk going into their children, so a deeper match pushed
                // later replaces a recorded clickable container.
                if (view instanceof ViewGroup) {
                    if (view instanceof WebView) {
                        targetHolder.push(view);
                        return ViewTraversal.TraversalResult.Stop;
                    } else if (isClickableWithText(view)) {
                        targetHolder.push(view);
                    }

                    return ViewTraversal.TraversalResult.Continue;
                }

                // Every leaf holding the point is pushed; a leaf covering more than half the decor
                // in both directions, like a full-screen background, lets the walk continue so a
                // later leaf can replace it, while a smaller leaf ends it.
                targetHolder.push(view);
                return isSizeCompatible(targetBounds, lastBounds) ?
                        ViewTraversal.TraversalResult.Continue :
                        ViewTraversal.TraversalResult.Stop;
            }

            // A view that misses the point has its subtree skipped.
            return ViewTraversal.TraversalResult.IgnoreChildren;
        }
    }

    /**
     * One holder per resolver, shared by whichever visitor runs; the pop after each traversal
     * resets it.
     */
    public final TargetHolder targetHolder = new TargetHolder();
    public final ViewTraversal viewTraverser;
    public final CustomViewTagger customViewTagger;

    public ViewFilter viewFilter;
    public HybridModeHelper hybridModeHelper;

    /**
     * @param viewTraverser traversal scheme
     */
    public TouchTargetResolver(HybridModeHelper hybridModeHelper, ViewTraversal viewTraverser, CustomViewTagger customViewTagger) {
        this.hybridModeHelper = hybridModeHelper;
        this.viewTraverser = viewTraverser;
        this.customViewTagger = customViewTagger;
        // A subclass of LinearLayout therefore does not count as a plain layout and can be
        // recorded as a target.
        this.viewFilter = new TouchTargetResolver.ViewFilter() {
            @Override
            public boolean matches(View view, Class<? extends ViewGroup> family) {
                // exact class match, subclasses do not count
                return family == view.getClass();
            }
        };
    }

    /**
     * Walks from the decor view, then pops the holder, which yields null when nothing was pushed.
     */
    private View traverse(View decor, ViewTraversal.ViewVisitor visitor) {
        viewTraverser.traverse(decor, visitor);
        return targetHolder.pop();
    }

    private ViewTraversal.ViewVisitor createVisitor(EventInfo eventInfo, View decorView) {
        EventType interactionType = eventInfo.getCategory();
        TouchEventInfo startPoint = eventInfo.getPrimaryTarget();
        TouchEventInfo endPoint = eventInfo.getSecondaryTarget();
        ViewTraversal.DefaultViewVisitor visitor = null;

        // Categories other than these six leave the visitor null.
        switch (interactionType) {
            case Tap:
            case LongPress:
            case ZoomOut:
            case ZoomIn:
                visitor = new AreaHitFinder(startPoint.getRawX(), startPoint.getRawY(), decorView);
                break;
            case Swipe:
            case Scroll:
                // Swipe and Scroll also read the secondary target's coordinates, so both touch
                // points must be present.
                visitor = new PointHitFinder(startPoint.getRawX(), startPoint.getRawY(), endPoint.getRawX(), endPoint.getRawY(), DEFAULT_DEPTH);
                break;
        }

        return visitor;
    }

    /**
     * False when nothing is held yet or when the held view has no visible part;
     * getGlobalVisibleRect reports false for a view that is fully clipped.
     */
    private boolean isOutsideVisibleArea(View view) {
        if (!targetHolder.isEmpty()) {
            Rect parentRect = new Rect();
            boolean isParentVisible = targetHolder.peek().getGlobalVisibleRect(parentRect);
            if (isParentVisible) {
                Rect targetRect = new Rect();
                boolean isTargetGlobalVisible = view.getGlobalVisibleRect(targetRect);
                return isTargetGlobalVisible && !parentRect.contains(targetRect);
            }
        }
        return false;
    }

    /**
     * @param event The event containing required parameters.
     * @return Discard when the hybrid mode helper rejects the target view, Processed otherwise.
     */
    @Override
    public ProcessResult process(EventInfo event, TriggerType triggerMethod) throws RecordingCheckedException {

        // Only touch-triggered events are resolved; others pass on as Processed.
        if (TriggerType.Touch != triggerMethod) {
            LOG.log('d', "Event does not have view skipping");
            return ProcessResult.Processed;
        }

        final View decorView = event.getView();
        ViewTraversal.ViewVisitor visitor = createVisitor(event, decorView);
        View target = traverse(decorView, visitor);

        // When no candidate is found, processing ends with a checked exception rather than a
        // Discard result.
        if (target == null) {
            throw new RecordingCheckedException(String.format("No view associated with last event %s", event));
        }

        if (LOG.isDebugEnabled()) {
            LOG.log('i', "User clicked on  %s", target.getClass().getSimpleName());
        }
        event.setParentView(target);

        // Only AreaHitFinder tracks a scrollable container, and its reference stays null when no
        // scrollable view held the point.
        if (visitor instanceof AreaHitFinder) {
            event.setViewRef(((AreaHitFinder) visitor).scrollableRef);
        }

        // Checked after the parent view is set, so a discarded event still carries its target.
        if (hybridModeHelper.shouldDiscard(target)) {
            LOG.log('i', "Discard event in hybrid mode event=%s triggerMethod=%s", event, triggerMethod);
            return ProcessResult.Discard;
        }

        return ProcessResult.Processed;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
