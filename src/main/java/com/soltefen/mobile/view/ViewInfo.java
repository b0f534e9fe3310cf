/*
 * Carries a snapshot of one view's properties, with every field final except alpha. Instances come
 * from ViewInfoBuilder, whose build converts the CharSequence texts to Strings and maps an unset
 * hash to -1. describe and toString render two different summaries of the same data.
 */
package com.soltefen.mobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

/**
 * Metadata information about a view.
 */
public class ViewInfo {
    public final Class<?> viewClass;
    /**
     * Holds -1 when the builder's hash was 0, so a real hash of 0 cannot be told apart from none.
     */
    public final int viewHash;
    public final String viewId;
    public final String resourceName;
    public final String label;
    /**
     * Context and Resources are kept by reference and are read within this class only by their
     * getters.
     */
    public final Context context;
    public final Resources resources;

    /**
     * Held by reference, so later changes to this Rect show through.
     */
    public final Rect visibleBounds;
    /**
     * String copies of the builder's CharSequence values, or null when none was set.
     */
    public final String text;
    public final String desc;
    public final String hint;
    public final String selector;
    /**
     * The only non-final field; 1.0 unless makeTransparent set 0 or the builder's public field was
     * assigned directly.
     */
    public float alpha;
    /**
     * True unless hide was called on the builder or its public field was changed.
     */
    public final boolean shown;
    public final boolean scrollable;
    public final boolean focusable;
    public final boolean checkable;
    /**
     * Holds -1 when setDepth was never called on the builder.
     */
    public final int depth;
    public final int childIndex;
    public final int parentIndex;

    /**
     * build passes the hash third, right after viewId, unlike the field order; keep the positions
     * aligned when adding parameters.
     */
    public ViewInfo(Class<?> viewClass, String viewId, int hash, String text, String desc, String hint,
                    String resourceName, String label, Rect visibleBounds, boolean focusable, boolean scrollable,
                    boolean checkable, String selector, float alpha, boolean shown, Context context,
                    Resources resources, int depth, int childIndex, int parentIndex) {
        this.viewClass = viewClass;
        this.viewId = viewId;
        this.viewHash = hash;
        this.text = text;
        this.desc = desc;
        this.hint = hint;
        this.resourceName = resourceName;
        this.focusable = focusable;
        this.scrollable = scrollable;
        this.checkable = checkable;
        this.label = label;
        this.visibleBounds = visibleBounds;
        this.selector = selector;
        this.alpha = alpha;
        this.shown = shown;
        this.context = context;
        this.resources = resources;
        this.depth = depth;
        this.childIndex = childIndex;
        this.parentIndex = parentIndex;
    }

    /**
     * Includes only viewClass and the non-null values among id, text, desc, hint, visibleBounds
     * and selector; hash, shown, label and the flags are left out.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder("ViewInfo{");
        sb.append("viewClass=").append(viewClass);
        if (viewId != null) {
            sb.append(String.format(", id=%s", this.viewId));
        }
        if (text != null) {
            sb.append(String.format(", text=%s", this.text));
        }
        if (desc != null) {
            sb.append(String.format(", desc=%s", this.desc));
        }
        if (hint != null) {
            sb.append(String.format(", hint=%s", this.hint));
        }
        if (visibleBounds != null) {
            sb.append(String.format(", visibleBounds=%s", this.visibleBounds));
        }
        if (selector != null) {
            sb.append(String.format(", selector=%s", this.selector));
        }
        return sb.toString();
    }

    public static ViewInfoBuilder newBuilder() {
        return new ViewInfoBuilder();
    }

    public float getAlpha() {
        return alpha;
    }

    public String getDesc() {
        return desc;
    }

    public Context getContext() {
        return context;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public String getHint() {
        return hint;
    }

    public String getViewId() {
        return viewId;
    }

    public Resources getResources() {
        return resources;
    }

    public int getDepth() {
        return depth;
    }

    public String getSelector() {
        return selector;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    /**
     * @return The view's hash identifier, or -1 if none was set.
     */
    public int getViewHash() {
        return viewHash;
    }

    public Class<?> getViewClass() {
        return viewClass;
    }

    /**
     * Views bounds can be larger than the visible portion.
     * i.e. part of the view is hidden by some parent container.
     *
     * @return The view's visible bounds.
     */
    public Rect getVisibleBounds() {
        return visibleBounds;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    /**
     * Unlike describe, always prints every listed field and writes null as "null". The final
     * replace turns every '%' in the result into '-', so a text of "50%" prints as "text=50-".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ViewInfo{");
        sb.append("viewClass=").append(viewClass);
        sb.append(", id='").append(viewId).append('\'');
        sb.append(", viewHash=").append(viewHash);
        sb.append(", text=").append(text);
        sb.append(", isShown=").append(shown);
        sb.append(", desc=").append(desc);
        sb.append(", hint=").append(hint);
        sb.append("selector=").append(selector);
        sb.append('}');
        return sb.toString().replace('%','-');
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * A chaining builder whose fields are public, so values can also be set directly. Only alpha
     * (1.0), shown (true) and depth (-1) start away from Java defaults.
     */
    public static class ViewInfoBuilder {
        public Class<?> viewClass;
        public String viewId;
        public String label;
        public String resourceName;
        public Context context;
        public Resources resources;
        public Rect visibleBounds;
        public int viewHash;
        /**
         * build copies these with toString, so later edits to a mutable sequence do not reach the
         * built ViewInfo, and styling spans are dropped.
         */
        public CharSequence text;
        public CharSequence desc;
        public CharSequence hint;
        public String selector;
        public float alpha = 1.0f;
        public boolean shown = true;
        public boolean scrollable;
        public boolean focusable;
        public boolean checkable;
        public int depth = -1;
        public int childIndex;
        public int parentIndex;

        public ViewInfoBuilder() {
        }

        public ViewInfoBuilder setParentIndex(int parentIndex) {
            this.parentIndex = parentIndex;
            return this;
        }

        public ViewInfoBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ViewInfoBuilder setResources(Resources resources) {
            this.resources = resources;
            return this;
        }

        public ViewInfoBuilder setVisibleBounds(Rect visibleBounds) {
            this.visibleBounds = visibleBounds;
            return this;
        }

        public ViewInfoBuilder setDesc(CharSequence desc) {
            this.desc = desc;
            return this;
        }

        public ViewInfoBuilder setViewClass(Class<?> viewClass) {
            this.viewClass = viewClass;
            return this;
        }

        public ViewInfoBuilder setViewId(String viewId) {
            this.viewId = viewId;
            return this;
        }

        public ViewInfoBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * Each call creates a new ViewInfo from the current field values, so one builder can
         * produce several instances. A viewHash of 0 becomes -1, and a null text, desc or hint
         * stays null.
         */
        public ViewInfo build() {
            return new ViewInfo(viewClass, viewId, viewHash != 0 ? viewHash : -1,
                    text != null ? text.toString() : null, desc != null ? desc.toString() : null,
                    hint!=null ? hint.toString() : null, resourceName, label, visibleBounds, focusable, scrollable,
                    checkable, selector, alpha, shown, context, resources, depth, childIndex, parentIndex);
        }

        /**
         * No setter restores shown to true; only the public field can.
         */
        public ViewInfoBuilder hide() {
            shown = false;
            return this;
        }

        public ViewInfoBuilder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public ViewInfoBuilder setSelector(String selector) {
            this.selector = selector;
            return this;
        }

        public ViewInfoBuilder setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        public ViewInfoBuilder setDepth(int depth) {
            this.depth = depth;
            return this;
        }

        /**
         * Sets alpha to exactly 0; no setter takes other values, so a partial alpha needs the
         * public field.
         */
        public ViewInfoBuilder makeTransparent() {
            alpha = 0;
            return this;
        }

        public ViewInfoBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ViewInfoBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ViewInfoBuilder setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        /**
         * A value of 0 is indistinguishable from unset, because build turns it into -1.
         */
        public ViewInfoBuilder setViewHash(int viewHash) {
            this.viewHash = viewHash;
            return this;
        }

        public ViewInfoBuilder setResourceName(String resourceName) {
            this.resourceName = resourceName;
            return this;
        }

        public ViewInfoBuilder setChildIndex(int childIndex) {
            this.childIndex = childIndex;
            return this;
        }
    }
}
