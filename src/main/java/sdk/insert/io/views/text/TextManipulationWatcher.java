/*
 * Watches plain TextViews (not CheckBox or EditText) and, when a view's text changes to one of the
 * strings the events manager lists for the top activity, runs the first insert of a matching
 * manipulation event to replace that text. Applied text is cached in a static map under an
 * "activity:viewName" key, so a later change to the same key can be served straight from the
 * cache. A per-view history of the original and applied texts is kept for getCachedTexts. An
 * inProgress flag stops the watcher from reacting to its own edits, and work for a detached view
 * waits until the view is attached.
 */
package sdk.insert.io.views.text;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.insert.io.actions.AppTweakInsert;
import sdk.insert.io.actions.InsertAction;
import sdk.insert.io.actions.InsertContentDescriptionManager;
import sdk.insert.io.actions.InsertsManager;
import sdk.insert.io.events.EventsManager;
import sdk.insert.io.events.IdentificationData;
import sdk.insert.io.events.InsertEvent;
import sdk.insert.io.storage.cache.ViewCache;
import sdk.insert.io.identification.IdentificationDataFactory;
import sdk.insert.io.listeners.ActivityTracker;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.responses.TriggerModel;
import sdk.insert.io.utilities.ViewNameUtils;

import org.apache.commons.lang3.tuple.Pair;

public final class TextManipulationWatcher implements TextWatcher {

    /**
     * Per-view record: the left side is the activity name; the right side lists the text shown
     * before the first insert, then each applied text. getCachedTexts reads it only while that
     * activity is still on top.
     */
    private static ViewCache<TextView, Pair<String, List<String>>> textsByView = new ViewCache<>();
    /**
     * Static and shared by all watchers: maps keys from buildCacheKey to the last applied text, so
     * applyInsert can restore it without another insert lookup.
     */
    private static ConcurrentHashMap<String, String> appliedTextCache = new ConcurrentHashMap<>(11);

    /**
     * Weak, so registering this watcher on the view does not keep the view alive; callbacks return
     * early once it is cleared.
     */
    private final WeakReference<TextView> viewRef;
    private AtomicBoolean manipulated = new AtomicBoolean(false);
    /**
     * True while applyInsert runs, so callbacks ignore text changes made by the insert itself, and
     * a nested applyInsert returns false.
     */
    private AtomicBoolean inProgress = new AtomicBoolean(false);

    private String initialText = null;
    /**
     * Callbacks skip text equal to this, so the text an insert just set does not start another
     * application.
     */
    private String lastAppliedText = null;
    /**
     * Holds the one pending attach listener; a new deferral removes it before registering its
     * replacement.
     */
    private View.OnAttachStateChangeListener pendingAttachListener = null;

    public TextManipulationWatcher(TextView textView) {
        viewRef = new WeakReference<>(textView);
    }

    /**
     * Expects exactly one colon in the input and returns null otherwise. It scans every entry and
     * compares both halves, so lookup time grows with the cache size. Example: "Main:title" splits
     * into "Main" and "title" and matches a cached key "Main:title".
     */
    private static String findCachedText(String combi) {
        String activityName;
        String viewName;

        // Split the input string by ":" to get the activity name and view name
        String[] parts = combi.split(":");
        if (parts.length == 2) {
            activityName = parts[0];
            viewName = parts[1];
        } else {
            return null;
        }

        for (Map.Entry<String, String> entry : appliedTextCache.entrySet()) {
            String key = entry.getKey();
            String[] keyParts = key.split(":");
            String cachedActivityName = keyParts[0];
            String cachedViewName = keyParts[1];

            // Check if the cached activityName and viewName match the input values
            if (activityName.equals(cachedActivityName) && cachedViewName.equals(viewName)) {
                return entry.getValue();
            }
        }

        // If no matching combination is found in the cache, return null
        return null;
    }

    /**
     * Returns the history only when the view was recorded under the current top activity.
     * Otherwise, including when there is no top activity, it returns null.
     */
    public static List<String> getCachedTexts(TextView textView) {
        String topActivity = ActivityTracker.getInstance().getTopActivityName();
        if (textsByView != null && topActivity != null && textsByView.containsKey(textView) && textsByView.get(textView).getLeft().equals(topActivity))
            return textsByView.get(textView).getRight();

        return null;
    }

    /**
     * True when the content description is non-empty and ends with four spaces, a modification set
     * exists, and the current text is not in it. onTextChanged then clears the view's background
     * to transparent.
     */
    private boolean hasUnmatchedMarker(TextView textView, HashSet<String> textModificationStrings) {
        return (
                !TextUtils.isEmpty(textView.getContentDescription()) &&
                        (textView.getContentDescription().toString().endsWith("    ")) &&
                        textModificationStrings != null &&
                        !textModificationStrings.contains(textView.getText().toString())
        );
    }

    /**
     * Tries the cached text first. Otherwise it asks the events manager for manipulation events
     * matching the view's identification data and runs the first insert of the first event that
     * has any. Returns true when text was applied. With a null editable, nothing is written
     * through an editable, but the insert still runs and both caches still update.
     */
    private boolean applyInsert(String topActivity, TextView textView, Editable editable) {

        try {

            // getAndSet claims the flag atomically; if it was already set, another application is
            // under way, so this one gives up.
            if (inProgress.getAndSet(true))
                return false;

            boolean applied = false;
            // Captured before any change, so the history's first element is the text shown before
            // the insert.
            String initText = textView.getText().toString();

            String pair = buildCacheKey(textView);
            String cachedText = findCachedText(pair);
            // Cache hit: the listener is removed around the clear and append so this edit does not
            // re-enter the watcher's callbacks, then added back. The events manager is not
            // consulted.
            if (editable != null && cachedText != null) {

                textView.removeTextChangedListener(this);
                editable.clear();
                editable.append(cachedText);
                textView.addTextChangedListener(this);
                applied = true;
                return applied;
            }

            IdentificationData identificationData = IdentificationDataFactory.fromView(textView);
            List<InsertEvent> manipulationEvents = null;
            if (EventsManager.isInited()) {
                manipulationEvents = EventsManager.getInstance().getViewManipulationElement(topActivity, identificationData);
            }

            if (manipulationEvents != null) {
                for (InsertEvent e : manipulationEvents) {

                    List<Pair<InsertAction, TriggerModel>> inserts = InsertsManager.getInstance().getInserts(e, null);
                    if (!inserts.isEmpty()) {

                        Pair<InsertAction, TriggerModel> p = inserts.get(0);
                        InsertAction action = p.getLeft();
                        pair = buildCacheKey(textView);

                        // A result of -1 counts as failure; any other value counts as applied.
                        boolean apply_text_result = InsertsManager.getInstance().runVisualManipulationInsert(e, textView, p.getRight()) != -1;

                        if (apply_text_result) {
                            applied = true;
                            manipulated.set(true);
                            lastAppliedText = ((AppTweakInsert) action).getText();
                            if (lastAppliedText != null) {
                                // Stored under the view's key so the next matching change for this
                                // activity and view takes the cache path above.
                                appliedTextCache.put(pair, lastAppliedText);
                                if (editable != null) {
                                    textView.removeTextChangedListener(this);
                                    editable.clear();
                                    editable.append(lastAppliedText);
                                    textView.addTextChangedListener(this);
                                }
                            }

                            // An existing entry for the same activity gets the new text appended;
                            // an entry from another activity is left alone. Example: "Hello"
                            // replaced by "Hi" creates the list ["Hello", "Hi"].
                            if (textsByView != null && topActivity != null) {
                                if (textsByView.containsKey(textView)) {
                                    if (topActivity.equals(textsByView.get(textView).getLeft())) {
                                        textsByView.get(textView).getRight().add(lastAppliedText);
                                    }
                                } else {
                                    List<String> texts = new ArrayList<>();
                                    texts.add(initText);
                                    texts.add(lastAppliedText);
                                    textsByView.put(textView, Pair.of(topActivity, texts));
                                }
                            }
                        }
                        // Only the first event with inserts is handled
                        break;
                    }
                }
            }

            return applied;
        } finally {
            // Runs on every exit, including the early returns and exceptions.
            inProgress.set(false); // ensure the flag is reset
        }
    }

    /**
     * hasWatcher keeps this to at most one watcher per view as far as it can detect. Re-setting
     * the current text fires the new watcher at once, so a view already showing a trigger string
     * is handled immediately; the content description is set after that pass.
     */
    public static void watchView(TextView textView) {
        if (hasWatcher(textView))
            return;

        if (!(textView instanceof CheckBox) && !(textView instanceof EditText)) {
            TextManipulationWatcher watcher = new TextManipulationWatcher(textView);
            textView.addTextChangedListener(watcher);
            textView.setText(textView.getText());
            InsertContentDescriptionManager.getInstance().setContentDescription(textView, textView.getText().toString(), null);
        }
    }

    /**
     * Example: top activity "MainActivity" and view name "title" give "MainActivity:title". A view
     * name containing a colon never matches in findCachedText.
     */
    private static String buildCacheKey(TextView textView) {
        String activityName = ActivityTracker.getInstance().getTopActivityName();
        String viewName = ViewNameUtils.getViewName(textView);
        return activityName + ":" + viewName;
    }


    /**
     * Reads TextView's private mListeners list by reflection, looking for an instance of this
     * class. Any failure is logged or ignored and yields false, so watchView then adds a watcher.
     */
    private synchronized static boolean hasWatcher(TextView editText) {
        try {
            Field listenersField = TextView.class.getDeclaredField("mListeners");
            listenersField.setAccessible(true);
            Object value = listenersField.get(editText);
            if (value != null && value instanceof ArrayList) {
                ArrayList<?> listeners = (ArrayList<?>) value;
                for (Object listener : listeners) {
                    if (listener instanceof TextManipulationWatcher)
                        return true;
                }
            }
        } catch (IllegalAccessException e) {
            InsertLogger.e(e, e.getMessage());
        } catch (NoSuchFieldException e) {
            InsertLogger.e(e, "SDK version: " + android.os.Build.VERSION.SDK_INT);
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (initialText == null)
                initialText = s.toString();

            String textChangedString = s.toString();
            // Skips edits made during applyInsert and the echo of the text it applied.
            if (inProgress.get() || textChangedString.equals(lastAppliedText))
                return;

            final TextView textView = viewRef.get();
            if (textView == null) return;
            if (!EventsManager.isInited()) return;

            final String topActivity = ActivityTracker.getInstance().getTopActivityName();
            if (!EventsManager.getInstance().hasViewManipulationsForActivity(topActivity))
                return;

            HashSet<String> textModificationStrings = EventsManager.getInstance().getTextModificationStrings(topActivity);

            if (hasUnmatchedMarker(textView, textModificationStrings))
                textView.setBackgroundColor(Color.TRANSPARENT);

            // Only text found in the top activity's modification set goes on.
            if (textModificationStrings == null || !textModificationStrings.contains(textChangedString))
                return;

            // On API 19 and above, work for a detached view waits for attachment. The earlier
            // pending listener is removed so only the latest change is applied, and each listener
            // removes itself on detach.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !textView.isAttachedToWindow()) {
                if (pendingAttachListener != null)
                    textView.removeOnAttachStateChangeListener(pendingAttachListener);
                pendingAttachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        applyInsert(topActivity, (TextView) v, null);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                    }
                };
                textView.addOnAttachStateChangeListener(pendingAttachListener);
                return;
            }

            // Attached view, or an API level below 19: the insert is applied at once.
            applyInsert(topActivity, textView, null);
        } catch (Exception e) {
            // Exceptions are logged, not rethrown, so a failure here does not propagate out of the
            // view's text update.
            InsertLogger.e(e, e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void afterTextChanged(final Editable editable) {
        try {
            String editableStr = editable.toString();
            if (inProgress.get() || editableStr.equals(lastAppliedText))
                return;

            final TextView textView = viewRef.get();
            if (textView == null) return;
            if (!EventsManager.isInited()) return;

            final String topActivity = ActivityTracker.getInstance().getTopActivityName();

            if (!EventsManager.getInstance().hasViewManipulationsForActivity(topActivity))
                return;

            HashSet<String> textModificationStrings = EventsManager.getInstance().getTextModificationStrings(topActivity);
            if (textModificationStrings == null || !textModificationStrings.contains(editableStr))
                return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !textView.isAttachedToWindow()) {
                if (pendingAttachListener != null)
                    textView.removeOnAttachStateChangeListener(pendingAttachListener);
                pendingAttachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        applyInsert(topActivity, (TextView) v, editable);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                    }
                };
                textView.addOnAttachStateChangeListener(pendingAttachListener);
                return;
            }

            // The immediate path passes a null editable, so the text is changed only by the insert
            // run, not through this editable.
            if (!applyInsert(topActivity, textView, null))
                return;

        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }

    }
}
