/*
 * Implements a vertical layout made of a header view and a content container that slides open and
 * closed when the header is clicked. The header is always child 0 and an internal content
 * LinearLayout is child 1; once both exist, the add, remove and index calls are passed to the
 * content container, so views declared in XML inside this layout become content. onMeasure sizes
 * the layout from the state field, and animateToState drives a ValueAnimator that shrinks or grows
 * the content's margins, padding and height in turn. The padding, margin and height snapshots
 * taken in onMeasure are what the animation later reads, so a measure pass in a settled state must
 * come before a toggle.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ResourceIdArrays;

/**
 * A vertical LinearLayout that keeps exactly two direct children, the header at index 0 and the
 * content container at index 1, and derives its own height from the current State.
 */
public class ExpandableItemLayout extends LinearLayout {

    /**
     * EXPANDING and COLLAPSING only exist while an animation runs; the animation's end or cancel
     * callback replaces them with the settled target.
     */
    public enum State {
        COLLAPSED, EXPANDING, EXPANDED, COLLAPSING
    }

    /**
     * onStateChanged fires for every reported state, including the transitional ones, while
     * onCollapsed and onExpanded fire only after the settled state is reached.
     */
    public interface OnStateChangeListener {
        void onCollapsed(ExpandableItemLayout collapsingLayout);

        void onExpanded(ExpandableItemLayout collapsingLayout);

        void onStateChanged(ExpandableItemLayout collapsingLayout, State state);
    }

    /**
     * A plain holder of four margin values, used to snapshot a view's margins so they can be
     * cleared and later restored.
     */
    public class Margins {
        private int left;
        private int top;
        private int bottom;
        private int right;

        public int getBottomMargin() {
            return bottom;
        }

        public int getLeftMargin() {
            return left;
        }

        public int getRightMargin() {
            return right;
        }

        public int getTopMargin() {
            return top;
        }

        public void setBottomMargin(int bottomMargin) {
            bottom = bottomMargin;
        }

        public void setLeftMargin(int leftMargin) {
            left = leftMargin;
        }

        public void setRightMargin(int rightMargin) {
            right = rightMargin;
        }

        public void setTopMargin(int topMargin) {
            top = topMargin;
        }
    }

    private View headerView;

    /**
     * Read in onMeasure to choose how tall the layout is; it is changed by the attributes,
     * animateToState and the animator callbacks.
     */
    private State state = State.COLLAPSED;

    private LinearLayout contentLayout;
    /**
     * In milliseconds, for a full open or close; a shorter distance scales it down.
     */
    private int animationDuration = 240;
    /**
     * Content height without the container's vertical padding, recomputed in onMeasure and at the
     * start of each animation.
     */
    private int collapsedContentHeight;
    /**
     * Padding snapshots from the last settled measure pass; the animation shrinks the real
     * padding, so these keep the full values to grow back to and to restore at the end.
     */
    private int contentPaddingBottom;
    private int contentPaddingTop;
    // width from the last measure pass, used to measure header and content
    private int availableWidth = 0;
    /**
     * Holds the running animation so that a new toggle can cancel it before starting another.
     */
    private ValueAnimator animator;

    private OnStateChangeListener stateChangeListener;
    private String title;
    private View.OnClickListener headerClickListener;

    // aux field to handle header click
    private View.OnClickListener headerClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (headerClickListener != null) {
                headerClickListener.onClick(v);
            }
            // The external listener runs before toggle, so it still sees the state from before the
            // click.
            toggle();
        }
    };


    /**
     * Full content margins; in COLLAPSED onMeasure moves the top and bottom margins here and sets
     * them to zero on the view, and the animation adds them back in steps.
     */
    private Margins contentMargins = new Margins();


    /**
     * The header and content container are created here, so XML children added after construction
     * go into the content container.
     */
    public ExpandableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * The collapsed string is used only for COLLAPSED; EXPANDING, COLLAPSING and EXPANDED all get
     * the expanded string. With a null title only the state string is set.
     */
    private void updateHeaderDescription() {
        String state = getContext().getString(R.string.expanding_state_expended);

        if (this.state.equals(State.COLLAPSED)) {
            state = getContext().getString(R.string.expanding_state_collapsed);
        }

        headerView.setContentDescription((title != null ? title + "." : "") + state);
    }

    /**
     * The animated value is the total vertical space below the header: content margins, padding
     * and height together.
     */
    private void animateToState(final State newState) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Current content space is the visible height minus header and own padding, which lets a
        // reversed animation start from where the cancelled one stopped.
        int currentState = getHeight() - getHeaderHeight() - getPaddingTop() - getPaddingBottom();
        if (this.state == State.COLLAPSED) {
            if (currentState != 0 && getHeight() == getHeaderHeight()) {
                // only the header is shown, so the content starts from zero
                currentState = 0;
            }
        }
        final int startValue = currentState;
        int endValue = 0;
        int contentSize = getContentSize();
        // Refreshed here because the content may have changed since the last measure pass, and the
        // factor below depends on it.
        collapsedContentHeight = contentSize - contentLayout.getPaddingTop() - contentLayout.getPaddingBottom();
        // Collapsing always animates to 0; expanding animates to content plus padding plus the
        // saved top and bottom margins.
        if (newState != State.COLLAPSED) {
            endValue = contentSize + contentMargins.getTopMargin() + contentMargins.getBottomMargin();
        }

        // Setting a transitional state first makes collapse and expand ignore repeated calls
        // during the animation and makes onMeasure switch to the animated branch.
        this.state = newState == State.COLLAPSED ? State.COLLAPSING : State.EXPANDING;
        updateHeaderActivated();
        notifyStateChanged();

        animator = ValueAnimator.ofInt(startValue, endValue);
        // Scales the duration by the share of the full content height still to travel. Example:
        // full span 200 px, current height 50 px, collapsing gives 50/200 = 0.25, so 240 ms
        // becomes 60 ms.
        float factor = (float) Math.abs(startValue - endValue) / (collapsedContentHeight + contentLayout.getPaddingTop() + contentLayout.getPaddingBottom() + contentMargins.getTopMargin() + contentMargins.getBottomMargin());
        // If there is no content and no margins, the factor is 0/0, which gives NaN in float, and
        // the cast to long turns the duration into 0.
        animator.setDuration((long) (animationDuration * factor));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once a cancel or the end callback has set the state to the target, late updates
                // no longer touch the layout.
                if (ExpandableItemLayout.this.state != newState) {
                    int value = (int) animation.getAnimatedValue();
                    // we need to collapse margins, padding and content
                    int margin = 0;
                    // The value fills space top to bottom: top margin, top padding, content
                    // height, bottom padding, bottom margin. With margins 8, padding 4, content
                    // 100 and value 50 this gives 8, 4, 38, 0 and 0.
                    int topMargin = Math.min(contentMargins.getTopMargin(), value - margin);
                    margin += topMargin;
                    int tPadding = Math.min(contentPaddingTop, value - margin);
                    margin += tPadding;
                    int height = Math.min(collapsedContentHeight, Math.max(0, value - margin));
                    margin += height;
                    int bPadding = Math.min(contentPaddingBottom, Math.max(0, value - margin));
                    margin += bPadding;
                    int bottomMargin = Math.min(contentMargins.getBottomMargin(), Math.max(0, value - margin));

                    // A fixed pixel height is set on the container, so getContentSize and
                    // onMeasure read the animated size instead of measuring the children.
                    contentLayout.setPadding(contentLayout.getPaddingLeft(), tPadding, contentLayout.getPaddingRight(), bPadding);
                    ((MarginLayoutParams) contentLayout.getLayoutParams()).setMargins(contentMargins.getLeftMargin(), topMargin, contentMargins.getRightMargin(), bottomMargin);
                    contentLayout.getLayoutParams().height = height;

                    requestLayout();
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            private boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // restore the full padding, margins and wrap-content height
                contentLayout.setPadding(contentLayout.getPaddingLeft(), contentPaddingTop, contentLayout.getPaddingRight(), contentPaddingBottom);

                // After a collapse, top and bottom margins stay zero so that the collapsed height
                // is the header alone; the left and right margins are always kept.
                int topMargin = newState == State.EXPANDED ? contentMargins.getTopMargin() : 0;
                int bottomMargin = newState == State.EXPANDED ? contentMargins.getBottomMargin() : 0;
                ((MarginLayoutParams) contentLayout.getLayoutParams()).setMargins(contentMargins.getLeftMargin(), topMargin, contentMargins.getRightMargin(), bottomMargin);
                contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

                // This also runs after a cancel, since the platform calls the end callback after
                // the cancel callback; the state then becomes the cancelled animation's target.
                ExpandableItemLayout.this.state = newState;
                requestLayout();
                // A cancelled animation is replaced by a new one, so only a finished animation
                // reports its settled state.
                if (!canceled) {
                    notifyStateChanged();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Setting the state right away stops the update listener from applying any more
                // frames from this animator.
                canceled = true;
                ExpandableItemLayout.this.state = newState;
            }
        });

        animator.start();
    }

    /**
     * A view without margin layout params (a failed cast or null params) yields all-zero margins
     * instead of an exception.
     */
    private Margins getMargins(View view) {
        Margins margins = new Margins();

        try {
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            margins.setLeftMargin(layoutParams.leftMargin);
            margins.setTopMargin(layoutParams.topMargin);
            margins.setRightMargin(layoutParams.rightMargin);
            margins.setBottomMargin(layoutParams.bottomMargin);
        } catch (Exception e) {
            // possibly it does not have margins set
        }

        return margins;
    }

    private int getVerticalMargins(View view) {
        Margins margins = getMargins(view);
        return margins.getTopMargin() + margins.getBottomMargin();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        // The default header layout is used when no attributes are given or when the attribute is
        // missing.
        int resId = R.layout.collapsing_header_view;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIdArrays.expandableItemLayoutAttrs);
            resId = a.getResourceId(R.styleable.ExpandableItemLayout_expandableHeaderLayout, R.layout.collapsing_header_view);
            setAnimationDuration(a.getInt(R.styleable.ExpandableItemLayout_expandableAnimationDuration, 240));
            title = a.getString(R.styleable.ExpandableItemLayout_expandableTitle);

            // Only the value 1 starts the layout expanded; any other value, and a missing
            // attribute, start it collapsed.
            state = a.getInt(R.styleable.ExpandableItemLayout_expandableInitialState, 0) == 1 ? State.EXPANDED : State.COLLAPSED;

            a.recycle();
        }
        // the header is added first, the content layout becomes the second child
        setHeaderLayout(resId);

        // Created after the header, so from here on the direct child count is 2 and
        // hasContentLayout turns true.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        super.addView(contentLayout);
    }

    @Override
    public void addView(View child) {
        // Every add and remove override below uses this same split: before the content container
        // exists, calls reach LinearLayout itself, and after that they go to the container.
        if (hasContentLayout()) {
            contentLayout.addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (hasContentLayout()) {
            contentLayout.addView(child, index);
        } else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (hasContentLayout()) {
            contentLayout.addView(child, width, height);
        } else {
            super.addView(child, width, height);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (hasContentLayout()) {
            contentLayout.addView(child, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (hasContentLayout()) {
            contentLayout.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Counts only the content views; the inherited getChildCount still reports the two direct
     * children.
     */
    public int getCollapsingChildCount() {
        return contentLayout != null ? contentLayout.getChildCount() : 0;
    }

    /**
     * Returns the content container's height including its padding but not its margins, and
     * measures the container as a side effect when its height is wrap-content.
     */
    protected int getContentSize() {
        int result = 0;

        if (contentLayout != null) {
            Margins contentMargins = getMargins(contentLayout);
            // Wrap-content means a settled state; during an animation the height holds a fixed
            // pixel value and the shorter branch below is taken.
            if (contentLayout.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                // wrap-content height: sum up the measured children
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    View view = contentLayout.getChildAt(i);
                    int childWidthSpec;
                    // A child with a fixed pixel width is measured at exactly that width;
                    // match-parent and wrap-content children get an AT_MOST bound.
                    if (view.getLayoutParams().width != LayoutParams.MATCH_PARENT
                            && view.getLayoutParams().width != LayoutParams.WRAP_CONTENT) {
                        childWidthSpec = MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, MeasureSpec.EXACTLY);
                    } else {
                        // A match-parent or wrap-content child is measured with the available
                        // width as its upper limit.
                        childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth - getPaddingLeft() - getPaddingRight() - contentLayout.getPaddingRight() - contentLayout.getPaddingLeft() - contentMargins.getLeftMargin() - contentMargins.getRightMargin(), MeasureSpec.AT_MOST);
                    }
                    view.measure(childWidthSpec, MeasureSpec.UNSPECIFIED);
                    // Heights are measured unbounded, so the sum is the natural height of all
                    // children plus their own vertical margins.
                    result += view.getMeasuredHeight() + getVerticalMargins(view);
                }
                result += contentLayout.getPaddingTop() + contentLayout.getPaddingBottom();

                // The container is measured at exactly the summed height so that the LinearLayout
                // layout pass places it at that size.
                contentLayout.measure(MeasureSpec.makeMeasureSpec(availableWidth - getPaddingLeft() - getPaddingRight() - contentMargins.getLeftMargin() - contentMargins.getRightMargin(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY));
            } else {
                // During an animation this is the animated height plus the current, possibly
                // shrunk, padding.
                result = contentLayout.getLayoutParams().height + contentLayout.getPaddingTop() + contentLayout.getPaddingBottom();
            }
        }

        return result;
    }

    /**
     * Measures the header at the full inner width and unbounded height, and adds its vertical
     * margins; it relies on availableWidth from the last onMeasure.
     */
    public int getHeaderHeight() {
        if (headerView != null) {
            Margins headerMargins = getMargins(headerView);
            headerView.measure(MeasureSpec.makeMeasureSpec(availableWidth - getPaddingLeft() - getPaddingRight() - headerMargins.getLeftMargin() - headerMargins.getRightMargin(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            return headerView.getMeasuredHeight() + getVerticalMargins(headerView);
        }

        return 0;
    }

    public View getHeaderView() {
        return headerView;
    }

    public State getState() {
        return state;
    }

    /**
     * Once the content container exists, indices refer to content views, which matches
     * removeViewAt and addView with an index.
     */
    @Override
    public int indexOfChild(View child) {
        if (hasContentLayout()) {
            return contentLayout.indexOfChild(child);
        } else {
            return super.indexOfChild(child);
        }
    }

    /**
     * Does nothing while already collapsed or collapsing.
     */
    public void collapse() {
        if (state != State.COLLAPSED && state != State.COLLAPSING) {
            animateToState(State.COLLAPSED);
        }
    }

    public void expand() {
        if (state != State.EXPANDED && state != State.EXPANDING) {
            animateToState(State.EXPANDED);
        }
    }

    /**
     * The layout always takes the full width it is offered, and its height is header plus content
     * space for the current state plus its own padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        availableWidth = MeasureSpec.getSize(widthMeasureSpec);

        int height = 0;
        switch (state) {
            case COLLAPSED:
                height = getHeaderHeight();

                // The collapsed height is the header alone, but the content snapshots are still
                // refreshed so that a later expand knows its target size.
                if (contentLayout != null) {
                    contentPaddingBottom = contentLayout.getPaddingBottom();
                    contentPaddingTop = contentLayout.getPaddingTop();
                    collapsedContentHeight = getContentSize() - contentLayout.getPaddingBottom() - contentLayout.getPaddingTop();

                    Margins margins = getMargins(contentLayout);
                    // if we have margins, we need to clear them to apply animation
                    if (margins.getBottomMargin() != 0 || margins.getTopMargin() != 0) {
                        // Only in this branch are margins moved into contentMargins and cleared on
                        // the view; a collapsed layout would otherwise show the margins below the
                        // header.
                        contentMargins = margins;
                        ((MarginLayoutParams) contentLayout.getLayoutParams()).setMargins(margins.getLeftMargin(), 0, margins.getRightMargin(), 0);
                    }
                }

                break;
            case EXPANDED:
                height = getContentSize() + getHeaderHeight();

                if (contentLayout != null) {
                    contentPaddingBottom = contentLayout.getPaddingBottom();
                    contentPaddingTop = contentLayout.getPaddingTop();
                    collapsedContentHeight = getContentSize() - contentLayout.getPaddingBottom() - contentLayout.getPaddingTop();
                    // In EXPANDED the view still carries its full margins, so they are taken as
                    // the new contentMargins.
                    contentMargins = getMargins(contentLayout);
                }

                break;
            // The container is measured exactly at its animated height plus padding, because
            // getContentSize skips measuring when the height is fixed.
            case EXPANDING:
            case COLLAPSING:
                height = getContentSize() + getHeaderHeight();

                Margins margins = getMargins(contentLayout);
                contentLayout.measure(MeasureSpec.makeMeasureSpec(availableWidth - getPaddingLeft() - getPaddingRight() - margins.getLeftMargin() - margins.getRightMargin(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentLayout.getLayoutParams().height + contentLayout.getPaddingTop() + contentLayout.getPaddingBottom(), MeasureSpec.EXACTLY));
                break;
        }


        // Adds the current content margins: zero when collapsed, the full margins when expanded,
        // the partial ones during an animation.
        if (contentLayout != null) {
            height += getVerticalMargins(contentLayout);
        }

        // The width is taken from the spec size whatever the spec mode.
        setMeasuredDimension(availableWidth, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void removeAllViews() {
        if (hasContentLayout()) {
            contentLayout.removeAllViews();
        } else {
            super.removeAllViews();
        }
    }

    @Override
    public void removeView(View view) {
        if (hasContentLayout()) {
            contentLayout.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeViewAt(int index) {
        if (hasContentLayout()) {
            contentLayout.removeViewAt(index);
        } else {
            super.removeViewAt(index);
        }
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setOnHeaderClickListener(View.OnClickListener listener) {
        headerClickListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /**
     * The title is stored for the content description and also shown by the header: directly if it
     * is a TextView, or else by its first direct TextView child.
     */
    public void setTitle(String title) {
        this.title = title;
        updateHeaderDescription();

        if (headerView instanceof TextView) {
            ((TextView) headerView).setText(title);
        } else if (headerView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) headerView).getChildCount(); i++) {
                View child = ((ViewGroup) headerView).getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setText(title);
                    break;
                }
            }
        }
    }

    public void setTitle(int titleResource) {
        setTitle(getResources().getString(titleResource));
    }

    /**
     * Inflating with this layout as the parent but without attaching gives the header layout
     * params from this layout, which getMargins can read.
     */
    public View setHeaderLayout(int layoutResourceId) {
        if (headerView != null) {
            super.removeViewAt(0);
            headerView = null;
        }
        return setHeaderView(LayoutInflater.from(getContext()).inflate(layoutResourceId, this, false));
    }

    /**
     * Replaces any current header at index 0, so the content container keeps index 1.
     */
    public View setHeaderView(View view) {
        if (headerView != null) {
            super.removeViewAt(0);
            headerView = null;
        }
        headerView = view;
        // The internal click handler both toggles the layout and forwards the click to the
        // listener set with setOnHeaderClickListener.
        headerView.setOnClickListener(headerClickHandler);
        super.addView(headerView, 0);

        // Reapplies the stored title and activated state to the new header, since it knows neither
        // of them.
        setTitle(title);
        updateHeaderActivated();

        return headerView;
    }

    /**
     * Reverses a running animation: from EXPANDING it collapses, and from COLLAPSING it expands.
     */
    public void toggle() {
        if (state == State.EXPANDED || state == State.EXPANDING) {
            collapse();
        } else if (state == State.COLLAPSED || state == State.COLLAPSING) {
            expand();
        }
    }

    /**
     * The content container is added to the layout last, so until then the first branch of each
     * override reaches LinearLayout itself.
     */
    private boolean hasContentLayout() {
        // child views go to the content layout once header and content are both added
        return contentLayout != null && ExpandableItemLayout.super.getChildCount() == 2;
    }

    /**
     * Refreshes the header's content description on every report, so it tracks the transitional
     * states too.
     */
    private void notifyStateChanged() {
        updateHeaderDescription();

        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, state);
            if (state == State.COLLAPSED) {
                stateChangeListener.onCollapsed(this);
            } else if (state == State.EXPANDED) {
                stateChangeListener.onExpanded(this);
            }
        }
    }

    /**
     * The header is activated for EXPANDED and EXPANDING, so it changes look when an animation
     * starts, not when it ends.
     */
    private void updateHeaderActivated() {
        headerView.setActivated(state == State.EXPANDED || state == State.EXPANDING);
    }
}
