/*
 * Static helpers for reading Android views: resource id and entry-name lookups, a view's position
 * among siblings of its class, on-screen and visible bounds, center points, and walks up the
 * parent chain. Visibility and interactivity checks combine the visibility flag, isShown, ancestor
 * alpha, the widget type and whether a click listener is set. The click-listener check uses the
 * platform call or a field read, depending on the API level. Several helpers return null, -1,
 * false or an empty Rect for null input instead of throwing.
 */
package com.soltefen.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltefen.mobile.diagnostics.DeviceCapabilities;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Objects;

public class ViewUtils {

    /**
     * Returned by getPlaceholderId and passed as the type argument by getResourceId.
     */
    public static final String EMPTY = "";
    public static final Logger logger = LogFactory.getLogger(ViewUtils.class);

    public static int getResourceId(Context context, String resourceEntry) {
        return getResourceIdOfType(context, EMPTY, resourceEntry);
    }

    /**
     * Resolves a resource name inside the app's own package; a null context throws
     * NullPointerException with the given message.
     */
    public static int getResourceIdOfType(Context context, String type, String resourceEntryName) {
        Objects.requireNonNull(context, "Context must be non null");
        final int resourceId = context.getResources().getIdentifier(resourceEntryName, type, context.getPackageName());
        // getIdentifier yields 0 when no such resource exists; that is mapped to -1, so callers
        // test for a negative value.
        return resourceId > 0 ? resourceId : -1;
    }

    /**
     * Counts siblings of exactly the same class, not subclasses, that come before view in parent.
     * Example: children TextView, Button, TextView(view) give 1. If view is not a child of parent,
     * the loop runs to the end and returns the count of all same-class children.
     */
    public static int getSameTypeIndex(View view, ViewGroup parent) {
        int sameTypeIndex = 0;
        for (int index = 0; index < parent.getChildCount(); ++index) {
            View currentView = parent.getChildAt(index);
            // Stop at the view itself, so only earlier siblings are counted.
            if (currentView.equals(view)) {
                break;
            }
            if (currentView.getClass().equals(view.getClass())) {
                ++sameTypeIndex;
            }
        }
        return sameTypeIndex;
    }

    /**
     * Returns -1 when the parent is not a ViewGroup, as for a window's top view.
     */
    public static int getSameTypeIndex(View view, ViewParent parent) {
        if (parent instanceof ViewGroup) {
            return getSameTypeIndex(view, (ViewGroup) parent);
        }
        return -1;
    }


    /**
     * A null rect gives null.
     */
    public static Point getTopLeft(final Rect target) {
        return target != null ? new Point(target.left, target.top) : null;
    }


    /**
     * Goes from the window's decor view to its root; a null window or decor view yields null.
     */
    public static View getRootView(Window window) {
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        return decorView != null ? decorView.getRootView() : null;
    }

    /**
     * Only TextView and its subclasses yield text; any other object, or a null text, gives null.
     */
    public static String getTextOf(Object target) {
        CharSequence text = target instanceof TextView ? ((TextView) target).getText() : null;
        return text != null ? text.toString() : null;
    }

    /**
     * Fills screenBounds with the view's on-screen position and size. Example: location (10, 20),
     * width 100 and height 50 give left 10, top 20, right 110, bottom 70. Null arguments leave
     * screenBounds unchanged.
     */
    public static void fillScreenBounds(View target, Rect screenBounds) {
        if (target == null || screenBounds == null) {
            return;
        }
        final int[] location = new int[2];
        target.getLocationOnScreen(location);
        final int height = target.getHeight();
        final int width = target.getWidth();
        screenBounds.set(location[0], location[1], location[0] + width, location[1] + height);
    }

    /**
     * Treats a dialog as custom when its class name does not start with "android.", so app
     * subclasses of platform dialogs count as custom; target must be non-null.
     */
    public static boolean isCustomDialog(Dialog target) {
        return !target.getClass().getName().startsWith("android.");
    }

    /**
     * Returns the part of the view that is visible on screen; a null view gives an empty Rect.
     */
    public static Rect getGlobalVisibleBounds(View target) {
        if (target != null) {
            final Rect visibileRect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible, and the full
            // on-screen bounds are used instead.
            if (!target.getGlobalVisibleRect(visibileRect)) {
                fillScreenBounds(target, visibileRect);
            }
            return visibileRect;
        } else {
            return new Rect();
        }
    }

    /**
     * Used below API 15: reads View's listener-info object, then its click-listener field, through
     * DeviceCapabilities.getFieldValue by class and field name. Any Throwable is logged and
     * reported as false.
     */
    public static boolean hasOnClickListenerLegacy(View view) {
        try {
            Object info = DeviceCapabilities.getInstance().getFieldValue(view, "android.view.View", "mListenerInfo");
            Object clickListener = DeviceCapabilities.getInstance().getFieldValue(info, "android.view.View$ListenerInfo", "mOnClickListener");
            return clickListener != null;
        } catch (Throwable e) {
            logger.log('e', "Reflection error when trying to find hasOnClickListeners", e);
        }
        return false;
    }

    /**
     * True for AdapterView subclasses, or for groups that DeviceCapabilities reports as instances
     * of either class named by string.
     */
    public static boolean isScrollable(ViewGroup viewGroup) {
        boolean isAdapter = viewGroup instanceof AdapterView;
        boolean isAndroidScrollable = DeviceCapabilities.getInstance().isInstanceOf("androidx.core.view.ScrollingView", viewGroup);
        boolean isAndroidRecycleView = DeviceCapabilities.getInstance().isInstanceOf("android.support.v7.widget.RecyclerView", viewGroup);
        return isAdapter || isAndroidScrollable || isAndroidRecycleView;
    }

    /**
     * flattenToString gives the edges as left, top, right, bottom, for example "10 20 110 70";
     * rect must be non-null.
     */
    public static String rectToString(Rect rect) {
        return rect.flattenToString();
    }


    public static boolean isViewGroup(Object candidate) {
        return candidate instanceof ViewGroup;
    }

    /**
     * Null when view is null or its parent is not a ViewGroup.
     */
    public static ViewGroup getParentGroup(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            return ((ViewGroup) view.getParent());
        }
        return null;
    }

    /**
     * Matches "android." anywhere in the class name, unlike isCustomDialog, which checks only the
     * prefix; a name such as androidx.appcompat.widget.AppCompatButton does not match. target must
     * be non-null.
     */
    public static boolean isNonAndroid(Object target) {
        return !target.getClass().getName().contains("android.");
    }

    /**
     * Prefers the id's resource entry name and falls back to the simple class name when the view
     * has no resolvable id.
     */
    public static String getViewName(final View view) {
        String name = getResourceEntryName(view);
        return TextUtils.isEmpty(name) ? view.getClass().getSimpleName() : name;
    }

    /**
     * Climbs through ViewGroup parents and returns the highest View reached; a view with no
     * ViewGroup parent is its own root, and null input returns null.
     */
    public static View getRootAncestor(View view) {
        View next = view;
        View root = null;
        while (next != null) {
            root = next;
            ViewGroup parentGroup = getParentGroup(next);
            next = parentGroup instanceof View ? (View) parentGroup : null;
        }
        return root;
    }

    /**
     * Center in screen coordinates; integer division drops the half, so width 101 at x 0 gives x
     * 50. A null view gives null.
     */
    public static Point getCenter(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0] + (view.getWidth() / 2);
            int y = location[1] + (view.getHeight() / 2);
            return new Point(x, y);
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null view; returns null when the view has no id, no context, or an id with no
     * resource entry (NotFoundException).
     */
    public static String getResourceEntryName(final View view) {
        if (view.getId() != View.NO_ID && view.getContext() != null) {
            try {
                String resourceFullName = view.getContext().getResources().getResourceName(view.getId());
                String[] segments = resourceFullName.split("/"); // "package:type/entry" -> keep the entry after the slash
                // A name with no slash or with more than one yields null.
                return segments.length == 2 ? segments[1] : null;
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike getGlobalVisibleBounds, returns the whole on-screen rectangle without clipping; a
     * null view gives an empty Rect.
     */
    public static Rect getScreenBounds(View view) {
        Rect bounds = new Rect();
        if (view != null) {
            fillScreenBounds(view, bounds);
        }
        return bounds;
    }

    /**
     * From API 15 the platform method is used; older versions fall back to the field read in
     * hasOnClickListenerLegacy.
     */
    public static boolean hasOnClickListeners(View view) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return view.hasOnClickListeners();
        }
        return hasOnClickListenerLegacy(view);
    }

    /**
     * Only alpha is checked here, not visibility flags. A chain that ends in a null parent means
     * the view is detached, so it is reported hidden. Reaching a non-View parent means the walk
     * got to the window's top view with no transparent view on the way, so it is visible.
     */
    public static boolean isVisibleInHierarchy(View view) {
        View current = view;

        //A view is hidden when it or any of its ancestors has its alpha set to 0

        while (current != null) {
            if (current.getAlpha() == 0) {
                return false;
            }
            ViewParent parent = current.getParent();
            if (parent == null) {
                return false;
            }
            current = parent instanceof View ? (View) parent : null;
            if (current == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires the target itself to be VISIBLE. It is then accepted if it is one of the listed
     * widget types, has a click listener, or sits directly in a scrollable parent; the parent
     * passed to isScrollable is null when it is not a ViewGroup.
     */
    public static boolean isInteractable(View target) {
        boolean isInteractable;
        ViewParent parent = target.getParent();
        ViewGroup casted = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        boolean isButton = target instanceof Button;
        boolean isWebView = target instanceof WebView;
        boolean isEditText = target instanceof EditText;
        boolean isImageView = target instanceof ImageView;
        boolean isProgressBar = target instanceof ProgressBar;
        boolean isOnClickable = hasOnClickListeners(target);
        boolean isScrollable = isScrollable(casted);
        boolean visible = target.getVisibility() == View.VISIBLE;
        isInteractable = visible && (isButton ||
                isOnClickable ||
                isScrollable ||
                isEditText ||
                isImageView ||
                isProgressBar ||
                isWebView);
        return isInteractable;
    }

    public static boolean isNonAndroidView(View view) {
        return isNonAndroid(view);
    }

    /**
     * ImageView is accepted alongside text and checkable views.
     */
    public static boolean isTextualOrCheckable(View view) {
        return view instanceof TextView || view instanceof ImageView || view instanceof Checkable;
    }

    /**
     * Combines the view's own visibility flag, isShown (which also checks ancestors' visibility)
     * and the ancestor alpha walk; null gives false.
     */
    public static boolean isDisplayed(View target) {
        return target != null && target.getVisibility() == View.VISIBLE && target.isShown() && isVisibleInHierarchy(target);
    }

    public static String getPlaceholderId(View view) {
        return EMPTY;
    }

    /**
     * True only for an ImageView whose scale type is MATRIX.
     */
    public static boolean hasMatrixScaleType(View target) {
        if (target instanceof ImageView) {
            ImageView imageView = (ImageView) target;
            return ImageView.ScaleType.MATRIX == imageView.getScaleType();
        }
        return false;
    }
}
